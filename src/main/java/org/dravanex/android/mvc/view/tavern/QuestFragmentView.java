/*
 * Shows one tavern quest: category icon, title, objectives, description, item and non-item
 * rewards, a progress label and an action button. The button's state (deliver, accept or abandon)
 * decides which QuestController call a tap makes. Request parameters depend on the quest mode
 * taken from the arguments. Each parsed TavernQuestsEntity arrives in updateReceived, which keeps
 * the previous chain map if the new one lacks it. It then either redraws, steps back, or loads the
 * next quest in the chain, depending on the button that was pressed. The chain map also picks the
 * crown icon, makes the icon open the quest map, shows the progress label and allows the map to
 * open by itself once.
 */
package org.dravanex.android.mvc.view.tavern;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.ExpandableHeightListView;
import org.dravanex.android.custom.view.ThreeColumnLayout;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.tavern.TavernQuestsEntityParser;
import org.dravanex.android.mvc.controller.tavern.QuestController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.QuestsUtil;

public class QuestFragmentView extends AbstractFragmentView<TavernQuestsEntity, QuestController> implements
        View.OnClickListener {

    /**
     * Button states as sent in the entity, compared in updateActionBtn, onClick and
     * updateReceived.
     */
    private static final String      COMPLETE  = "deliver";
    private static final String      ACCEPT    = "accept";
    private static final String      ABANDON   = "abandon";
    /**
     * Column counts given to the two ThreeColumnLayout reward containers.
     */
    private static final int         MAX_ITEM_REWARDS_PER_LINE    = 4;
    private static final int         MAX_NON_ITEM_REWARDS_PER_LINE = 3;
    private static final String      QUEST_MAP_OPENED = "questMapOpened";
    private ThreeColumnLayout        itemRewardsContainer;
    private ThreeColumnLayout        nonItemRewardsContainer;
    private ImageView                questCategotyImg;
    private TextView                 missionName;
    private TextView                 descriptionLabel;
    private TextView                 rewardsLabel;
    private Button                   actionButton;
    private ExpandableHeightListView objectivesListView;
    private TextView                 descriptionText;
    /**
     * Set before a controller call so that updateReceived treats the next response as the answer
     * to a button press and not as a plain refresh.
     */
    private boolean                  isActionButtonClicked = false;
    /**
     * -1 means no quest chosen yet; updateUI then takes the id of the described quest when a chain
     * map is present.
     */
    private int                      activeQuest           = -1;
    private int                      buildingId;
    private String                   buildingName;
    /**
     * 1 requests building quests ("quests") and 2 requests the quest log ("questLog"); any other
     * value gives null request params.
     */
    private int                      questMode;
    private ScrollView               scrollView;
    private int                      provinceId            = -1;
    private TextView                 questProgressInfo;
    /**
     * Makes the map open on its own at most once for this screen, kept when the screen is
     * recreated (its map dialog then comes back by itself).
     */
    private boolean                  wasQuestMapOpened     = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            wasQuestMapOpened = savedInstanceState.getBoolean(QUEST_MAP_OPENED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(QUEST_MAP_OPENED, wasQuestMapOpened);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.quest_layout;
    }

    @Override
    public void initUI(View contentView) {
        questCategotyImg = (ImageView) contentView.findViewById(R.id.quest_category_img);
        scrollView = (ScrollView) contentView.findViewById(R.id.scrollview_quest_fragment);
        missionName = (TextView) contentView.findViewById(R.id.mission_name);
        objectivesListView = (ExpandableHeightListView) contentView.findViewById(R.id.objectives_list);
        descriptionLabel = (TextView) contentView.findViewById(R.id.description_label);
        descriptionText = (TextView) contentView.findViewById(R.id.description_text);
        rewardsLabel = (TextView) contentView.findViewById(R.id.quest_reward_text);
        itemRewardsContainer = (ThreeColumnLayout) contentView.findViewById(R.id.item_rewards_container);
        nonItemRewardsContainer = (ThreeColumnLayout) contentView.findViewById(R.id.non_item_rewards_container);
        actionButton = (Button) contentView.findViewById(R.id.quests_action_button);
        actionButton.setOnClickListener(this);
        questProgressInfo = (TextView) contentView.findViewById(R.id.quest_view_quest_progress_info);
    }

    /**
     * The listener returns true for every touch, consuming it, so the scroll view no longer
     * scrolls. Nothing here re-enables scrolling.
     */
    public void disableScrollView() {
        if (scrollView != null) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Bundle.getInt returns 0 for a missing key, so these fields become 0 and not -1 when an
        // argument is absent.
        activeQuest = arguments.getInt("questId");
        buildingId = arguments.getInt("buildingId");
        buildingName = arguments.getString("buildingName");
        questMode = arguments.getInt("QuestsMode");
        provinceId = arguments.getInt("provinceId");
    }

    @Override
    public String[] getRequestParams() {
        String[] requestParams = null;
        // In quest-log mode the buildingId value is sent under the key "provinceId".
        if (questMode == 2) {
            requestParams = new String[] {
                    "questLog", "activeQuest", Integer.toString(activeQuest),
                    "provinceId", Integer.toString(buildingId), "buildingName", buildingName };
        } else if (questMode == 1) {
            requestParams = new String[] {
                    "quests", "activeQuest", Integer.toString(activeQuest),
                    "buildingId", Integer.toString(buildingId), "buildingName",
                    buildingName };
        }
        return requestParams;
    }

    @Override
    public void updateUI() {
        Txt txt = model.getTxt();
        TavernQuestsEntity.Description description = model.getDescription();
        // In a chain, a screen opened without a quest id adopts the described quest, so later
        // accept, deliver and abandon calls address it.
        if (activeQuest == -1 && model.getChainMap() != null) {
            activeQuest = model.getDescription().getId();
        }

        int questCatrgoryImageResourceId = getQuestCategoryImageResourceId();
        questCategotyImg.setImageResource(questCatrgoryImageResourceId);
        questCategotyImg.setDrawingCacheEnabled(true);
        questCategotyImg.buildDrawingCache();
        questCategotyImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        questCategotyImg.invalidate();
        // The icon opens the quest map only when the entity has a chain map.
        if (model.getChainMap() != null) {
            questCategotyImg.setOnClickListener(this);
        }

        missionName.setText(model.getDescription().getTitle());
        TavernQuestsEntity.Description.Objective[] objectives = description.getObjectives();
        Inventory.Bags.Bag.Item[] itemRewards = description.getItemRewards();

        objectivesListView.setAdapter(new ObjectivesListAdapter(objectives, getActivity()));
        descriptionLabel.setText(txt.getText("description"));
        descriptionText.setText(description.getDescription());

        rewardsLabel.setText(txt.getText("rewards"));
        setupItemRewardContainer(itemRewards);
        setupNonItemRewardContainer(description.getRewards());
        updateActionBtn();
        updateAdditionQuestInfo();
        // Runs after every view is filled, so an automatically opened map appears over a complete
        // screen.
        showQuestsMapIfNeeded();
    }

    private void showQuestsMapIfNeeded() {
        // The map opens by itself only when all of these hold: a chain exists, the quest is not
        // accepted, the map was not already opened, and no tutorial step is running.
        if (model.getChainMap() != null && !model.getDescription().isAccepted() && !wasQuestMapOpened
                && TutorialWrapper.getTutorialStep() == null) {
            showQuestMap();
        }
    }

    private void showQuestMap() {
        // Set before showing, so later updateUI calls after each response don't open the map
        // again.
        wasQuestMapOpened = true;
        QuestMapDialogFragment questMapFragment = new QuestMapDialogFragment(model.getChainMap(), model.getTxt());
        questMapFragment.setController(controller);

        Bundle arguments = new Bundle();
        // The map receives the building id and name from the model as strings, not from the int
        // buildingId field.
        arguments.putString("buildingId", model.getBuildingId());
        arguments.putString("buildingName", model.getBuildingName());
        arguments.putInt("QuestsMode", questMode);
        arguments.putInt("ActiveQuest", activeQuest);
        arguments.putInt("provinceId", provinceId);
        questMapFragment.setArguments(arguments);

        questMapFragment.show(getChildFragmentManager(), "quest_map_dialog_fragment");
    }

    private void updateAdditionQuestInfo() {
        // A building quest has no chain map and can be abandoned; its progress label is INVISIBLE,
        // which still keeps its space in the layout.
        boolean isBuildingQuests = model.getChainMap() == null && !model.isCannotAbandon();
        if (isBuildingQuests) {
            questProgressInfo.setVisibility(View.INVISIBLE);
        } else {
            questProgressInfo.setVisibility(View.VISIBLE);
            setupQuestProgressText();
        }
    }

    private void setupQuestProgressText() {
        Resources resources = getActivity().getResources();
        Txt txt = model.getTxt();
        String progressText;
        // Completed is checked before accepted, so an accepted quest that is also completed shows
        // "completed".
        if (model.getDescription().isCompleted()) {
            progressText = txt.getText("completed");
            questProgressInfo.setTextColor(resources.getColor(R.color.quest_screen_text_color));
        } else if (model.getDescription().isAccepted()) {
            progressText = txt.getText("inProgress");
            questProgressInfo.setTextColor(resources.getColor(R.color.TextColor));
        } else {
            progressText = txt.getText("new_text");
            questProgressInfo.setTextColor(resources.getColor(R.color.tavern_merc_screen_yellow_text_color));
        }
        questProgressInfo.setText(progressText);
    }

    /**
     * The grid is rebuilt from scratch on every updateUI by first removing all old views.
     */
    private void setupItemRewardContainer(Inventory.Bags.Bag.Item[] itemRewards) {
        itemRewardsContainer.removeAllViews();
        if (itemRewards != null) {
            // Shared by every click listener and passed whole to the description dialog. Listeners
            // read it at click time, so each one sees all reward views.
            final List<CustomInventoryItemImageView> viewsList = new ArrayList<CustomInventoryItemImageView>();
            List<LinearLayout> layoutslist = new ArrayList<LinearLayout>();
            itemRewardsContainer.setNumberOfColumns(MAX_ITEM_REWARDS_PER_LINE);
            List<View> rewardList = new ArrayList<View>();
            for (int index = 0; index < itemRewards.length; index++) {
                Inventory.Bags.Bag.Item item = itemRewards[index];
                boolean canBeEquiped = item.isCanBeEquiped();
                // The item's equip flag is forced true only while its view is built, then restored
                // below so the item keeps its own value.
                item.setCanBeEquiped(true);
                
                final CustomInventoryItemImageView itemImageView = new CustomInventoryItemImageView(getActivity(), item);
                int gridHeight = itemImageView.getGridHeight();
                int gridWidth = itemImageView.getGridWidth();
                int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
                // Size is grid cells times block size; for example, a 2×3 item with 40 px blocks
                // gets an 80×120 px view.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(gridWidth * inventoryGridBlockSize,
                        gridHeight * inventoryGridBlockSize);
                
                itemImageView.setLayoutParams(itemParams);
                viewsList.add(itemImageView);
                
                item.setCanBeEquiped(canBeEquiped);
                
                itemImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // canPerformClick guards against handling the tap when clicks are not
                        // allowed.
                        if (canPerformClick()) {
                            DescriptionDialogFragment dialog = new DescriptionDialogFragment(
                                    null, itemImageView, viewsList, model.getTxt());
                            Bundle arguments = new Bundle();
                            // The -1 shop type and action key, together with the false flags, open
                            // the description without a shop action, comparison or consume option.
                            arguments.putInt("shopType", -1);
                            arguments.putInt("actionKey", -1);
                            arguments.putBoolean("canBeCompared", false);
                            arguments.putBoolean("canBeConsumed", false);
                            dialog.setArguments(arguments);
                            
                            dialog.show(getChildFragmentManager(), "description_dialog");
                        }
                    }
                });
                
                rewardList.add(itemImageView);
                
                LinearLayout layout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(params);
                layout.setGravity(Gravity.CENTER);
                layout.addView(itemImageView);
                // Each reward image is wrapped in its own centred, framed layout, and these
                // wrappers are what the grid receives.
                layout.setBackgroundResource(R.drawable.ramk_big_clear);
                layoutslist.add(layout);
            }
            itemRewardsContainer.addViews(layoutslist);
        }
    }

    private void setupNonItemRewardContainer(TavernQuestsEntity.Description.Reward[] rewards) {
        nonItemRewardsContainer.removeAllViews();
        nonItemRewardsContainer.setNumberOfColumns(MAX_NON_ITEM_REWARDS_PER_LINE);
        nonItemRewardsContainer.setSmallScreenCorector(3);
        if (rewards != null) {
            List<View> rewardList = new ArrayList<View>();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int index = 0; index < rewards.length; index++) {
                RelativeLayout nonItemRewardLayout = (RelativeLayout) inflater.inflate(
                        R.layout.request_non_item_reward_item, nonItemRewardsContainer, false);

                TextView priceValue = (TextView) nonItemRewardLayout.findViewById(R.id.non_item_reward_value);
                TavernQuestsEntity.Description.Reward reward = rewards[index];
                // Reward amounts go through NumberUtils.formatResource rather than raw toString.
                priceValue.setText(NumberUtils.formatResource(reward.getValue()));

                ImageView questTypeImage = (ImageView) nonItemRewardLayout.findViewById(R.id.non_item_quest_reward_img);
                // The icon is chosen from the reward's type.
                int rewardImage = QuestsUtil.getNonItemRewardImageResouceId(reward.getType());
                questTypeImage.setImageResource(rewardImage);
                rewardList.add(nonItemRewardLayout);
            }
            nonItemRewardsContainer.addViews(rewardList);
        }
    }

    /**
     * Converts dp to px from the system display density, with 160 dpi as the baseline. For
     * example, 10 dp at 320 dpi is 10 × 2 = 20 px, rounded to the nearest int.
     */
    public static int convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    private int getQuestCategoryImageResourceId() {
        int questCategoryImageId;
        // Building quests (abandonable, no chain) get the scroll icon; chain or non-abandonable
        // quests get the crown.
        if (!model.isCannotAbandon() && model.getChainMap() == null) {
            questCategoryImageId = R.drawable.scroll_quests;
        } else {
            questCategoryImageId = R.drawable.crown_quests;
        }
        return questCategoryImageId;
    }

    private void updateActionBtn() {
        TavernQuestsEntity.TavernButton button = model.getTavernButton();
        // No button hides it. A state other than the three known ones leaves the button as it was.
        if (model.getTavernButton() == null) {
            actionButton.setVisibility(View.INVISIBLE);
        } else if (COMPLETE.equals(button.getState())) {
            actionButton.setText(model.getTavernButton().getTitle());
            actionButton.setBackgroundResource(R.drawable.green_button);
            actionButton.setVisibility(View.VISIBLE);
        } else if (ACCEPT.equals(button.getState())) {
            actionButton.setText(button.getTitle());
            actionButton.setBackgroundResource(R.drawable.purple_button);
            actionButton.setVisibility(View.VISIBLE);
        } else if (ABANDON.equals(button.getState())) {
            actionButton.setText(button.getTitle());
            actionButton.setBackgroundResource(R.drawable.red_btn);
            // Even with an abandon state, the button stays hidden for quests the model marks as
            // not abandonable.
            if (model.isCannotAbandon()) {
                actionButton.setVisibility(View.INVISIBLE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public AbstractEntityParser<TavernQuestsEntity> getParser(JsonElement configResponseElement) {
        return new TavernQuestsEntityParser(configResponseElement);
    }

    @Override
    public QuestController getController() {
        return new QuestController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (canPerformClick()) {
            AnimationUtil.scaleClickAnimation(v);
            // Only the category icon has this id here; every other click is treated as the action
            // button.
            if (v.getId() == R.id.quest_category_img) {
                showQuestMap();
            } else {
                isActionButtonClicked = true;
                TavernQuestsEntity.TavernButton button = model.getTavernButton();
                if (button != null) {
                    String buttonState = button.getState();
                    if (COMPLETE.equals(buttonState)) {
                        controller.collectReward(activeQuest, buildingId, model.getBuildingName());
                    } else if (ABANDON.equals(buttonState)) {
                        // Cleared while the confirm dialog is open, so a response arriving
                        // meanwhile is handled as a refresh; it is set again only when the player
                        // confirms.
                        isActionButtonClicked = false;
                        ConfirmDialog dialog = new ConfirmDialog() {
                            @Override
                            public void updateDialogUI() {
                                setMsg(model.getTxt().getText("questConfirm"));
                            }

                            @Override
                            public void positiveBtnAction() {
                                isActionButtonClicked = true;
                                controller.abandonQuest(activeQuest, buildingId, model.getBuildingName());
                            }
                        };
                        dialog.show(getChildFragmentManager(), "confirm_dialog");
                    } else if (ACCEPT.equals(buttonState)) {
                        controller.acceptQuest(activeQuest, buildingId, model.getBuildingName());
                    }
                }
                // Called after every action-button press, including the abandon press that only
                // opens the confirm dialog.
                appEventListener.refreshHost();
            }
        }
    }

    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        if (model instanceof TavernQuestsEntity) {
            boolean isSuccessfull = false;
            TavernQuestsEntity.TavernButton button = this.model.getTavernButton();
            TavernQuestsEntity.QuestStep[] chainMap = this.model.getChainMap();
            this.model = (TavernQuestsEntity) model;
            // A response without a chain map keeps the previous one, so the icon, map and progress
            // label stay chain-aware.
            if (((TavernQuestsEntity) model).getChainMap() == null) {
                this.model.setChainMap(chainMap);
            }
            if (isActionButtonClicked) {
                isActionButtonClicked = false;
                // Counts as success when there are no messages or the first message has type
                // "positive"; otherwise nothing is redrawn.
                if (model.getMessages() == null || "positive".equals(model.getMessages()[0].getType())) {
                    isSuccessfull = true;
                }

                if (isSuccessfull) {
                    if (ABANDON.equals(button.getState())) {
                        // A successful abandon leaves this screen.
                        stepBack();
                    } else if (COMPLETE.equals(button.getState()) && isSuccessfull) {
                        // The chain continues while its last step is not current. The screen then
                        // switches to the quest described in the new response and loads it, unless
                        // a tutorial step is running. If the chain has ended or there is no chain,
                        // only the button is hidden.
                        if (chainMap != null && !chainMap[chainMap.length - 1].isCurrent()) {
                            activeQuest = this.model.getDescription().getId();
                            if (TutorialWrapper.getTutorialStep() == null) {
                                executeRequest();
                            } else {
                                actionButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            actionButton.setVisibility(View.INVISIBLE);
                        }
                    } else if (ACCEPT.equals(button.getState())) {
                        // A successful accept only redraws with the new entity.
                        updateUI();
                    }
                }
            } else {
                // Responses that don't answer a button press, such as the first load, just redraw.
                updateUI();
            }

        }
    }

    /**
     * Builds one row per objective; a null array gives zero rows.
     */
    private class ObjectivesListAdapter extends BaseAdapter {

        private TavernQuestsEntity.Description.Objective[] objectives;
        private LayoutInflater inflater;

        public ObjectivesListAdapter(TavernQuestsEntity.Description.Objective[] objectives, Context context) {
            this.objectives = objectives;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return objectives != null ? objectives.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return objectives[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, so each field below is set again for every
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.quest_objective_list_item, parent, false);
            }
            ImageView questImage = (ImageView) convertView.findViewById(R.id.quest_img);
            final ImageView objectiveDestination = (ImageView) convertView.findViewById(R.id.quest_objectives_travel_button);
            TextView questTextView = (TextView) convertView.findViewById(R.id.quest_goal_text);
            TextView questProgressText = (TextView) convertView.findViewById(R.id.progress_text);
            final TavernQuestsEntity.Description.Objective objective = (TavernQuestsEntity.Description.Objective) getItem(position);

            String questText = objective.getObjTitle();
            int progress = objective.getProgress();
            int value = objective.getValue();

            questTextView.setText(questText);
            // Shows progress over target, for example "3/5"; the text turns green when the two are
            // equal.
            questProgressText.setText(String.format("%d/%d", progress, value));
            if (progress == value) {
                questProgressText.setTextColor(questProgressText.getContext().getResources()
                        .getColor(R.color.TextColorGreen));
            }
            // The width returned here is reused as the side of the square destination image; 0
            // skips that image.
            int width = QuestsUtil.setupQuestImage(objective, questImage);

            final TavernQuestsEntity.Description.Objective.ObjectiveTarget objectiveTarget = objective.getObjectiveTarget();
            if (objectiveTarget != null && objectiveTarget.getImage() != null) {
                if (width != 0) {
                    BitmapDrawable objectiveDestinationImage = DravaNexApp.getInstance().getImageUtil()
                            .getImage(objectiveTarget.getImage());
                    if (objectiveDestinationImage != null) {
                        Bitmap resizedObjectiveDestinationImage = PhotoShopUtil.getResizedBitmap(objectiveDestinationImage.getBitmap(),
                                width, width);
                        // A travel target gets a tappable image that starts travel to its node and
                        // closes this screen. Otherwise the image is grayscaled and disabled.
                        if (objectiveTarget.isCanTravel()) {
                            objectiveDestination.setImageBitmap(resizedObjectiveDestinationImage);
                            objectiveDestination.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appEventListener.startTravelTo(objectiveTarget.getNodeId(), objectiveTarget.getNodeType());
                                    closeView();
                                }
                            });
                        } else {
                            Bitmap destinationImageGrayScaled = PhotoShopUtil.toGrayscale(resizedObjectiveDestinationImage);
                            objectiveDestination.setImageBitmap(destinationImageGrayScaled);
                            objectiveDestination.setEnabled(false);
                        }
                    }
                }
            }
            return convertView;
        }
    }

    @Override
    public String getViewTitle() {
        // The screen title is the hero's name, not the quest's.
        return DravaNexApp.getInstance().getUiEntity().getHero().getName();
    }
}
