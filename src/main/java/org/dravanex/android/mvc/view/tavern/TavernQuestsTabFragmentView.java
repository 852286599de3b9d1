/*
 * Shows a building's quests as an expandable list of quest groups, each holding its quest rows, in
 * one of two modes read from the fragment arguments. initArguments sets the mode and the building,
 * and getRequestParams turns them into the request the controller sends. updateReceived stores
 * each new TavernQuestsEntity and calls updateUI, which rebuilds the adapter and sets the image,
 * map button, reputation bar, decoration and margins by mode. QuestsAdapter inflates every group
 * row and its child rows up front. Clicks on a child row or on the reputation bar pass a Bundle to
 * appEventListener.showOtherFragment, and the province button opens a ProvinceQuestsPickerDialog.
 */
package org.dravanex.android.mvc.view.tavern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.ReputationBarView;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandableListItem;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingLayout;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingListView;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.tavern.TavernQuestsEntityParser;
import org.dravanex.android.mvc.controller.tavern.TavernController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.FactionUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerListener;

/**
 * Acts as its own click listener for the province button, and as a TimerListener whose expiry
 * reloads the list with the current request parameters.
 */
public class TavernQuestsTabFragmentView extends AbstractFragmentView<TavernQuestsEntity, TavernController> implements TimerListener, View.OnClickListener {

    private ExpandingListView questsListView;
    /**
     * Group array from the latest model; updateUI replaces it on every update and builds the
     * adapter only when it is non-null.
     */
    private TavernQuestsEntity.ListOfQuests[] listOfQuests;
    private String buildingName;
    /**
     * Tag set on the first child row of every non-repeatable group.
     */
    public static final String FIRST_STORY_QUEST_TAG = "story_quest_tag";
    /**
     * Id of the model's description, set by updateUI; while it stays -1, quest log requests carry
     * no province or building name.
     */
    private int activeQuest = -1;
    /**
     * Id of the last active province found in the model; it starts at -1 and is kept when no
     * province is active. It is sent in quest log requests and in the child-click arguments.
     */
    private int currentProvinceId = -1;
    /**
     * Request name used as the first parameter in mode 1, taken from the "url" argument.
     */
    private String url;
    private int buildingId = -1;
    // 1: tavern, 2: quest log
    private int questsMode;
    private ImageButton questsProvincesBtn;
    private ImageView questsImage;
    private ReputationBarView reputationBar;
    /**
     * Height of a group header once laid out; each row that lays out writes it to every item's
     * collapsed height.
     */
    private int collapseViewHeight;
    private View partOfRamkDecoration;

    @Override
    public String getViewTitle() {
        // Quest log mode titles the view with the model's "title" text; any other mode shows an
        // empty title.
        return questsMode == 2 ? model.getTxt().getText("title") : "";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.tavern_quests_layout;
    }

    @Override
    public void initUI(View contentView) {
        reputationBar = (ReputationBarView) contentView.findViewById(R.id.tavern_quests_reputation_bar);
        // Brought in front of its siblings before its click handler is attached; canPerformClick
        // gates the tap, which sends the bar's current value under "reputation" to
        // showOtherFragment with id -123.
        reputationBar.bringToFront();
        reputationBar.setClickable(true);
        reputationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPerformClick()) {
                    Bundle args = new Bundle();
                    args.putInt("reputation", reputationBar.getCurrent());
                    appEventListener.showOtherFragment(-123, -1, args);
                }
            }
        });
        questsListView = (ExpandingListView) contentView.findViewById(R.id.tavern_quests_list);

        if (questsMode == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)questsListView.getLayoutParams();
            // Tavern mode leaves 34 dp below the list, converted to pixels with the activity's
            // metrics through PhotoShopUtil.dpToPx.
            layoutParams.bottomMargin = PhotoShopUtil.dpToPx(getActivity(), 34);
            questsListView.setLayoutParams(layoutParams);
        }

        // A null divider removes the separator lines between group rows.
        questsListView.setDivider(null);
        questsImage = (ImageView) contentView.findViewById(R.id.tavern_quests_screen_img);
        questsProvincesBtn = (ImageButton) contentView.findViewById(R.id.quest_log_quests_provinces_btn);
        // The fragment itself handles the province button; see onClick.
        questsProvincesBtn.setOnClickListener(this);
        partOfRamkDecoration = contentView.findViewById(R.id.quest_layout_ramk_decoration);
    }

    @Override
    protected void initArguments(Bundle args) {
        super.initArguments(args);
        // Bundle.getInt yields 0 when "buildingId" is absent, which replaces the -1 default.
        buildingId = args.getInt("buildingId");
        // The mode falls back to 1 when the argument is missing.
        questsMode = args.getInt("QuestsMode", 1);
        buildingName = args.getString("buildingName");
        url = args.getString("url");
    }

    @Override
    public int getBackgroundResource() {
        return questsMode == 2 ? R.drawable.bg_inventory : 0;
    }

    @Override
    protected boolean enableDefaultPadding() {
        return false;
    }

    @Override
    public String[] getRequestParams() {
        // Stays null for a mode other than 1 or 2.
        String[] params = null;
        if ( questsMode == 1) {
            // Mode 1 puts the request name from "url" first, then key/value pairs; for example,
            // buildingId 7 becomes "buildingId", "7".
            params = new String[]{url, "buildingId", Integer.toString(buildingId), "buildingName", buildingName};
        } else if (questsMode == 2) {
            // activeQuest is -1 until a model with a description has arrived, so the first quest
            // log request has no province filter.
            if (activeQuest == -1) {
                params = new String[]{ "questLog" };
            } else {
                // Once a description exists, the province chosen by setupCurrentSelectedProvinceId
                // and the building name are added as key/value pairs.
                params = new String[]{ "questLog", "provinceId", Integer.toString(currentProvinceId), "buildingName", buildingName};
            }
        }
        return params;
    }

    @Override
    public void updateUI() {
        // A description in the response overrides the building values taken from the arguments, so
        // later requests and child clicks use them.
        if (model.getDescription() != null) {
            activeQuest = model.getDescription().getId();
            buildingName = model.getBuildingName();
            if ( model.getBuildingId() != null ) {
                // The model carries the building id as a string; a value that is not a decimal
                // integer makes parseInt throw NumberFormatException.
                buildingId = Integer.parseInt(model.getBuildingId());
            }
        }

        // Runs before the adapter is built, so child clicks and the next request see the province
        // from this response.
        setupCurrentSelectedProvinceId();
        listOfQuests = model.getListOfQuests();
        if ( listOfQuests != null ) {
            // A fresh adapter is set on every update, because QuestsAdapter builds its rows only
            // once, in its constructor.
            questsListView.setAdapter(buildQuestsAdapter());

            // Keep the frame and header above the list view
            buildingRamk.bringToFront();
            buildingHeader.bringToFront();
        }

        // These steps run even when the list is null, so the image, buttons and bar still follow
        // the mode and model.
        setupQuestsImage();
        setupQuestMapBtn();
        setupReputationBar();
        setupRamkDecoration();
        setupTopMarginQuests();
    }

    private void setupTopMarginQuests() {
        if (questsMode == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questsListView.getLayoutParams();
            // Tavern mode pushes the list 40 dp down from the top; quest log mode leaves the
            // layout's own margin untouched.
            params.topMargin = dpToPx(40);
            questsListView.setLayoutParams(params);
        }
    }

    private void setupRamkDecoration() {
        if (questsMode == 1) {
            // Shown only in quest log mode; any other mode leaves its visibility as it was.
            partOfRamkDecoration.setVisibility(View.GONE);
        } else if (questsMode == 2) {
            partOfRamkDecoration.setVisibility(View.VISIBLE);
        }
    }

    private void setupCurrentSelectedProvinceId() {
        if (model.getProvinces() != null) {
            // There is no break, so if several provinces are active the last one wins; with none
            // active, the earlier value (initially -1) stays.
            for (int i = 0 ; i < model.getProvinces().length ; i ++) {
                if (model.getProvinces()[i].isActive()) {
                    currentProvinceId = model.getProvinces()[i].getId();
                }
            }
        }
    }

    private void setupQuestMapBtn() {
        // Hidden in tavern mode or when the model has no provinces; shown only in quest log mode
        // when provinces exist; any other mode leaves it unchanged.
        if (questsMode == 1 || model.getProvinces() == null) {
            questsProvincesBtn.setVisibility(View.GONE);
        } else if (questsMode == 2) {
            questsProvincesBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setupReputationBar() {
        // The model decides visibility, and the progress is set before the bar is shown.
        if (model.isShowReputationBar()) {
            reputationBar.setReputationProgress(model.getReputation());
            reputationBar.setVisibility(View.VISIBLE);
        } else {
            reputationBar.setVisibility(View.GONE);
        }
    }

    private void setupQuestsImage() {
        // Stays 0 for any mode other than 1 or 2.
        int questsImageResourceId = 0;
        if (questsMode == 1) {
            questsImageResourceId = R.drawable.tavern_red;
        } else if (questsMode == 2) {
            questsImageResourceId = R.drawable.quest_log_treasure;
        }
        questsImage.setImageResource(questsImageResourceId);
    }

    private ListAdapter buildQuestsAdapter() {
        List<ExpandableListItem> items = new ArrayList<ExpandableListItem>();
        // Reads the array from the model again rather than from the field; each entry becomes one
        // ExpandableListItem, in the same order.
        TavernQuestsEntity.ListOfQuests[] listOfQuests = model.getListOfQuests();
        for (int i = 0; i < listOfQuests.length; i++) {
            ExpandableListItem item = new ExpandableListItem(listOfQuests[i % listOfQuests.length]);
            items.add(item);
        }
        // Txt is handed over so rows can look up localized status texts.
        QuestsAdapter adapter = new QuestsAdapter(getActivity(), model.getTxt(), items);
        return adapter;
    }

    @Override
    public AbstractEntityParser<TavernQuestsEntity> getParser(JsonElement configResponseElement) {
        return new TavernQuestsEntityParser(configResponseElement);
    }

    @Override
    public TavernController getController() {
        return new TavernController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        boolean isHeaderHidden = false;
        if ( questsMode == 1 ) {
            isHeaderHidden = true;
        } else if ( questsMode == 2 ) {
            isHeaderHidden = false;
        }
        return isHeaderHidden;
    }

    @Override
    public void onTimerFinished() {
        // Re-requests with getRequestParams, so a reload keeps the current mode and, in quest log
        // mode, the selected province.
        controller.refreshQuests(getRequestParams());
    }

    @Override
    public void updateReceived(BaseEntity model) {
        // The parent handles the entity first; only a TavernQuestsEntity replaces the model and
        // redraws, and other entities stop at the superclass.
        super.updateReceived(model);
        if (model instanceof TavernQuestsEntity) {
            this.model = (TavernQuestsEntity) model;
            updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        // Plays the scale animation on any clicked view before dispatching by id.
        AnimationUtil.scaleClickAnimation(v);
        switch (v.getId()) {
            case R.id.quest_log_quests_provinces_btn:
                // The dialog receives the controller together with the model's provinces and
                // texts.
                ProvinceQuestsPickerDialog questsPickerDialog = new ProvinceQuestsPickerDialog(controller, model.getProvinces(), model.getTxt());
                questsPickerDialog.show(getChildFragmentManager(), "province_picker_dialog");
                break;
        }
    }

    /**
     * Holds one prebuilt row per ExpandableListItem; rows are never recycled, so each keeps its
     * children and expansion state for the adapter's lifetime.
     */
    public class QuestsAdapter extends BaseAdapter {

        /**
         * Row views indexed by position, filled once by prepare.
         */
        private List<View> groupViews;
        private LayoutInflater inflater;
        private Context context;
        private List<ExpandableListItem> mData;
        private Txt txt;

        public QuestsAdapter(Context context, Txt txt, List<ExpandableListItem> mData) {
            groupViews = new ArrayList<View>();
            this.txt = txt;
            this.context = context;
            this.mData = mData;
            inflater = LayoutInflater.from(context);
            // Must run after mData is set, because prepare sizes its loop with getCount.
            prepare();
        }

        public void prepare() {
            // With null data, getCount returns 0 and no rows are built.
            for (int i = 0; i < getCount(); i++) {
                groupViews.add(prepareItem(i));
            }
        }

        private View prepareItem(final int position) {
            // Inflated against the list to get its layout parameters, without attaching; the row
            // reaches the ListView through getView.
            final View convertView = inflater.inflate(R.layout.tavern_quests_list_view, questsListView, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a group row hands the row and its position to ExpandingListView,
                    // which expands or collapses it.
                    questsListView.onGroupClicked(convertView, position);
                }
            });
            final ExpandableListItem currentGroup = mData.get(position);

            // Repeatability is read here from the list item; the icon instead reads isReapeatable
            // from the group itself.
            boolean repeatable = currentGroup.isRepeatable();
            final TavernQuestsEntity.ListOfQuests listOfQuests = currentGroup.getListOfQuests();
            final TavernQuestsEntity.Quest[] quests = listOfQuests.getQuests();

            final ExpandingLayout expandableContainer = (ExpandingLayout) convertView.findViewById(R.id.tavern_quests_list_item_expandable_part);
            String name = listOfQuests.getName();
            TextView groupTextView = (TextView) convertView.findViewById(R.id.tavern_list_item_text);
            final View viewGroup = convertView.findViewById(R.id.group_view);

            ViewTreeObserver observer = viewGroup.getViewTreeObserver();

            if ( observer.isAlive() ) {
                // Measures the header after its first layout; the listener removes itself at once,
                // using the pre-API-16 method name on older devices, so it fires only once per
                // row.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Each row writes its own header height into every item, so the value from
                        // the row laid out last applies to all groups.
                        collapseViewHeight = viewGroup.getHeight();

                        for ( ExpandableListItem item: mData ) {
                            item.setCollapsedHeight(collapseViewHeight);
                        }
                    }
                });
            }

            ImageView questTypeImage = (ImageView) convertView.findViewById(R.id.quest_type_image);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
            groupTextView.setLayoutParams(linearLayoutParams);
            groupTextView.setText(name);
            // Non-repeatable groups get the crown icon and repeatable ones the scroll icon.
            int leftDrawableResourceId = getQuestsTypeDrawableResourceId(listOfQuests);
            questTypeImage.setImageResource(leftDrawableResourceId);

            // A group without quests gets a header but no child rows.
            if (quests != null) {
                for (int i = 0; i < quests.length; i++) {
                    TavernQuestsEntity.Quest q = quests[i];
                    View questView = inflater.inflate(R.layout.tavern_quest_list_item, expandableContainer, false);

                    // Only the first child of a non-repeatable group is tagged; repeatable groups
                    // get no tag.
                    if (i == 0 && !repeatable) {
                        questView.setTag(FIRST_STORY_QUEST_TAG);
                    }
                    final int childPosition = i;

                    questView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (canPerformClick()) {
                                // Quests are fetched from mData at click time rather than from the
                                // captured array, and the building name comes from the model
                                // current at that moment; building, quest, mode and province go to
                                // showOtherFragment with id -100.
                                TavernQuestsEntity.Quest[] quests = mData.get(position).getListOfQuests().getQuests();
                                Bundle args = new Bundle();
                                args.putInt("buildingId", buildingId);
                                args.putInt("questId", quests[childPosition].getQuestId());
                                args.putString("buildingName", model.getBuildingName());
                                args.putInt("QuestsMode", questsMode);
                                args.putInt("provinceId", currentProvinceId);
                                appEventListener.showOtherFragment( -100, -1, args);
                            }
                        }
                    });

                    TextView questName = (TextView) questView.findViewById(R.id.quest_name);
                    TextView progressText = (TextView) questView.findViewById(R.id.progress_text);
                    ImageView flag = (ImageView) questView.findViewById(R.id.flag_quest_screen);
                    RelativeLayout childRootView = (RelativeLayout) questView.findViewById(R.id.tavern_quest_list_item_root_view);

                    String questNameString = q.getName();
                    questName.setText(questNameString);

                    String questProgressText = getQuestProgressText(q);
                    progressText.setText(questProgressText);

                    // Without a faction, the flag is made INVISIBLE rather than GONE, so it still
                    // takes its space in the row.
                    if (q.getFaction() != null) {
                        int flagResId = FactionUtil.getFactionSmallFlagResourceId(q.getFaction().getId());
                        flag.setImageResource(flagResId);
                        flag.setVisibility(View.VISIBLE);
                    } else {
                        flag.setVisibility(View.INVISIBLE);
                    }

                    // Completed is tested before in progress, here and in getQuestProgressText, so
                    // a quest flagged as both shows the green panel and the completed text.
                    int backgroundResourceId = getQuestBackgroundResource(q);
                    childRootView.setBackgroundResource(backgroundResourceId);

                    expandableContainer.addView(questView);
                }
            }
            // ListView children need AbsListView.LayoutParams, which replace the parameters from
            // inflation.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The item is told of size changes in the expandable part.
            expandableContainer.setSizeChangedListener(currentGroup);

            // Restores the item's expanded state, so a rebuilt row opens or stays closed as its
            // item says.
            if (!currentGroup.isExpanded()) {
                expandableContainer.setVisibility(View.GONE);
            } else {
                expandableContainer.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Ignores convertView and parent and returns the prebuilt row for the position.
            return groupViews.get(position);
        }

        private int getQuestsTypeDrawableResourceId(TavernQuestsEntity.ListOfQuests currentGroup) {
            int leftDrawableResourceId = 0;
            boolean isRepeatable = currentGroup.isReapeatable();
            if (!isRepeatable) {
                leftDrawableResourceId = R.drawable.crown_quests;
            } else {
                leftDrawableResourceId = R.drawable.scroll_quests;
            }
            return leftDrawableResourceId;
        }

        /**
         * Picks the localized key "completed", "inProgress" or "new_text" by the quest's state;
         * the first match wins.
         */
        private String getQuestProgressText(TavernQuestsEntity.Quest quest) {
            String progressText = "";
            if (quest.isCompleted()) {
                progressText = txt.getText("completed");
            } else if (quest.isInProgress()) {
                progressText = txt.getText("inProgress");
            } else {
                progressText = txt.getText("new_text");
            }
            return progressText;
        }

        private int getQuestBackgroundResource(TavernQuestsEntity.Quest quest) {
            int backgroundDrawableId = 0;
            if (quest.isCompleted()) {
                backgroundDrawableId = R.drawable.green_quest_panel;
            } else if (quest.isInProgress()) {
                backgroundDrawableId = R.drawable.yellow_quest_panel;
            } else {
                backgroundDrawableId = R.drawable.grey_quest_panel;
            }
            return backgroundDrawableId;
        }

        @Override
        public int getCount() {
            // Null data counts as empty.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

    }
}
