package org.dravanex.android.mvc.view.auctionhouse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.AuctionHouseItemStatsView;
import org.dravanex.android.custom.view.AuctionHouseItemTypeView;
import org.dravanex.android.dialog.PickerDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.auctionhouse.AuctionHouseItemSearchEntityParser;
import org.dravanex.android.mvc.controller.auctionhouse.AuctionHouseItemActionController;
import org.dravanex.android.mvc.entity.auctionhouse.AuctionHouseEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.ItemUtil;

/**
 * Auction house item search tab fragment view.
 */
public class AuctionHouseItemSearchTabFragment extends AbstractFragmentView<AuctionHouseEntity, AuctionHouseItemActionController> implements PickerDialog.OnPickConfirmedListener {

    /**
     * max allowed level range
     */
    private static final int MAX_RANGE_THRESHOLD = 60;

    /**
     * min allowed level range
     */
    private static final int MIN_RANGE_THRESHOLD = 1;

    // stats views
    private AuctionHouseItemStatsView[] preferedStatViews;
    // item pick views
    private AuctionHouseItemTypeView itemCategory, itemType, itemRarity;
    // min/max level enter
    private EditText minLevel, maxLevel;
    // buttons
    private Button clearButton, searchButton;

    //text labels
    private TextView compareLabel, preferredStatsLabel, craftedLabel, itemPickerTitle, itemStatsTitle, levelRangeTitle;

    // search for items crafted by input
    private EditText craftedBy;
    // compare with input
    private TextView compareWith;
    // selected values
    private AuctionHouseEntity.Filters.Category selectedCategory;
    private AuctionHouseEntity.Filters.Category.ItemType selectedType;
    private AuctionHouseEntity.Filters.Stats[] selectedStats;
    private AuctionHouseEntity.Person selectedCompareWith;
    private AuctionHouseEntity.Filters.Rarity selectedRarity;
    // selected indices
    private int selectedTypeIndex, selectedRarityIndex, selectedCategoryIndex;
    // list of available stats
    private List<AuctionHouseEntity.Filters.Stats> availableStats;
    // Id of the clicked view to be able to show dialog query
    private int clickedViewId = 0;
    // values that will be shown in the picker dialog
    private String[] dialogValues = null;
    // id of the auction house building
    private int buildingId;

    @Override
    public String getViewTitle() {
        return null;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Passed on unchanged with the search parameters.
        buildingId = arguments.getInt("buildingId");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.auction_house_item_search_view;
    }

    @Override
    public void initUI(View view) {
        initAdditionsViewsForTranslation(view);
        initItemCategories(view);
        initLevelRange(view);
        initPreferredStats(view);
        initAdditionalSearch(view);
        initButtons(view);
        initTitles(view);
        // This must run after initLevelRange, because the watcher is attached to minLevel and
        // maxLevel.
        prepareAndSetRangeChangeListeners();
    }

    private void initTitles(View view) {
        itemPickerTitle = (TextView) view.findViewById(R.id.auction_house_item_type_panel_title);
        itemStatsTitle = (TextView) view.findViewById(R.id.auction_house_item_stats_panel_title);
        levelRangeTitle = (TextView) view.findViewById(R.id.auction_house_item_stats_level_range_label);
    }

    private void initAdditionsViewsForTranslation(View view) {
        craftedLabel = (TextView) view.findViewById(R.id.auction_house_additional_search_crafted_label);
        compareLabel = (TextView) view.findViewById(R.id.auction_house_additional_search_compare_label);
        preferredStatsLabel = (TextView) view.findViewById(R.id.auction_house_item_stats_prefered_stats_label);
    }

    /**
     * This method is preparing range change listeners in order to be able to handle range properly
     * (don't allow to enter number < min allowed, > max allowed etc)
     */
    private void prepareAndSetRangeChangeListeners() {
        // prepare range listener
        TextWatcher rangeTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int enteredMinValue = MIN_RANGE_THRESHOLD;
                int enteredMaxValue = MIN_RANGE_THRESHOLD;
                // If min fails to parse, max is never read, and both stay at MIN_RANGE_THRESHOLD.
                // If only max fails, it stays at MIN_RANGE_THRESHOLD. An empty field therefore
                // triggers no correction, so the user can clear a field while typing.
                try {
                    enteredMinValue = Integer.parseInt(minLevel.getText().toString());
                    enteredMaxValue = Integer.parseInt(maxLevel.getText().toString());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                if (enteredMaxValue > MAX_RANGE_THRESHOLD) {
                    maxLevel.setText(Integer.toString(MAX_RANGE_THRESHOLD));
                } else if (enteredMaxValue < MIN_RANGE_THRESHOLD) {
                    maxLevel.setText(Integer.toString(MIN_RANGE_THRESHOLD));
                } else if (enteredMinValue < MIN_RANGE_THRESHOLD) {
                    minLevel.setText(Integer.toString(MIN_RANGE_THRESHOLD));
                } else if (enteredMinValue > MAX_RANGE_THRESHOLD) {
                    minLevel.setText(Integer.toString(MAX_RANGE_THRESHOLD));
                }
            }
        };

        // sets prepared range text watcher
        maxLevel.addTextChangedListener(rangeTextWatcher);
        // One watcher is shared, so editing either field re-checks both.
        minLevel.addTextChangedListener(rangeTextWatcher);
    }

    /**
     * Used to initialize displayed general item categories.
     *
     * @param parentView Layout.
     */
    private void initItemCategories(View parentView) {
        // find AH item category view (showing images + item category name)
        itemCategory = (AuctionHouseItemTypeView) parentView.findViewById(R.id.auction_house_item_category);
        itemCategory.setOnClickListener(getOnClickListener());

        // find AH item type (showing images + item type name)
        itemType = (AuctionHouseItemTypeView) parentView.findViewById(R.id.auction_house_item_type);
        itemType.setOnClickListener(getOnClickListener());

        // find AH item rarity (showing images + item rarity name)
        itemRarity = (AuctionHouseItemTypeView) parentView.findViewById(R.id.auction_house_item_rarity);
        itemRarity.setOnClickListener(getOnClickListener());
    }

    /**
     * Used to initialize auction house item level range.
     *
     * @param parentView Layout.
     */
    private void initLevelRange(View parentView) {
        // get min/max level EditText views
        minLevel = (EditText) parentView.findViewById(R.id.auction_house_item_stats_level_range_min_input);
        maxLevel = (EditText) parentView.findViewById(R.id.auction_house_item_stats_level_range_max_input);
    }

    /**
     * Used to initialize preferred item stats views.
     *
     * @param parentView Layout.
     */
    private void initPreferredStats(View parentView) {
        // The array must exist before initStatView stores into it. Indices 0 to 2 match the three
        // stat slots used in selectedStats.
        preferedStatViews = new AuctionHouseItemStatsView[3];

        initStatView(parentView, R.id.auction_house_item_stats_prefered_stats_one, 0);
        initStatView(parentView, R.id.auction_house_item_stats_prefered_stats_two, 1);
        initStatView(parentView, R.id.auction_house_item_stats_prefered_stats_three, 2);
    }

    private void initStatView(View parentView, int statViewId, int indexInArray) {
        preferedStatViews[indexInArray] = (AuctionHouseItemStatsView) parentView.findViewById(statViewId);
        preferedStatViews[indexInArray].setOnClickListener(getOnClickListener());
    }

    /**
     * Used to initialize additional search parameters views.
     *
     * @param parentView Layout.
     */
    private void initAdditionalSearch(View parentView) {
        // find edit text holding name of player who crafted the item
        craftedBy = (EditText) parentView.findViewById(R.id.auction_house_additional_search_crafted_input);

        // find text view holding name of player who is selected for comparing the stats of auction house items
        compareWith = (TextView) parentView.findViewById(R.id.auction_house_additional_search_compare_input);
        compareWith.setOnClickListener(getOnClickListener());
    }

    /**
     * Initializes clear button and search button.
     *
     * @param parentView Current fragment layout.
     */
    private void initButtons(View parentView) {
        clearButton = (Button) parentView.findViewById(R.id.auction_house_clear_btn);
        clearButton.setOnClickListener(getButtonClickListener());

        searchButton = (Button) parentView.findViewById(R.id.auction_house_search_btn);
        searchButton.setOnClickListener(getButtonClickListener());
    }

    /**
     * Used to get click listener that handles both search && clear buttons.
     *
     * @return View.OnClickListener for button click listeners.
     */
    private View.OnClickListener getButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while canPerformClick is false, so no animation and no action
                // happen.
                boolean canPerformClick = canPerformClick();
                if (canPerformClick) {
                    AnimationUtil.scaleClickAnimation(v);

                    switch (v.getId()) {
                        case R.id.auction_house_search_btn:
                            appEventListener.showOtherFragment(-113, -1, extractSearchParams());
                            break;
                        case R.id.auction_house_clear_btn:
                            clearViewsInput();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * This method is used to collect/extract and pack all search properties
     * selected by the user (item min level, max level etc)
     * therefore these properties can be sent as request params.
     *
     * @return Bundle containing search properties.
     */
    private Bundle extractSearchParams() {
        // selectedCompareWith, selectedCategory, selectedRarity and selectedStats must already be
        // set by updateUI, or this throws.
        Bundle bundle = new Bundle();

        // pc type & pc id of who we compare with stats
        bundle.putInt("pcId", selectedCompareWith.getPcId());
        bundle.putInt("pcType", selectedCompareWith.getPcType());

        // show first page
        bundle.putInt("page", 1);
        // show last sort by params
        bundle.putInt("sortBy", this.model.getSortBy());
        bundle.putInt("sortType", this.model.getSortType());

        // filters as json
        String filters = createFiltersParams();
        bundle.putString("filters", filters);

        // append auction house mode specifier - item search
        bundle.putInt("auction_house_mode", 3);
        bundle.putInt("buildingId", buildingId);

        return bundle;
    }

    /**
     * This method is used to create filter JSON-based params that will be sent further within request
     *
     * @return Filter JSON-based string.
     */
    private String createFiltersParams() {
        // This is basic part
        Map<String, Object> filters = new HashMap<>();
        filters.put("categoryId", selectedCategory.getCategoryId());
        // A null type is sent as 0.
        int type = 0;
        if (selectedType != null) {
            type = selectedType.getId();
        }
        filters.put("type", type);
        // Levels go out as the raw field text, so an empty field is sent as an empty string.
        filters.put("levelMin", minLevel.getText().toString());
        filters.put("levelMax", maxLevel.getText().toString());
        filters.put("rarity", selectedRarity.getValue());
        filters.put("craftedBy", craftedBy.getText().toString());

        // This is optional
        List<HashMap<String, Object>> preferedStats = new ArrayList<>();
        for (int i = 0; i < selectedStats.length; i++) {
            // Slots whose stat id is 0 are not sent. selectedStats[i] and preferedStatViews[i]
            // refer to the same slot, so the entered value is taken from the matching view.
            if (selectedStats[i].getId() != 0) {
                HashMap<String, Object> preferedStatValues = new HashMap<>();
                preferedStatValues.put("traitId", selectedStats[i].getId());
                preferedStatValues.put("value", preferedStatViews[i].getEnteredValueAsInteger());
                preferedStats.add(preferedStatValues);
            }
        }
        // if user has selected prefered stats, then it should be appended to the filters
        if (!preferedStats.isEmpty()) {
            filters.put("preferedStats", preferedStats);
        }

        Gson gson = new Gson();
        return gson.toJson(filters);
    }

    /**
     * Used to get click listener that handles all picker view clicks.
     *
     * @return View.OnClickListener for views that open the picker dialog.
     */
    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canPerformClick = canPerformClick();

                if (canPerformClick) {

                    boolean shouldAnimateView = true;
                    // The id is kept until the dialog result arrives, so the result can be routed
                    // back to the view that opened it.
                    clickedViewId = v.getId();
                    View viewToScale = v;
                    String dialogTitle = null;
                    int selectedIndex = 0;

                    switch (clickedViewId) {
                        case R.id.auction_house_item_category:
                            selectedIndex = selectedCategoryIndex;
                            viewToScale = ((AuctionHouseItemTypeView) v).getInnerViewToAnimate();
                            dialogValues = getNames(model.getFilters().getItemCategories());
                            dialogTitle = model.getTxt().getText("item_category_title");
                            break;
                        case R.id.auction_house_item_type:
                            selectedIndex = selectedTypeIndex;
                            viewToScale = ((AuctionHouseItemTypeView) v).getInnerViewToAnimate();
                            if (selectedCategory != null || selectedCategory.getCategoryId() == 0) {
                                dialogValues = getNames(selectedCategory.getItemTypes());
                                dialogTitle = model.getTxt().getText("item_picker_title");
                            }
                            break;
                        case R.id.auction_house_item_rarity:
                            selectedIndex = selectedRarityIndex;
                            viewToScale = ((AuctionHouseItemTypeView) v).getInnerViewToAnimate();
                            dialogValues = getNames(model.getFilters().getItemRarity());
                            dialogTitle = model.getTxt().getText("rarity_picker_title");
                            break;
                        // one of the stat sub views clicked
                        case R.id.auction_house_item_stats_prefered_stats_one:
                        case R.id.auction_house_item_stats_prefered_stats_two:
                        case R.id.auction_house_item_stats_prefered_stats_three:
                            // Stat views animate their inner view elsewhere, so the scale
                            // animation is not run here.
                            shouldAnimateView = false;
                            viewToScale = ((AuctionHouseItemStatsView) v).getInnerViewToAnimate();
                            AuctionHouseEntity.Filters.Stats[] stats = new AuctionHouseEntity.Filters.Stats[availableStats.size()];
                            dialogValues = getNames(availableStats.toArray(stats));
                            dialogTitle = model.getTxt().getText("item_stats_title");
                            break;
                        case R.id.auction_house_additional_search_compare_input:
                            dialogValues = getNames(model.getPeople());
                            dialogTitle = model.getTxt().getText("compare_with_title");
                            break;
                        default:
                            break;
                    }

                    // A null list means getNames got null, as with a category that has no item
                    // types. In that case a toast is shown instead of the picker.
                    if (dialogValues != null) {
                        if (shouldAnimateView) {
                            AnimationUtil.scaleClickAnimation(viewToScale);
                        }
                        // the dialog shows the values three times in a row
                        String[] dialogValuesToShow = new String[dialogValues.length * 3];
                        for (int i = 0; i < dialogValues.length; i++) {
                            final String currentValue = dialogValues[i];
                            dialogValuesToShow[i] = currentValue;
                            dialogValuesToShow[dialogValues.length + i] = currentValue;
                            dialogValuesToShow[dialogValues.length * 2 + i] = currentValue;
                        }
                        PickerDialog dialog = new PickerDialog(AuctionHouseItemSearchTabFragment.this, dialogTitle, selectedIndex, dialogValuesToShow);
                        dialog.show(getChildFragmentManager(), PickerDialog.TAG);
                    } else {
                        showToastedMessage(model.getTxt().getText("no_types_for_category"));
                    }
                }
            }
        };
    }

    /**
     * Used to get names from specified serializable instances.
     */
    private String[] getNames(Serializable[] items) {
        String[] names = null;
        // A null input returns null, and callers treat that as "nothing to pick". Items of a type
        // that getPropertyName does not know leave a null entry in the array.
        if (items != null) {
            names = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                final String propName = getPropertyName(items[i]);
                if (propName != null) {
                    names[i] = propName;
                }
            }
        }
        return names;
    }

    /**
     * This method is used to return name from specified Serializable entity.
     */
    private String getPropertyName(final Serializable instance) {
        // Any type not listed here yields null.
        return instance instanceof AuctionHouseEntity.Filters.Stats ?
            ((AuctionHouseEntity.Filters.Stats) instance).getName() :
            instance instanceof AuctionHouseEntity.Person ?
                ((AuctionHouseEntity.Person) instance).getName() :
                instance instanceof AuctionHouseEntity.Filters.Rarity ?
                    ((AuctionHouseEntity.Filters.Rarity) instance).getName() :
                    instance instanceof AuctionHouseEntity.Filters.Category ?
                    ((AuctionHouseEntity.Filters.Category) instance).getName() :
                    instance instanceof AuctionHouseEntity.Filters.Category.ItemType ?
                        ((AuctionHouseEntity.Filters.Category.ItemType) instance).getName() :
                        null;
    }

    /**
     * When invoked, method performs a reset all views inputs to default.
     */
    private void clearViewsInput() {
        // reset related values
        resetSelectedSearchProperties();

        // reset labels back to defaults
        compareWith.setText(selectedCompareWith.getName());

        // by default item type (item based items) is not clickable
        // first reset views back to defaults
        itemCategory.reset();
        selectedCategoryIndex = 0;
        // The first category and the first rarity are the "all" entries, so a reset returns to an
        // unfiltered search.
        selectedCategory = model.getFilters().getItemCategories()[selectedCategoryIndex];
        selectedTypeIndex = 0;
        selectedType = null;
        itemType.reset();
        // The item type view is only selectable after a category with item types is picked.
        itemType.setCanBeSelected(false);
        selectedRarityIndex = 0;
        selectedRarity = model.getFilters().getItemRarity()[0];
        itemRarity.reset();

        // reset back additional views
        for (int i = 0; i < preferedStatViews.length; i++) {
            // Views are reset to the same first stat that resetSelectedStats stores, so the views
            // and selectedStats stay in step.
            preferedStatViews[i].reset(model.getFilters().getItemStats()[0]);
        }
        // selectedStats changed, so the picker list must be rebuilt
        resetAvailableStats();
    }

    /**
     * When invoked, method clears selections properties for search values.
     */
    private void resetSelectedSearchProperties() {
        // Clearing the level fields runs the range watcher. With both fields empty, nothing is
        // corrected.
        nullifyText(minLevel, maxLevel, craftedBy);
        selectedCompareWith = model.getPeople()[0];
        selectedCategory = model.getFilters().getItemCategories()[0];
        selectedType = null;
        selectedRarity = model.getFilters().getItemRarity()[0];
        resetSelectedStats();
    }

    /**
     * Used to nullify specified text views.
     *
     * @param views TextViews that will be reset/nullified.
     */
    private void nullifyText(TextView... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setText("");
            }
        }
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"auction"};
    }

    private void updateTranslations() {
        // update label translations
        craftedLabel.setText(model.getTxt().getText("craftedBy"));
        compareLabel.setText(model.getTxt().getText("compareWith"));
        preferredStatsLabel.setText(model.getTxt().getText("preferedStats"));

        // update button & hints translations
        searchButton.setText(model.getTxt().getText("search"));
        clearButton.setText(model.getTxt().getText("reset"));
        minLevel.setHint(model.getTxt().getText("minValue"));
        maxLevel.setHint(model.getTxt().getText("max"));

        // update title
        itemPickerTitle.setText(model.getTxt().getText("item_picker_title"));
        itemStatsTitle.setText(model.getTxt().getText("item_stats_title"));
        levelRangeTitle.setText(model.getTxt().getText("auction_house_level_range"));

        itemType.setDefaultText(model.getTxt().getText("itemType"));
    }

    @Override
    public void updateUI() {
        // update default data
        updateDefaultData();

        // update names to correct translations
        updateTranslations();

        // rename all categories
        renameFirstCategory();

        // update all data to default values
        AuctionHouseEntity.Filters filters = model.getFilters();
        if (filters != null && filters.getItemCategories() != null && selectedCategory == null) {
            selectedCategory = filters.getItemCategories()[0];
        }

        // Category id 0 shows the view's default text instead of the entity name.
        String categoryName = selectedCategory.getCategoryId() == 0 ?
            itemCategory.getDefaultText() :
            selectedCategory.getName();
        itemCategory.setData(ItemUtil.getCategoryImage(selectedCategory.getCategoryId()), categoryName);

        // updates the selected type view data
        if (selectedType != null) {
            itemType.setData(ItemUtil.getImage(selectedType.getId()), selectedType.getName());
        }

        // updates selected rarity data
        if (selectedRarity != null) {
            itemRarity.setData(ItemUtil.getRarityScroll(selectedRarity.getValue()), selectedRarity.getName());
        }

        // updates the default item type for selected category
        if (selectedType == null && selectedCategory != null && selectedCategory.getItemTypes() != null) {
            selectedType = selectedCategory.getItemTypes()[0];
            itemType.setData(ItemUtil.getImage(selectedType.getId()), selectedType.getName());
        }

        // updates the default rarity
        if (selectedRarity == null) {
            selectedRarity = model.getFilters().getItemRarity()[0];
        }
        // Rarity value 0 shows the view's default text.
        String rarityName = selectedRarity.getValue() == 0 ?
            itemRarity.getDefaultText() :
            selectedRarity.getName();
        itemRarity.setData(ItemUtil.getRarityScroll(selectedRarity.getValue()), rarityName);

        // setting default comparative stats data
        if (selectedCompareWith == null) {
            selectedCompareWith = model.getPeople()[0];
        }
        compareWith.setText(selectedCompareWith.getName());

        // setting default stats for preferred
        if (selectedStats == null) {
            selectedStats = new AuctionHouseEntity.Filters.Stats[3];
            resetSelectedStats();
        }

        for (int i = 0; i < preferedStatViews.length; i++) {
            preferedStatViews[i].setSelectedItemStat(selectedStats[i]);
        }

        // prepare available stats view
        if (availableStats == null) {
            availableStats = new LinkedList<>();
        }
        resetAvailableStats();
    }

    /**
     * This method is used in order to update data that would be displayed as defaults.
     */
    private void updateDefaultData() {
        itemCategory.setDefaultData(R.drawable.item_type_holder, model.getTxt().getText("default_category"));
        itemType.setDefaultData(R.drawable.item_type_holder, model.getTxt().getText("item_type"));
        itemRarity.setDefaultData(R.drawable.item_type_holder, model.getTxt().getText("default_rarity"));

        // item type can be selected only if the selected category has item types
        boolean canBeSelected = selectedCategory != null && selectedCategory.getItemTypes() != null;
        itemType.setCanBeSelected(canBeSelected);
    }

    /**
     * Since always we need to rename properties based on selected translations,
     * we have need to rename first of them.
     */
    private void renameFirstCategory() {
        // update categories text - like all, every name related to current translation
        if (model.getFilters() != null) {
            final String allString = model.getTxt().getText("all");

            // update categories, and all item types in the category
            if (model.getFilters().getItemCategories() != null) {
                // Entry 0 of categories, of each category's item types and of rarities stands for
                // the translated "all". It is renamed on every update, so a language change
                // reaches the picker names too.
                model.getFilters().getItemCategories()[0].setName(allString);
                for (AuctionHouseEntity.Filters.Category category : model.getFilters().getItemCategories()) {
                    if (category.getItemTypes() != null) {
                        category.getItemTypes()[0].setName(allString);
                    }
                }
            }

            // update all rarities text
            if (model.getFilters().getItemRarity() != null) {
                model.getFilters().getItemRarity()[0].setName(model.getTxt().getText("all"));
            }
        }
    }

    /**
     * This method is used to reset the available stats.
     * It restores the once removed (selected) stats when user choose same stat for x2 views.
     */
    private void resetAvailableStats() {
        // The picker for a stat view is built from this list, and handleDialogResult indexes it
        // directly. It must be rebuilt after every change to selectedStats, so that picker
        // positions and list positions match.
        availableStats.clear();
        AuctionHouseEntity.Filters.Stats[] stats = model.getFilters().getItemStats();
        // first stat is always available
        availableStats.add(stats[0]);

        // add only in case is not in the selected stats
        for (int i = 1; i < stats.length; i++) {
            // A stat held by any view is left out, including the view being edited. So a view's
            // own current stat does not appear in its picker.
            if (isSelectedStatId(stats[i].getId()) == false) {
                availableStats.add(stats[i]);
            }
        }
    }

    /**
     * This method checks whatever the specified stat id is selected for a stat view.
     *
     * @param statId Here we gonna check if it has been selected.
     * @return true - if this stat has been selected, in other case - false.
     */
    private boolean isSelectedStatId(final int statId) {
        if (selectedStats != null) {
            for (int i = 0; i < selectedStats.length; i++) {
                // Every slot must be non-null here. resetSelectedStats fills all slots before this
                // is reached.
                if (selectedStats[i].getId() == statId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method is used to reset selected stats.
     */
    private void resetSelectedStats() {
        // All three slots point at the first stat, which createFiltersParams skips when its id is
        // 0.
        AuctionHouseEntity.Filters.Stats[] stats = model.getFilters().getItemStats();
        for (int i = 0; i < selectedStats.length; i++) {
            selectedStats[i] = stats[0];
        }
    }

    @Override
    public AbstractEntityParser<AuctionHouseEntity> getParser(final JsonElement data) {
        return new AuctionHouseItemSearchEntityParser(data);
    }

    @Override
    public AuctionHouseItemActionController getController() {
        return new AuctionHouseItemActionController(this);
    }

    @Override
    public boolean getIsHeaderHidden() { return true; }

    @Override
    public void onPickConfirmed(final int selectedIndex, final String value) {
        handleDialogResult(selectedIndex);
    }

    /**
     * This method is responsible to handle the result returned from the dialog window.
     *
     * @param selectedIndex The index items we have selected
     */
    private void handleDialogResult(final int selectedIndex) {
        if (clickedViewId != 0) {
            // compute the index of the selected item
            int index = selectedIndex % dialogValues.length;

            AuctionHouseEntity.Filters filters = model.getFilters();
            // Types are read from the category selected before this pick. That only matters in the
            // type branch, where the category has not changed since the picker opened.
            AuctionHouseEntity.Filters.Category.ItemType[] types = selectedCategory.getItemTypes();

            switch (clickedViewId) {
                case R.id.auction_house_item_category:
                    // user clicked selected one, no need to handle anything else
                    if (index != selectedCategoryIndex) {
                        selectedCategoryIndex = index;
                        selectedCategory = filters.getItemCategories()[index];

                        // Index 0 is the "all" entry, so the view goes back to its default look
                        // instead of showing that entry.
                        if (index != 0) {
                            String categoryName = selectedCategory.getName();
                            itemCategory.setData(ItemUtil.getCategoryImage(selectedCategory.getCategoryId()), categoryName);
                        } else {
                            itemCategory.reset();
                        }

                        // reset selectedType view
                        selectedTypeIndex = 0;
                        selectedType = null;
                        itemType.reset();

                        // item type can be picked only if the category has item types
                        if (selectedCategory.getItemTypes() != null) {
                            itemType.setCanBeSelected(true);
                        } else {
                            itemType.setCanBeSelected(false);
                        }
                    }
                    break;
                case R.id.auction_house_item_type:
                    if (selectedCategory != null) {
                        selectedTypeIndex = index;
                        selectedType = types[index];

                        // Index 0 is the "all" type and resets the view to its default look.
                        if (index != 0) {
                            itemType.setData(ItemUtil.getImage(selectedType.getId()), selectedType.getName());
                        } else {
                            itemType.reset();
                        }
                    }
                    break;
                case R.id.auction_house_item_rarity:
                    selectedRarityIndex = index;
                    selectedRarity = filters.getItemRarity()[index];

                    // Index 0 is the "all" rarity and resets the view to its default look.
                    if (index != 0) {
                        itemRarity.setData(ItemUtil.getRarityScroll(selectedRarity.getValue()), selectedRarity.getName());
                    } else {
                        itemRarity.reset();
                    }
                    break;
                // one of the stat sub views clicked
                case R.id.auction_house_item_stats_prefered_stats_one:
                    updateStatView(0, index);
                    break;
                case R.id.auction_house_item_stats_prefered_stats_two:
                    updateStatView(1, index);
                    break;
                case R.id.auction_house_item_stats_prefered_stats_three:
                    updateStatView(2, index);
                    break;
                case R.id.auction_house_additional_search_compare_input:
                    selectedCompareWith = model.getPeople()[index];
                    compareWith.setText(selectedCompareWith.getName());
                    break;
                default:
                    break;
            }

            // Clearing the id means a second confirmation with no new picker click is ignored by
            // the check above.
            clickedViewId = 0;
        }
    }

    /**
     * This method is responsible for settings correct values for stat selected in specified stat view.
     * @param viewIndex The index of the stat view we selection want to change.
     * @param statIndex The index to take value from (selected available stat).
     */
    private void updateStatView(int viewIndex, int statIndex) {
        // statIndex is a position in availableStats as it was when the picker opened, not in the
        // full stats array.
        selectedStats[viewIndex] = availableStats.get(statIndex);
        preferedStatViews[viewIndex].setSelectedItemStat(selectedStats[viewIndex]);
        // always re-reset available stats
        resetAvailableStats();
    }
}
