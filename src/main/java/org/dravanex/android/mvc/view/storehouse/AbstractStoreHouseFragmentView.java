/*
 * Base fragment view for a storehouse screen. It shows a strip of category icons and a
 * three-column grid of slots for the items in the chosen category, built from the parsed
 * StoreHouseEntity model, and it tracks which slots the user has selected so subclasses can price
 * and act on them. initUI finds the views, configures the grid and fills the indexed list of
 * action buttons. updateUI then redraws everything from the model. It rebuilds the slots, except
 * right after onPause, when the existing slots are re-attached and the selection is kept.
 * Category, tick, slot and action-button clicks lead on to the abstract updatePrice and
 * setupActionButtonsActivation hooks that subclasses implement.
 */
package org.dravanex.android.mvc.view.storehouse;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.ThreeColumnLayout;
import org.dravanex.android.dialog.auctionhouse.PostOfferDialog;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.storehouse.StoreHouseEntityParser;
import org.dravanex.android.mvc.controller.storehouse.StoreHouseController;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.storehouse.StoreHouseEntity;
import org.dravanex.android.mvc.entity.storehouse.StoreHouseEntity.Category;
import org.dravanex.android.mvc.entity.storehouse.StoreHouseEntity.Location;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.TimerUtil;

public abstract class AbstractStoreHouseFragmentView extends
        AbstractFragmentView<StoreHouseEntity, StoreHouseController> implements
        OnClickListener {

    /**
     * Starting value of currentLocationId before any category setup has assigned one.
     */
    public static final int LOCATION_NONE = -1;
    /**
     * Unit constants used only by getTimeConverted to split a seconds count into days, hours,
     * minutes and seconds.
     */
    private static final int SECONDS_IN_A_DAY = 86400;
    private static final int SECONDS_IN_A_HOUR = 3600;
    private static final int HOURS_IN_A_DAY = 24;
    private static final int SECONDS_IN_A_MINUTE = 60;
    private static final int MINUTES_IN_A_HOUR = 60;
    private static final int MINUTES_IN_A_DAY = 60 * 24;
    /**
     * Matches the position of publishOfferBtn in ACTION_BUTTONS_LIST, since prepareButtons adds it
     * fourth (indexes 0 to 3).
     */
    public static final int PUBLISH_OFFER_BUTTON_INDEX = 3;
    /**
     * Inclusive range of category ids that get an icon. Categories with other ids are skipped both
     * when icons are created and when they are refreshed.
     */
    private static final int MIN_CATEGORY_ID = 1;
    private static final int MAX_CATEGORY_ID = 9;

    /**
     * Alpha values that mirror a button's activated state. publishOffer casts the alpha to int, so
     * 1.0 reads as 1 and 0.2 reads as 0.
     */
    public static final float ALPHA_ACTIVE = 1.0f;
    public static final float ALPHA_INACTIVE = 0.2f;

    /**
     * Background drawables for a category icon. The selected one marks the current category, and
     * every other shown icon gets the unselected one.
     */
    private static final int CATEGORY_SELECTED = R.drawable.store_house_category_selected;
    private static final int CATEGORY_UNSELECTED = R.drawable.store_house_category_unselected;

    /**
     * Ordered action buttons. activateButton, deactivateButton and setActionButtonActivation
     * address them by their position in this list.
     */
    protected final List<Button> ACTION_BUTTONS_LIST= new ArrayList<Button>();

    private OnClickListener categoryOnClickListener;

    protected ViewGroup bottomBarContainer;
    private ThreeColumnLayout weaponsContainer;

    protected Button moveToInventoryBtn;
    protected Button moveToStashBtn;
    protected Button sellAndStoreHouseBtn;
    protected Button publishOfferBtn;
    protected ImageButton tickBtn;
    protected ImageButton tickBorder;

    protected int buildingId;

    private OnClickListener storeHouseTickListener;
    private LinearLayout weaponsCategoriesContainer;
    protected TextView weaponsCategoryText;
    private TextView noItemsText;

    /**
     * Index into model.getCategories(), and also the tag of that category's icon view. A value of
     * -1 means none is chosen yet, and setupCurrentCategoryIndex replaces it on the first
     * updateUI.
     */
    protected int currentSelectedCategoryIndex = -1;

    /**
     * Slots built for the current category. selectedWeapons holds the ones the user has ticked,
     * and areAllweaponsSelected compares the sizes of the two lists.
     */
    protected List<WeaponSlot> allWeaponsInCategory = new ArrayList<WeaponSlot>();
    protected List<WeaponSlot> selectedWeapons = new ArrayList<WeaponSlot>();

    /**
     * Set to true just before an offer is posted through the controller. This class never sets it
     * back to false.
     */
    protected boolean shouldNotifyTabHost = false;

    protected int currentLocationId = LOCATION_NONE;

    private View comingSoonDialog;
    private TextView comingSoonText;
    private ViewGroup comingSoonDialogContainer;
    private static final float WEAPONS_CATEGORIES_IMAGES_SCALE_FACTOR = 0.85f;
    private OnClickListener weaponSlotOnClickListener;

    private static final int WEAPONS_IN_ROW = 3;
    /**
     * True except between onPause and the next updateUI. While it is false, updateUI keeps the
     * current selection and re-attaches the existing slot views instead of rebuilding them.
     */
    private boolean shouldUnselectAllViews = true;

    @Override
    public void onPause() {
        // Clearing the flag before the fragment pauses makes the next updateUI keep the user's
        // selection and reuse the same slot objects.
        shouldUnselectAllViews = false;
        super.onPause();
    }

    protected void activateButton(int index) {
        setActionButtonActivation(index, true);
    }

    protected void deactivateButton(int index) {
        setActionButtonActivation(index, false);
    }

    /**
     * Indexes past the end of the list are ignored. The activated flag set here is what onClick
     * checks to decide between running the action and showing a toast.
     */
    protected void setActionButtonActivation(int index, boolean isActivated) {
        if (index <= ACTION_BUTTONS_LIST.size() - 1) {
            TextView button = ACTION_BUTTONS_LIST.get(index);
            button.setActivated(isActivated);

            if (isActivated) {
                button.setAlpha(ALPHA_ACTIVE);
            } else {
                button.setAlpha(ALPHA_INACTIVE);
            }
        }

    }

    protected void setActionButtonsActivation(boolean activated) {
        for (int i = 0; i < ACTION_BUTTONS_LIST.size(); i++) {
            setActionButtonActivation(i, activated);
        }
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("title");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.store_house_layout;
    }

    @Override
    protected void initArguments(Bundle args) {
        // With no arguments, buildingId keeps its default of 0.
        if (args != null) {
            buildingId = args.getInt("buildingId");
        }
    }

    /**
     * The order of the calls fixes the indexes: 0 inventory, 1 stash, 2 sell, 3 publish. The list
     * is cleared first so a repeated initUI does not add duplicates.
     */
    private void prepareButtons() {
        clearActionButtonsLists();

        setupActionButton(moveToInventoryBtn);
        setupActionButton(moveToStashBtn);
        setupActionButton(sellAndStoreHouseBtn);
        setupActionButton(publishOfferBtn);
    }

    protected void setupActionButton(Button button) {
        ACTION_BUTTONS_LIST.add(button);
    }

    protected void clearActionButtonsLists() {
        ACTION_BUTTONS_LIST.clear();
    }

    @Override
    public void initUI(View contentView) {
        noItemsText = (TextView) contentView.findViewById(R.id.store_house_no_items_information);

        tickBtn = (ImageButton) contentView.findViewById(R.id.store_house_tick_btn);
        tickBorder = (ImageButton) contentView.findViewById(R.id.store_house_tick_border);
        weaponsCategoryText = (TextView) contentView.findViewById(R.id.store_house_weapons_category_text);
        tickBtn.setOnClickListener(getStoreHouseTickListener());
        tickBorder.setOnClickListener(getStoreHouseTickListener());
        updateTickBtnAndTickBorder();
        weaponsCategoriesContainer = (LinearLayout) contentView.findViewById(R.id.store_house_weapons_categories_container);
        initComingSoonDialog(contentView);

        setupWeaponsContainer(contentView);
        prepareButtons();
        setupActionButtonsActivation();
    }

    private void initComingSoonDialog(View contentView) {
        // The coming-soon view is inflated once into its container and starts hidden.
        // showComingSoon and hideComingSoon only toggle the container.
        comingSoonDialogContainer = (ViewGroup) contentView.findViewById(R.id.store_house_coming_soon_container);
        comingSoonDialog = getActivity().getLayoutInflater().inflate(R.layout.store_house_comming_soon, null, false);
        comingSoonText = (TextView) comingSoonDialog.findViewById(R.id.tutorial_info_title);
        comingSoonDialogContainer.addView(comingSoonDialog);
        comingSoonDialogContainer.setVisibility(View.GONE);
    }

    private void setupWeaponsContainer(View contentView) {
        // Three columns with a row weight sum of 3, so each slot takes a third of a row.
        weaponsContainer = (ThreeColumnLayout) contentView.findViewById(R.id.store_house_items_container);
        weaponsContainer.setNumberOfColumns(WEAPONS_IN_ROW);
        weaponsContainer.setGravity(Gravity.LEFT);
        weaponsContainer.setEnableWeight(true);
        weaponsContainer.setRowWeightSum(3);
        weaponsContainer.setRowGravity(Gravity.LEFT);
        weaponsContainer.dissableClipChildren();
        weaponsContainer.setSmallScreenCorector(3);
    }

    @Override
    protected boolean enableDefaultPadding() {
        return false;
    }

    private void addWeaponsCategoriesImages() {
        // Icons are created only while the container is empty, so later updateUI calls reuse them.
        // Each icon is tagged with its array index i, not its category id, so a skipped category
        // leaves a gap in the tags.
        if (model.getCategories() != null && weaponsCategoriesContainer.getChildCount() == 0) {
            for (int i = 0; i < model.getCategories().length; i++) {
                int categoryId = model.getCategories()[i].getCategoryId();
                if (shouldShowCategory(categoryId)) {
                    ImageView weaponCategory = new ImageView(getActivity());
                    weaponCategory.setBackgroundResource(CATEGORY_UNSELECTED);
                    weaponCategory.setImageResource(getInactiveCategoryImage(categoryId));
                    weaponCategory.setOnClickListener(getCategoryOnClickListener());
                    weaponCategory.setTag(Integer.valueOf(i));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    weaponsCategoriesContainer.addView(weaponCategory, layoutParams);
                }
            }
        }
    }

    @Override
    public void updateUI() {
        comingSoonText.setText(R.string.coming_soon);
        setupStashButton();
        setupStoreHouseButton();
        addWeaponsCategoriesImages();

        if (shouldUnselectAllViews) {
            selectedWeapons.clear();
        }

        setupCurrentCategoryIndex();
        setupCategoryTextAndCurrentLocationId();
        setupCategoriesViews();
        updateWeaponsContainer();
        setupMessageView();
        updatePrice();
        updateTickBtnAndTickBorder();
        setupActionButtonsActivation();
        shouldUnselectAllViews = true;
    }

    private void setupStashButton() {
        // When the model lists locations, the stash button is shown only if one of them has id 3.
        // Without a list, the model's isHasStash flag decides.
        Location[] locations = model.getLocations();
        if (locations != null) {
            for (int i = 0; i < locations.length; i++) {
                // location id 3 is the stash
                if (locations[i].getLocationId() == 3) {
                    moveToStashBtn.setVisibility(View.VISIBLE);
                    return;
                }
            }

            moveToStashBtn.setVisibility(View.GONE);
        } else {
            if (model.isHasStash()) {
                moveToStashBtn.setVisibility(View.VISIBLE);
            } else {
                moveToStashBtn.setVisibility(View.GONE);
            }
        }
    }

    abstract protected void setupStoreHouseButton();

    private void updateWeaponsContainer() {
        // In rebuild mode, a fresh slot is made for each item, looked up in the items map by the
        // category id (not the index). Otherwise the kept slots are detached from their old
        // parent, because a view that still has a parent cannot be added again by addViews.
        if (shouldUnselectAllViews) {
            allWeaponsInCategory.clear();
            if (currentSelectedCategoryIndex != -1 && model.getItems() != null) {

                Category currentSelectedCategory = model.getCategories()[currentSelectedCategoryIndex];
                Item[] currentCategoryItems = model.getItems().get(
                        currentSelectedCategory.getCategoryId());
                if (currentCategoryItems != null) {
                    for (int i = 0; i < currentCategoryItems.length; i++) {
                        // every item can be used for comparison
                        final Item item = currentCategoryItems[i];
                        item.setCanBeEquiped(true);
                        CustomInventoryItemImageView weaponView = new CustomInventoryItemImageView(getActivity(), item);
                        final WeaponSlot slot = new WeaponSlot(getActivity());

                        slot.setTimeBarVisibility(getTimeBarVisibility());
                        slot.setClipChildren(false);
                        slot.setClipToPadding(false);
                        slot.setOnClickListener(getWeaponSlotOnClickListener());
                        slot.setWeaponView(weaponView);

                        // Tapping the time bar shows the item's remaining time, formatted by
                        // getTimeConverted, inside the "removeDate" text.
                        slot.getTimeBar().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (canPerformClick()) {
                                    String time = getTimeConverted(item.getTimeleft(),
                                            model.getTxt());
                                    String message = String.format(model.getTxt()
                                            .getText("removeDate"), time);

                                    showToastedMessage(message);
                                }
                            }
                        });

                        // The tick area toggles selection based on the slot's glow, so the visual
                        // state decides whether the slot is added or removed.
                        final OnClickListener ch = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                boolean isEnabled = slot.isGlowEnabled();
                                if (isEnabled) {
                                    removeSelectWeapon(slot);
                                } else {
                                    addSelectWeapon(slot);
                                }
                            }
                        };

                        slot.getTickContainer().setOnClickListener(ch);

                        // The remaining time is shown as a percentage of the total, truncated to
                        // int. For example, timeleft 30 and totalTime 120 give (int) 25.0 = 25.
                        int progress = (int) (item.getTimeleft() * 100.0f / item.getTotalTime());
                        slot.setWeaponLeftTime(progress);

                        allWeaponsInCategory.add(slot);

                    }
                }

            }
        }
        else {
            for (int i = 0; i < allWeaponsInCategory.size(); i++) {
                View v = allWeaponsInCategory.get(i);
                ViewGroup parent = (ViewGroup) v.getParent();
                parent.removeView(v);
            }
        }

        weaponsContainer.addViews(allWeaponsInCategory);
    }

    /**
     * The tick button appears only when this add completes the set of slots and the subclass
     * allows the tick.
     */
    protected void addSelectWeapon(WeaponSlot slot) {
        slot.select();
        selectedWeapons.add(slot);
        updatePrice();
        setupActionButtonsActivation();

        if (areAllweaponsSelected()) {
            if (isTickVisible()) {
                tickBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * unselectAllWeapons passes false because it loops over selectedWeapons itself, and removing
     * entries during that loop would skip slots. It clears the list afterwards.
     */
    private void removeSelectWeapon(WeaponSlot slot, boolean removeFromSelectedWeaponsList) {
        slot.unselect();
        if (removeFromSelectedWeaponsList) {
            selectedWeapons.remove(slot);
        }
        updatePrice();
        setupActionButtonsActivation();

        if (!areAllweaponsSelected()) {
            tickBtn.setVisibility(View.INVISIBLE);
        }

        setupActionButtonsActivation();
    }

    private void removeSelectWeapon(WeaponSlot slot) {
        removeSelectWeapon(slot, true);
    }

    /**
     * An existing choice is kept. Otherwise the first active category wins, for example [inactive,
     * active, active] gives 1. If none is active, it falls back to 0. The model must have a
     * non-null categories array here.
     */
    private void setupCurrentCategoryIndex() {
        if (currentSelectedCategoryIndex == -1) {
            currentSelectedCategoryIndex = -1;
            for (int i = 0; i < model.getCategories().length; i++) {
                if (model.getCategories()[i].isActive()) {
                    currentSelectedCategoryIndex = i;
                    return;
                }
            }
        } else {
            return;
        }

        currentSelectedCategoryIndex = 0;
    }

    /**
     * Maps ids 1 to 9 to the gold icon used for active categories. Any other id returns 0.
     */
    private int getActiveCategoryImage(int categoryId) {
        int resId = 0;
        switch (categoryId) {
            case 1:
                resId = R.drawable.store_house_category_gold_weapons;
                break;
            case 2:
                resId = R.drawable.store_house_category_gold_armor;
                break;
            case 3:
                resId = R.drawable.store_house_category_gold_trinkets;
                break;
            case 4:
                resId = R.drawable.store_house_category_gold_tools;
                break;
            case 5:
                resId = R.drawable.store_house_category_gold_consumables;
                break;
            case 6:
                resId = R.drawable.store_house_category_gold_materials;
                break;
            case 7:
                resId = R.drawable.store_house_category_gold_recipes;
                break;
            case 8:
                resId = R.drawable.store_house_category_gold_quests;
                break;
            case 9:
                resId = R.drawable.store_house_category_gold_key;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Maps ids 1 to 9 to the plain icon used for inactive categories and for freshly created
     * icons. Any other id returns 0.
     */
    private int getInactiveCategoryImage(int categoryId) {
        int resId = 0;
        switch (categoryId) {
            case 1:
                resId = R.drawable.store_house_category_weapons;
                break;
            case 2:
                resId = R.drawable.store_house_category_armor;
                break;
            case 3:
                resId = R.drawable.store_house_category_trinkets;
                break;
            case 4:
                resId = R.drawable.store_house_category_tools;
                break;
            case 5:
                resId = R.drawable.store_house_category_consumables;
                break;
            case 6:
                resId = R.drawable.store_house_category_materials;
                break;
            case 7:
                resId = R.drawable.store_house_category_recipes;
                break;
            case 8:
                resId = R.drawable.store_house_category_quest;
                break;
            case 9:
                resId = R.drawable.store_house_category_key;
                break;
            default:
                break;
        }

        return resId;

    }

    /**
     * Resets each shown icon to the unselected background, the image for its active state and 0.85
     * scale, then highlights the current one. The icons must already exist, or findViewWithTag
     * returns null.
     */
    private void setupCategoriesViews() {
        StoreHouseEntity.Category[] categories = model.getCategories();
        for (int i = 0; i < categories.length; i++) {
            int categoryId = model.getCategories()[i].getCategoryId();
            if (shouldShowCategory(categoryId)) {
                ImageView categoryView = (ImageView) weaponsCategoriesContainer.findViewWithTag(Integer.valueOf(i));

                int resId;
                if (categories[i].isActive()) {
                    resId = getActiveCategoryImage(categoryId);
                } else {
                    resId = getInactiveCategoryImage(categoryId);
                }
                categoryView.setBackgroundResource(R.drawable.store_house_category_unselected);
                categoryView.setImageResource(resId);

                categoryView.setScaleX(WEAPONS_CATEGORIES_IMAGES_SCALE_FACTOR);
                categoryView.setScaleY(WEAPONS_CATEGORIES_IMAGES_SCALE_FACTOR);

            }
        }

        // Passing the same index twice unselects and then reselects one icon. Because the selected
        // background is set second, it is the one that stays.
        setCurrentSelectedItemBackground(currentSelectedCategoryIndex, currentSelectedCategoryIndex);
    }

    private boolean shouldShowCategory(int categoryId) {
        return ((categoryId >= MIN_CATEGORY_ID) && (categoryId <= MAX_CATEGORY_ID)) ? true : false;
    }

    /**
     * Both indexes must belong to shown categories, since only those have a tagged icon to find.
     * oldIndex is shrunk to 0.85 and newIndex grows to full size over 100 ms.
     */
    private void setCurrentSelectedItemBackground(int oldIndex, int newIndex) {
        ImageView oldChild = (ImageView) weaponsCategoriesContainer.findViewWithTag(Integer.valueOf(oldIndex));
        ImageView newChild = (ImageView) weaponsCategoriesContainer.findViewWithTag(Integer.valueOf(newIndex));

        oldChild.setBackgroundResource(CATEGORY_UNSELECTED);
        AnimationUtil.scaleTo(oldChild, WEAPONS_CATEGORIES_IMAGES_SCALE_FACTOR, WEAPONS_CATEGORIES_IMAGES_SCALE_FACTOR,
                100L);

        newChild.setBackgroundResource(CATEGORY_SELECTED);
        AnimationUtil.scaleTo(newChild, 1.0f, 1.0f, 100L);
    }

    abstract protected void updateTickBtnAndTickBorder();

    abstract protected void updatePrice();

    @Override
    public AbstractEntityParser<StoreHouseEntity> getParser(JsonElement configResponseElement) {
        return new StoreHouseEntityParser(configResponseElement);
    }

    @Override
    public StoreHouseController getController() {
        return new StoreHouseController(this);
    }

    private void showComingSoon() {
        comingSoonDialogContainer.setVisibility(View.VISIBLE);
        noItemsText.setVisibility(View.GONE);
    }

    private void hideComingSoon() {
        comingSoonDialogContainer.setVisibility(View.GONE);
    }

    private OnClickListener getCategoryOnClickListener() {
        // One listener is created lazily and shared by every icon. It reads the index from the
        // tag, and a tap on the current category does nothing.
        if (categoryOnClickListener == null) {

            categoryOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationUtil.scaleClickAnimation(v);
                    int index = (Integer) v.getTag();

                    if (index != currentSelectedCategoryIndex) {
                        setCurrentSelectedItemBackground(currentSelectedCategoryIndex, index);
                        currentSelectedCategoryIndex = index;
                        setupMessageView();

                        // Categories with ids 8 and 9 show the coming-soon panel, which also hides
                        // the no-items text. Any other category hides the panel.
                        if (model.getCategories()[index].getCategoryId() == 9
                                || model.getCategories()[index].getCategoryId() == 8) {
                            showComingSoon();
                        }
                        else {
                            hideComingSoon();
                        }

                        setupCategoryTextAndCurrentLocationId();
                        // The selection is cleared before the grid is rebuilt, so no old slot
                        // stays in selectedWeapons after the slots are replaced.
                        resetSelectionMode();
                        updateWeaponsContainer();
                        updateTickBtnAndTickBorder();
                        setupActionButtonsActivation();
                    }
                }
            };
        }

        return categoryOnClickListener;
    }

    private OnClickListener getWeaponSlotOnClickListener() {
        // Tapping a slot opens the description popup for its item, guarded by canPerformClick.
        if (weaponSlotOnClickListener == null) {
            weaponSlotOnClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canPerformClick()) {
                        AnimationUtil.scaleClickAnimation(v);
                        WeaponSlot slot = (WeaponSlot) v;
                        showPopUp(slot);
                    }
                }
            };
        }

        return weaponSlotOnClickListener;
    }

    abstract protected String getEmptyCategoryMessage();

    private OnClickListener getStoreHouseTickListener() {
        if (storeHouseTickListener == null) {
            storeHouseTickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A category with a count of 0 is not toggled. In every case, price and button
                    // states are refreshed afterwards.
                    if (model.getCategories()[currentSelectedCategoryIndex].getCount() != 0) {
                        if (!areAllweaponsSelected()) {
                            selectAllWeapons();
                        } else {
                            unselectAllWeapons();
                        }
                    }

                    updatePrice();
                    setupActionButtonsActivation();
                }
            };
        }

        return storeHouseTickListener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (!v.isActivated()) {
            String messageToToast = getDeactivatedActionButtonToast(viewId);
            showToastedMessage(messageToToast);
        } else {
            if (canPerformClick()) {
                onActionButtonClicked(viewId);
            }
        }

        updatePrice();
        setupActionButtonsActivation();
    }

    abstract protected String getDeactivatedActionButtonToast(int viewId);

    abstract protected void onActionButtonClicked(int viewId);

    abstract protected void setupActionButtonsActivation();

    protected void publishOffer() {
        // The click animation plays only when the alpha truncates to 1, which happens only at
        // ALPHA_ACTIVE.
        if ((int) publishOfferBtn.getAlpha() == 1) {
            AnimationUtil.scaleClickAnimation(publishOfferBtn);
        }

        // Acts only when exactly one slot is selected. Items with info in category id 6 open the
        // market screen; everything else opens the offer dialog.
        if (selectedWeapons != null && selectedWeapons.size() == 1) {
            Item item = selectedWeapons.get(0).getWeaponView().getItem();

            // category id 6 holds materials, which are sold on the market
            if (item.getInfo() != null
                    && model.getCategories()[currentSelectedCategoryIndex].getCategoryId() == 6) {
                int resType = item.getInfo().getType();
                showMarketSellScreenWithType(resType);
            } else {
                showOfferDialog();
            }
        }
    }

    private void showMarketSellScreenWithType(int resType) {
        // Passes the starting page and the item's resource type to the fragment opened through
        // appEventListener.
        Bundle argumentBundle = new Bundle();
        argumentBundle.putInt("starting_page", 2);

        argumentBundle.putInt("resource_type", resType);
        appEventListener.showOtherFragment(-1, 15, argumentBundle);
    }

    private void showOfferDialog() {
        // Returns early when nothing is selected, since the dialog is built from the first
        // selected slot's item.
        if (selectedWeapons == null || selectedWeapons.size() == 0) {
            return;
        }

        DialogFragment offerDialog = new PostOfferDialog(selectedWeapons.get(0).getWeaponView().getItem(),
                model.getComissionPercent(), model.getTradeFee(), model.getTxt()) {

            @Override
            protected void postOffer(int startingPrice, int buyoutPrice, int itemId) {
                Gson gson = new Gson();
                Map<String, String> infoMap = new HashMap<String, String>();
                infoMap.put("startPrice", Integer.toString(startingPrice));
                if (buyoutPrice > startingPrice) {
                    infoMap.put("buyPrice", Integer.toString(buyoutPrice));
                } else {
                    infoMap.put("buyPrice", "NaN");
                }
                infoMap.put("itemId", Integer.toString(itemId));

                shouldNotifyTabHost = true;
                controller.postOffer(gson.toJson(infoMap));

                dismiss();

            }
        };

        offerDialog.show(getChildFragmentManager(), "offer_dialog");
    }

    protected boolean areAllweaponsSelected() {
        // An empty category never counts as all selected. Otherwise the sizes are compared, for
        // example 3 selected of 3 slots gives true.
        return selectedWeapons != null && allWeaponsInCategory != null && allWeaponsInCategory.size() != 0 ? selectedWeapons
                .size() == allWeaponsInCategory.size()
                : false;
    }

    abstract protected boolean isTickVisible();

    abstract protected int getTimeBarVisibility();

    abstract protected void setupCategoryTextAndCurrentLocationId();

    private void showPopUp(WeaponSlot slot) {
        // The dialog receives every item view in the category along with the tapped one, and its
        // arguments allow comparison and forbid consuming.
        ArrayList<CustomInventoryItemImageView> popupViews = new ArrayList<CustomInventoryItemImageView>();
        for (int i = 0; i < allWeaponsInCategory.size(); i++) {
            WeaponSlot weaponSlot = allWeaponsInCategory.get(i);
            popupViews.add(weaponSlot.getWeaponView());
        }

        DescriptionDialogFragment dialog = new DescriptionDialogFragment(null, slot.getWeaponView(), popupViews,
                model.getTxt());
        Bundle args = new Bundle();
        args.putInt("shopType", -1);
        args.putInt("actionKey", -1);
        args.putBoolean("canBeCompared", true);
        args.putBoolean("canBeConsumed", false);
        dialog.setArguments(args);
        dialog.setAppEventListener(appEventListener);
        dialog.show(getChildFragmentManager(), "description_dialog");
    }

    private void setupMessageView() {
        // An inactive current category shows the subclass's empty-category message, and an active
        // one hides the text.
        if (!model.getCategories()[currentSelectedCategoryIndex].isActive()) {
            noItemsText.setVisibility(View.VISIBLE);
            noItemsText.setText(getEmptyCategoryMessage());
        } else {
            noItemsText.setVisibility(View.GONE);
        }
    }

    private void resetSelectionMode() {
        unselectAllWeapons();
    }

    private void selectAllWeapons() {
        // Clearing the selection first keeps selectedWeapons free of duplicates before each slot
        // is added again.
        unselectAllWeapons();

        for (int i = 0; i < allWeaponsInCategory.size(); i++) {
            WeaponSlot slot = allWeaponsInCategory.get(i);
            addSelectWeapon(slot);
        }

        updateTickBtnAndTickBorder();
    }

    protected void unselectAllWeapons() {
        // Each slot loses its glow while the list is left untouched during the loop, and the list
        // is cleared once the loop ends.
        for (int i = 0; i < selectedWeapons.size(); i++) {
            WeaponSlot slot = selectedWeapons.get(i);
            removeSelectWeapon(slot, false);
        }

        selectedWeapons.clear();
        updateTickBtnAndTickBorder();
        updatePrice();
    }

    /**
     * Durations of at least one day are split into parts. For example, 90061 s gives days 1, hours
     * 25 − 24 = 1, minutes 1501 − 1440 − 60 = 1 and seconds 1, formatted as "1 <days text>
     * 01:01:01". Shorter durations are formatted by TimerUtil.
     */
    public static String getTimeConverted(final long time, final Txt txt) {
        String resultString = "";

        if (Math.round(time) / SECONDS_IN_A_DAY > 0) {
            final long days = (Math.round(time) / SECONDS_IN_A_DAY);
            final long hours = (Math.round(time) / SECONDS_IN_A_HOUR) - (days * HOURS_IN_A_DAY);
            final long minutes = (Math.round(time) / SECONDS_IN_A_MINUTE) - (days * MINUTES_IN_A_DAY)
                    - (MINUTES_IN_A_HOUR * hours);
            final long seconds = Math.round(time) % SECONDS_IN_A_MINUTE;

            final String daysString = txt.getText("days");
            resultString = String.format(Locale.getDefault(), "%d %s  %02d:%02d:%02d", days, daysString, hours, minutes, seconds);

        } else {
            resultString += TimerUtil.timeCalculate(time);
        }

        return resultString;
    }
}
