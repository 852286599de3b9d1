/*
 * Shows one paged ranking table, either heroes (type 0) or guilds (type 1, read from the
 * "ranking_type" argument), and grows it in both directions as the user scrolls. bottomPage and
 * topPage track the lowest and highest page numbers already loaded. Each page response is
 * prepended or appended to the list the adapter shares, and the next page outward is requested
 * through the controller. The same updateReceived callback also takes autocomplete results while
 * searching is enabled. The "me", top-ten and search-result actions clear the list so the next
 * response starts a fresh window around the requested page. Tapping a player or guild opens
 * another screen and records the page to request again when this view reloads.
 */
package org.dravanex.android.mvc.view.ranking;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ranking.RankingEntityParser;
import org.dravanex.android.mvc.controller.ranking.RankingController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.ranking.RankingEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;

public class RankingPageFragment extends AbstractFragmentView<RankingEntity, RankingController>
                                           implements OnItemClickListener, CustomScrollListener.OnBorderReachedListener,
                                                      View.OnFocusChangeListener, View.OnClickListener {

    private static final String GUILDS_RANKING = "guildRanking";
    private static final String RANKING = "ranking";
    /**
     * Kept as a double so position divided by it can be truncated explicitly when mapping a row
     * position back to its page.
     */
    private static final double RESPONSE_PAGE_ITEMS_COUNT = 10.0;

    /**
     * The same list object is handed to RankHeroesAdapter, so adding to or clearing it here
     * changes what the adapter shows after a notify.
     */
    private List<Hero> heroesList;
    private RankHeroesAdapter rankHeroesAdapter;

    /**
     * Set on any row tap; afterwards getRequestParams asks for clickedHeroPagePosition instead of
     * the default first request.
     */
    private boolean isComingFromPlayerPreviewScreen;
    private int clickedHeroPagePosition;

    private List<RankingEntity.Alliance> allianceList;
    private RankAlliancesAdapter rankAlliancesAdapter;
    
    private RecyclerView recyclerView;
    // 0: hero ranking, 1: guild ranking
    private int actionType;
    
    private TextView nameText;
    private TextView guildText;
    private TextView levelText;
    private TextView expText;
    private TextView membersText;

    /**
     * bottomPage is the lowest loaded page number, whose rows sit at the start of the list;
     * topPage is the highest, whose rows sit at the end.
     */
    private int bottomPage;
    private int topPage;

    /**
     * While true, responses that carry search results fill the suggestion list instead of the
     * ranking; focus loss, clicks, an emptied edit and onPause turn it off.
     */
    private boolean isSearchingEnabled;

    private EditText searchField;
    private CustomScrollListener customScrollListener;

    private List<RankingEntity.SearchResult> searchResultsList;
    private SearchResultsAdapter searchResultsAdapter;
    private RecyclerView searchResultsRecycler;
    private Button goToMe;
    private Button gotToTopTen;

    @Override
    public void initUI(View view) {
        // The hero table header has name and level columns; the guild table header has a members
        // column instead. Only the views of the active type are looked up, and the other fields
        // stay null.
        if (actionType == 0) {
            nameText = (TextView) view.findViewById(R.id.name_text);

            guildText = (TextView) view.findViewById(R.id.guild_label_text);

            levelText = (TextView) view.findViewById(R.id.level_label_text);
            String string = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
            levelText.setText(string);

            expText = (TextView) view.findViewById(R.id.exp_label_text);
            String stringLevel = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
            TextView tvLevel = (TextView) view.findViewById(R.id.level_label_text);
            tvLevel.setText(stringLevel);
        } else if (actionType == 1) {

            guildText = (TextView) view.findViewById(R.id.guild_label_text);

            expText = (TextView) view.findViewById(R.id.exp_label_text);

            membersText = (TextView) view.findViewById(R.id.members_text);

        }
        // expText is assigned in both branches, so this is reached for either table type.
        String expStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp");
        expText.setText(expStr);

        recyclerView = (RecyclerView) view.findViewById(R.id.ranking_users_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        this.searchField = (EditText) view.findViewById(R.id.search_text_field);
        searchField.setOnFocusChangeListener(this);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is 0 when the edit inserted no characters, such as a deletion, and the
                // suggestions are hidden then.
                if (count == 0) {
                    searchResultsRecycler.setVisibility(View.GONE);
                    isSearchingEnabled = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, deletions included, sends an autocomplete request for the
                // current table type and re-enables search routing.
                if (actionType == 0) {
                    controller.search(s.toString(), "heroAutocomplete");
                    isSearchingEnabled = true;
                } else if (actionType == 1) {
                    controller.search(s.toString(), "guildAutocomplete");
                    isSearchingEnabled = true;
                }
            }
        });

        // With reverse layout the suggestion list places item 0 at the bottom and fills upward.
        searchResultsRecycler = (RecyclerView) view.findViewById(R.id.search_results_recycler_view);
        searchResultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((LinearLayoutManager) searchResultsRecycler.getLayoutManager()).setReverseLayout(true);

        // The scroll listener reports when the list reaches either end, which calls onTopReached
        // or onBottomReached to fetch the next page outward.
        customScrollListener = new CustomScrollListener();
        customScrollListener.setOnBorderReachedListener(this);
        recyclerView.addOnScrollListener(customScrollListener);

        goToMe = (Button) view.findViewById(R.id.me_button);
        goToMe.setOnClickListener(this);

        gotToTopTen = (Button) view.findViewById(R.id.top_ten_button);
        gotToTopTen.setOnClickListener(this);
    }

    /**
     * Adapters wrap heroesList or allianceList directly, so they must be rebuilt whenever updateUI
     * replaces those lists with the model's.
     */
    private void createAdaptersByType() {
        if (actionType == 0) {
            rankHeroesAdapter = new RankHeroesAdapter(getActivity(), heroesList);
            rankHeroesAdapter.setOnItemClickListener(this);
        } else if (actionType == 1) {
            rankAlliancesAdapter = new RankAlliancesAdapter(getActivity(), allianceList);
            rankAlliancesAdapter.setOnItemClickListener(this);
        }
    }

    private void setAdaptersByType() {
        if (actionType == 0) {
            recyclerView.setAdapter(rankHeroesAdapter);
        } else if (actionType == 1) {
            recyclerView.setAdapter(rankAlliancesAdapter);
        }
    }

    @Override
    public String getViewTitle() {
        return null;
    }

    @Override
    public int getViewLayoutId() {
        // Any type other than 0 or 1 yields layout id 0.
        return (actionType == 0 ? R.layout.ranking_table_players_header
                : (actionType == 1 ? R.layout.ranking_table_guilds_header : 0));
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        // After a row tap, the reload asks for the page that held the tapped row, for example
        // "ranking", "page", "6"; otherwise only the ranking name is sent. Null comes back for an
        // unknown type.
        if (isComingFromPlayerPreviewScreen) {
            if (actionType == 0) {
                return new String[] {RANKING, "page", Integer.toString(clickedHeroPagePosition)};
            } else if (actionType == 1) {
                return new String[] {GUILDS_RANKING, "page", Integer.toString(clickedHeroPagePosition)};
            }
        } else {
            if (actionType == 0) {
                return new String[] {RANKING};
            } else if (actionType == 1) {
                return new String[] {GUILDS_RANKING};
            }
        }
        return null;
    }

    @Override
    public AbstractEntityParser<RankingEntity> getParser(JsonElement configResponseElement) {
        return new RankingEntityParser(configResponseElement);
    }

    @Override
    public RankingController getController() {
        return new RankingController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        actionType = bundle.getInt("ranking_type");
    }

    @Override
    public void updateUI() {
        // Takes the model's lists as the live backing lists, builds fresh adapters, resets the
        // search suggestions and sets the paging window to the single current page.
        searchField.setHint(model.getTxt().getText("search"));
        heroesList = model.getHeroes();
        allianceList = model.getAlliances();
        createAdaptersByType();
        setAdaptersByType();

        searchResultsList = new ArrayList<>();
        searchResultsAdapter = new SearchResultsAdapter(getActivity(), searchResultsList);
        searchResultsAdapter.setOnItemClickListener(this);
        searchResultsRecycler.setAdapter(searchResultsAdapter);

        bottomPage = model.getCurrentPage();
        topPage = model.getCurrentPage();

        // topPage equals the current page here, so this requests the following page when one
        // exists.
        onTopReached();

        // When the first response is already the last page, nothing can follow it, so the previous
        // page is requested instead.
        if (model.getCurrentPage() == model.getPagesCount()) {
            onBottomReached();
        }

        goToMe.setText(getResources().getString(R.string.me));
        // Produces the label text followed by a space and the number 10.
        gotToTopTen.setText(String.format("%s %d", model.getTxt().getText("top"), 10));


        if (actionType == 0) {
            nameText.setText(model.getTxt().getText("name"));
            guildText.setText(model.getTxt().getText("guild"));
            levelText.setText(model.getTxt().getText("level"));
            expText.setText(model.getTxt().getText("exp"));
        } else if (actionType == 1) {
            guildText.setText(model.getTxt().getText("guild"));
            expText.setText(model.getTxt().getText("exp"));
            membersText.setText(model.getTxt().getText("members"));
        }
    }

    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        this.model = (RankingEntity) model;
        // A response is treated as search results only while searching is enabled and it carries a
        // non-null result list; an empty list hides the suggestions.
        if (isSearchingEnabled && this.model.getSearchResults() != null) {
            searchResultsList.clear();
            searchResultsList.addAll(((RankingEntity) model).getSearchResults());
            searchResultsAdapter.notifyDataSetChanged();
            
            if (searchResultsList.size() == 0) {
                searchResultsRecycler.setVisibility(View.GONE);
            } else {
                searchResultsRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            // Clears the scroll listener's loading flag so further border events can request
            // pages.
            customScrollListener.setLoading(false);
            if (actionType == 0) {
                // An empty list means the window was reset (me, top ten, search pick), so both
                // bounds move to the received page and the page after it is requested.
                if (heroesList.size() == 0) {
                    bottomPage = this.model.getCurrentPage();
                    topPage = this.model.getCurrentPage();
                    heroesList.addAll(this.model.getHeroes());
                    onTopReached();
                } else if (this.model.getCurrentPage() < bottomPage) {
                    bottomPage--;
                    heroesList.addAll(0, this.model.getHeroes());
                } else if (this.model.getCurrentPage() > topPage) {
                    topPage++;
                    heroesList.addAll(this.model.getHeroes());
                }
            } else if (actionType == 1) {
                if (allianceList.size() == 0) {
                    bottomPage = this.model.getCurrentPage();
                    topPage = this.model.getCurrentPage();
                    allianceList.addAll(this.model.getAlliances());
                    onTopReached();
                } else if (this.model.getCurrentPage() < bottomPage) {
                    bottomPage--;
                    allianceList.addAll(0, this.model.getAlliances());
                } else if (this.model.getCurrentPage() > topPage) {
                    topPage++;
                    allianceList.addAll(this.model.getAlliances());
                }
            }

            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Scrolling by two pixels sends a scroll event to the attached listeners when the list
            // can move.
            recyclerView.scrollBy(0, 2);

            // On the last page, the previous page is requested so the window also grows upward.
            if (this.model.getCurrentPage() == this.model.getPagesCount()) {
                onBottomReached();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, int rank, List<? extends Object> objects) {
        isComingFromPlayerPreviewScreen = true;
        // Maps the row position to a page: position 23 with bottomPage 4 gives (int) 2.3 + 4 = 6.
        clickedHeroPagePosition = (int) (position / RESPONSE_PAGE_ITEMS_COUNT) + bottomPage;
        
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.player_clickable_area:
                bundle.putInt("pcId", ((Hero) objects.get(position)).getId());
                bundle.putInt("pcType", ((Hero) objects.get(position)).getPcType());
                // The player screen gets the hero's id and pc type in the bundle.
                appEventListener.showOtherFragment(-117, -1, bundle);
                break;
            case R.id.guild_clickable_area:
                int guildId;
                if (actionType == 0) {
                    guildId = ((Hero) objects.get(position)).getGuildId();
                } else {
                    guildId = ((RankingEntity.Alliance) objects.get(position)).getAllianceId();
                }
                // A guild id of 0 opens nothing.
                if (guildId != 0) {
                    bundle.putInt("guildId", guildId);
                    appEventListener.showOtherFragment(-119, -1, bundle);
                }
                break;
            case R.id.search_result_clickable_area:
                if (actionType == 0) {
                    // Clearing first makes the page returned for the chosen result take the
                    // empty-list branch in updateReceived and reset the window.
                    heroesList.clear();
                    controller.goToPageById(((RankingEntity.SearchResult) objects.get(position)).getUserId(), "ranking");
                } else if (actionType == 1) {
                    allianceList.clear();
                    controller.goToPageById(((RankingEntity.SearchResult) objects.get(position)).getUserId(), "guildRanking");
                }

                isSearchingEnabled = false;
                searchResultsRecycler.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int clickedHeroId) {
        // Only invite taps are handled; other views passing just an id are ignored.
        switch (view.getId()) {
            case R.id.invite_player:
                showConfirmationDialog(clickedHeroId);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.search_text_field:
                // Losing focus hides the suggestions and stops routing responses to them.
                if (hasFocus == false) {
                    isSearchingEnabled = false;
                    searchResultsRecycler.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void showConfirmationDialog(final int clickedHeroId) {
        ConfirmDialog resetProfessions = new ConfirmDialog() {
            @Override
            public void updateDialogUI() {
                setMsg(model.getTxt().getText("inviteConfirm"));
            }

            @Override
            public void positiveBtnAction() {
                // The confirmation toast appears as soon as the invite is sent, before any
                // response arrives.
                controller.invitePlayer(clickedHeroId);
                Toast.makeText(getActivity(), model.getTxt().getText("invitation_sent_msg"), Toast.LENGTH_SHORT).show();
            }
        };
        resetProfessions.show(fragmentManager(), "confirmInvite");
    }

    @Override
    public void onTopReached() {
        // Requests the page after topPage only while it does not exceed the page count.
        if (topPage + 1 <= model.getPagesCount()) {
            if (actionType == 0) {
                controller.loadMorePages(topPage + 1, "ranking");
            } else if (actionType == 1) {
                controller.loadMorePages(topPage + 1, "guildRanking");
            }
        }
    }

    @Override
    public void onBottomReached() {
        // Requests the page before bottomPage only while it is at least 1.
        if (bottomPage - 1 >= 1) {
            if (actionType == 0) {
                controller.loadMorePages(bottomPage - 1, "ranking");
            } else if (actionType == 1) {
                controller.loadMorePages(bottomPage - 1, "guildRanking");
            }
        }

    }

    @Override
    public void onClick(View view) {
        AnimationUtil.scaleClickAnimation(view);
        switch (view.getId()) {
            case R.id.me_button:
                if (actionType == 0) {
                    // "Me" clears the list so the page holding the player's own entry resets the
                    // window.
                    heroesList.clear();
                    controller.goToMyRank(RANKING);
                } else if (actionType == 1) {
                    allianceList.clear();
                    controller.goToMyRank(GUILDS_RANKING);
                }
                break;
            case R.id.top_ten_button:
                if (actionType == 0) {
                    heroesList.clear();
                    // Top ten reloads page 1 into a cleared list. Its response resets both bounds
                    // to 1 and then prefetches page 2.
                    controller.loadMorePages(1, RANKING);
                } else if (actionType == 1) {
                    allianceList.clear();
                    controller.loadMorePages(1, GUILDS_RANKING);
                }
                break;
        }

        // Any of these button clicks also closes the suggestion list.
        isSearchingEnabled = false;
        searchResultsRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off search routing, so a search response arriving after the pause is handled as a
        // ranking page.
        isSearchingEnabled = false;
    }
}
