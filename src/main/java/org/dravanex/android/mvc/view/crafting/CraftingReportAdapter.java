/*
 * Binds an array of crafting trails to RecyclerView rows, one row per trail. Each row shows the
 * trail's trial number, crit multiplier, amount and experience, formatted through NumberUtils.
 * ReportViewHolder looks up the four text views once per inflated row, so onBindViewHolder only
 * has to set text.
 */
package org.dravanex.android.mvc.view.crafting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.AutoFitScaleTextView;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.utils.NumberUtils;

public class CraftingReportAdapter extends RecyclerView.Adapter<CraftingReportAdapter.ReportViewHolder> {

    private Context context;
    private PopupMessage.Data.Trail[] trails;

    public CraftingReportAdapter(Context context, PopupMessage.Data.Trail[] trails) {
        this.context = context;
        this.trails = trails;
    }

    @Override
    public int getItemCount() {
        // The array is used as given, and its length is the row count.
        return trails.length;
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        PopupMessage.Data.Trail trail = trails[position];
        // The size is reset on every bind, so each recycled row starts from the same text size.
        holder.numberTV.setTextSize(14);
        // The trial number gets a trailing dot and the crit a leading x, so each row reads as a
        // numbered line with its multiplier.
        holder.numberTV.setText(NumberUtils.formatResource(trail.getTrial()) + ".");
        holder.multiplierTV.setText("x" + NumberUtils.formatResource(trail.getCrit()));
        holder.amountTV.setText(NumberUtils.formatResource(trail.getAmount()));
        holder.expTV.setText(NumberUtils.formatResource(trail.getExp()));
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mHolderView = LayoutInflater.from(context).inflate(R.layout.crafting_report_simple_row, parent, false);
        ReportViewHolder holder = new ReportViewHolder(mHolderView);
        return holder;
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {

        public TextView numberTV;
        public TextView multiplierTV;
        public TextView amountTV;
        public TextView expTV;

        public ReportViewHolder(View itemView) {
            super(itemView);
            // This cast requires the number_text view in the row layout to be an
            // AutoFitScaleTextView.
            numberTV = (AutoFitScaleTextView) itemView.findViewById(R.id.number_text);
            multiplierTV = (TextView) itemView.findViewById(R.id.multiplier_text);
            amountTV = (TextView) itemView.findViewById(R.id.amount_text);
            expTV = (TextView) itemView.findViewById(R.id.exp_text);
        }
    }
}
