/*
 * Shows search results as rows that display only the user name, and passes row taps to a listener
 * set from outside. The adapter keeps the list it was given, reads it on every bind and count, and
 * hands the same list to the listener on each tap. The click handler reads the listener field at
 * tap time, so the listener can be set after rows exist.
 */
package org.dravanex.android.mvc.view.ranking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.ranking.RankingEntity;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultsHolder> {

    /**
     * Held by reference and not copied, so changes the caller makes to the list appear once the
     * adapter is notified.
     */
    private List<RankingEntity.SearchResult> searchResults;
    private Context context;
    private OnItemClickListener onItemClickListener;


    public SearchResultsAdapter(Context context, List<RankingEntity.SearchResult> searchResults) {
        this.context = context;
        this.searchResults = searchResults;
    }

    @Override
    public SearchResultsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_result_simple_row, parent, false);
        SearchResultsHolder holder = new SearchResultsHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(SearchResultsHolder holder, int position) {
        RankingEntity.SearchResult result = searchResults.get(position);
        holder.searchResult.setText(result.getUserName());
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Non-static inner class, so its click handler can reach the adapter's listener and list.
     */
    public class SearchResultsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView searchResult;
        public RelativeLayout searchResultLayout;

        /**
         * Only the clickable area gets the click listener, so taps on other parts of the row are
         * not forwarded.
         */
        public SearchResultsHolder(View itemView) {
            super(itemView);
            searchResultLayout = (RelativeLayout) itemView.findViewById(R.id.search_result_clickable_area);
            searchResultLayout.setOnClickListener(this);
            searchResult = (TextView) itemView.findViewById(R.id.name_result);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view, the holder's current adapter position, a fixed -1 and the
            // whole result list, not just the single entry.
            switch (v.getId()) {
                case R.id.search_result_clickable_area:
                    onItemClickListener.onItemClick(v, getAdapterPosition(), -1, searchResults);
                    break;
            }
        }
    }
}
