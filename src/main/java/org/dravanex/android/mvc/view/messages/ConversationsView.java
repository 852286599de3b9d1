/*
 * Lists the conversations of one message type and offers a player-name search that opens a new
 * conversation. messagesType comes from the arguments and drives the title and request. updateUI
 * fills the list from model.getCategoryConversations() and hides the search when sending is not
 * allowed. Each edit in the search box calls controller.searchForPlayer, and
 * HeroAutocompleteEntity replies go to updateSearchList instead of the base update, filling
 * searchResultsList, the list the RecyclerView adapter reads. Both a conversation tap and a
 * search-result tap call appEventListener.showOtherFragment(-107, -1, ...) with arguments that
 * ConversationMessagesView.initArguments reads.
 */
package org.dravanex.android.mvc.view.messages;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.custom.widgets.AndroidBug5497Workaround;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.messages.ConversationEntityParser;
import org.dravanex.android.mvc.controller.messages.ConversationsController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.messages.HeroAutocompleteEntity;
import org.dravanex.android.mvc.entity.messages.MessagesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ranking.OnItemClickListener;

public class ConversationsView extends
        AbstractFragmentView<MessagesEntity, ConversationsController> {

    private int messagesType;

    private ListView conversationsList;

    private EditText searchInput;
    private RelativeLayout searchPanel;
    private RecyclerView searchResultsRecycler;

    /**
     * Shared by reference with searchResultsAdapter, so clear and addAll here change what the
     * adapter shows after notifyDataSetChanged.
     */
    private List<String> searchResultsList;
    private SearchResultsAdapter searchResultsAdapter;
    public static final int MAX_VISIBLE_SEARCH_ROWS = 5;

    private AndroidBug5497Workaround androidBug5497Workaround;

    @Override
    public String getViewTitle() {
        // Only types 1 and 2 have a title. Any other type shows an empty string.
        String title;
        switch (messagesType) {
        case 1:
            title = model.getTxt().getText("private_messages");
            break;
        case 2:
            title = model.getTxt().getText("system_messages");
            break;
        default:
            title = "";
            break;
        }

        return title;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.conversations_layout;
    }

    @Override
    public void initUI(View view) {

        buildingRamk.setImageResource(R.drawable.ramk_2_messages);
        buildingRamkBottom.setVisibility(View.INVISIBLE);

        conversationsList = (ListView) view
                .findViewById(R.id.conversations_list);
        // The click listener reads rows through parent.getItemAtPosition, so it relies on this
        // adapter's items being Conversation objects.
        conversationsList.setAdapter(new ConversationListAdapter(getActivity()));
        conversationsList.setOnItemClickListener(getOnItemClickListener());

        initSearchPanel(view);
    }

    /**
     * Both listeners use searchResultsRecycler and searchResultsList, which are assigned further
     * down in this method. They work because the callbacks fire only after initUI returns.
     */
    private void initSearchPanel(View view) {
        searchPanel = (RelativeLayout) view.findViewById(R.id.search_panel);

        searchInput = (EditText) view.findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box hides the results without sending a request. Every other
                // change, even a single character, sends a new search.
                if (s.length() == 0) {
                    searchResultsRecycler.setVisibility(View.GONE);
                } else {
                    controller.searchForPlayer(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the results. Regaining focus shows them again only when the
                // last search returned names.
                if (!hasFocus) {
                    searchResultsRecycler.setVisibility(View.GONE);
                }  else if (!searchResultsList.isEmpty()) {
                    searchResultsRecycler.setVisibility(View.VISIBLE);
                }
            }
        });

        searchResultsRecycler = (RecyclerView) view.findViewById(R.id.search_results_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end fills the list from its bottom edge, so short result lists sit
        // against the bottom of the view.
        linearLayoutManager.setStackFromEnd(true);
        searchResultsRecycler.setLayoutManager(linearLayoutManager);
        searchResultsList = new ArrayList<String>();
        searchResultsAdapter = new SearchResultsAdapter(getActivity(), searchResultsList);
        searchResultsAdapter.setOnItemClickListener(getSearchOnItemClickListener());
        searchResultsRecycler.setAdapter(searchResultsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        androidBug5497Workaround = new AndroidBug5497Workaround(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        androidBug5497Workaround.removeAttachedGlobalLayoutListener();
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // The base class handles the arguments first, and then only the type is read here.
        super.initArguments(arguments);
        messagesType = arguments.getInt("type");
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        // For example, type 2 gives {"messages","type","2"}.
        return new String[] { "messages",
                "type",
                Integer.toString(messagesType) };
    }

    @Override
    public void updateUI() {
        // A null array leaves the adapter's previous items in place.
        MessagesEntity.Conversation[] conversations = model.getCategoryConversations();
        if (conversations != null) {
            ((ConversationListAdapter) conversationsList.getAdapter())
                    .setItems(Arrays.asList(conversations));
        }

        // The search is only hidden here and is never shown again in this class.
        if (!model.isCanSendMessage()) {
            searchPanel.setVisibility(View.GONE);
            searchResultsRecycler.setVisibility(View.GONE);
        }

        searchInput.setHint(model.getTxt().getText("search"));
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	boolean canPerformClick = canPerformClick();
            	if (canPerformClick) {
                    MessagesEntity.Conversation selectedConversation = (MessagesEntity.Conversation) parent.getItemAtPosition(position);
                    Bundle arguments = new Bundle();
                    arguments.putLong("userId", selectedConversation.getUserId());
                    // In the type 2 list each conversation carries its own type, which is passed
                    // on. Otherwise the list's type is used. Only userId is sent, so the opened
                    // view asks by id.
                    if (messagesType == 2) {
                        arguments.putInt("type", selectedConversation.getType());
                    } else {
                        arguments.putInt("type", messagesType);
                    }

                    appEventListener.showOtherFragment(-107, -1, arguments);
            	}
            }
        };
    }

    @Override
    public AbstractEntityParser<MessagesEntity> getParser(
            JsonElement response) {
        return new ConversationEntityParser(response);
    }

    @Override
    public ConversationsController getController() {
        return new ConversationsController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public void updateReceived(BaseEntity baseEntity) {
        // Autocomplete replies skip the base update, so the loaded conversations model is not
        // replaced by search results.
        if (baseEntity instanceof HeroAutocompleteEntity) {
            HeroAutocompleteEntity heroesList = (HeroAutocompleteEntity) baseEntity;
            updateSearchList(heroesList);
        } else {
            super.updateReceived(baseEntity);
            baseEntity.getMessages();
        }
    }

    private void updateSearchList(HeroAutocompleteEntity heroesList) {
        // The list is cleared first, so a reply with no users leaves it empty and the results
        // hidden.
        searchResultsList.clear();
        if(heroesList.getUsers() != null) {
            // Only the values of the returned users collection become rows, so the rows are player
            // names.
            searchResultsList.addAll(heroesList.getUsers().values());
            searchResultsRecycler.setVisibility(View.VISIBLE);
        } else {
            searchResultsRecycler.setVisibility(View.GONE);
        }

        searchResultsAdapter.notifyDataSetChanged();

        // The background shows only when there are more than three rows. Resource 0 removes it for
        // shorter lists.
        if (searchResultsList.size() > 3) {
            searchResultsRecycler.setBackgroundResource(R.drawable.search_result_row_bg);
        } else {
            searchResultsRecycler.setBackgroundResource(0);
        }
    }

    private OnItemClickListener getSearchOnItemClickListener() {
        return new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, int type,
                    List<? extends Object> items) {
            	boolean canPerformClick = canPerformClick();
            	if (canPerformClick) {
                    // The opened view gets only a name and type 1. Its userId reads as 0, so it
                    // asks for messages by userName and sends by name.
                    String searchedForName = (String) items.get(position);
                    Bundle arguments = new Bundle();
                    arguments.putString("userName", searchedForName);
                    arguments.putInt("type", 1);
                    appEventListener.showOtherFragment(-107,
                            -1, arguments);
            	}

            }

            @Override
            public void onItemClick(View view, int heroID) {
            }
        };
    }

    /**
     * Shows plain names and reports taps through the OnItemClickListener given to
     * setOnItemClickListener, which must be set before any row is tapped.
     */
    public static class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultsHolder> {

        private Context context;
        private List<String> searchResults;
        private OnItemClickListener onItemClickListener;

        /**
         * The list is stored as given, not copied, so the caller's later changes show up here.
         */
        public SearchResultsAdapter(Context context, List<String> uiProvinces) {
            this.context = context;
            searchResults = uiProvinces;
        }

        @Override
        public SearchResultsAdapter.SearchResultsHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.search_result_simple_row, parent, false);
            return new SearchResultsHolder(view);
        }

        /**
         * Only the clickable area inside the row handles taps.
         */
        public class SearchResultsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout searchResultLayout;
            public TextView searchResult;

            public SearchResultsHolder(View view) {
                super(view);
                searchResultLayout = (RelativeLayout) view.findViewById(R.id.search_result_clickable_area);
                searchResultLayout.setOnClickListener(this);
                searchResult = (TextView) view.findViewById(R.id.name_result);
            }

            @Override
            public void onClick(View view) {
                // The listener gets the holder's current adapter position and the whole list, and
                // it reads the tapped name from that list.
                onItemClickListener.onItemClick(view, getAdapterPosition(), -1, searchResults);
            }
        }

        @Override
        public void onBindViewHolder(SearchResultsAdapter.SearchResultsHolder holder, int position) {
            String result = searchResults.get(position);
            holder.searchResult.setText(result);
            // Text color and typeface are set on every bind, so all rows look the same whatever
            // the inflated layout says.
            holder.searchResult.setTextColor(context.getResources().getColor(R.color.TextColor));
            holder.searchResult.setTypeface(Typeface.SERIF);
        }

        @Override
        public int getItemCount() {
            return searchResults.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * Rows show the partner name and the date followed by the time. Unread conversations are
     * highlighted.
     */
    private class ConversationListAdapter extends
            AbstractBaseAdapter<MessagesEntity.Conversation> {

        public ConversationListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getView(int position, View convertView,
                ViewGroup parent, LayoutInflater inflater) {

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.conversations_list_item_layout,
                        null);
                ConversationViewHolder holder = new ConversationViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.conversation_name);
                holder.date = (TextView) convertView
                        .findViewById(R.id.conversation_date);
                // The inflated colors and typefaces are saved once, so a recycled row that was
                // styled as unread can be returned to its normal look.
                holder.nameColors = holder.name.getTextColors();
                holder.dateColors = holder.date.getTextColors();
                holder.nameTypeface = holder.name.getTypeface();
                holder.dateTypeface = holder.date.getTypeface();
                convertView.setTag(holder);
            }
            ConversationViewHolder holder = (ConversationViewHolder) convertView
                    .getTag();
            MessagesEntity.Conversation item = getItem(position);
            holder.name.setText(item.getName());
            holder.date.setText(item.getDate() + " " + item.getTime());
            // Any positive unread count gives a bold, colored name and date with a glow of radius
            // 3.
            if (item.getUnread() > 0) {
                holder.name.setTextColor(getResources().getColor(R.color.messages_unread_color));
                holder.date.setTextColor(getResources().getColor(R.color.messages_unread_color));
                // The bold style is built on the current typeface. That is why the other branch
                // restores the saved typeface instead of just dropping bold.
                holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
                holder.date.setTypeface(holder.date.getTypeface(), Typeface.BOLD);
								holder.name.setShadowLayer(3, 0, 0, getResources().getColor(R.color.messages_unread_glow_color));
								holder.date.setShadowLayer(3, 0, 0, getResources().getColor(R.color.messages_unread_glow_color));
            } else {
                holder.name.setTextColor(holder.nameColors);
                holder.date.setTextColor(holder.dateColors);
                holder.name.setTypeface(holder.nameTypeface);
                holder.date.setTypeface(holder.dateTypeface);
                // A radius of 0 removes the glow that may remain from an earlier unread item in
                // this row.
                holder.name.setShadowLayer(0, 0, 0, 0);
                holder.date.setShadowLayer(0, 0, 0, 0);
            }
            return convertView;
        }
    }

    /**
     * Holds the two TextViews and their look as inflated, so rows can restore that look.
     */
    private static class ConversationViewHolder {
        TextView name;
        TextView date;
        ColorStateList nameColors;
        ColorStateList dateColors;
        Typeface nameTypeface;
        Typeface dateTypeface;
    }
}
