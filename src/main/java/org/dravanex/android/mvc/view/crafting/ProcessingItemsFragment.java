/*
 * Shows one item-crafting recipe: it adds an expertise ("red") progress bar, rarity crit-chance
 * tiles and up to two pickable bonus-attribute slots to the shared processing screen of its base
 * class, which calls initUI, updateUI and the hook overrides here. The recipe list id is read in
 * initArguments and is sent with every request, the craft call and the finish-now call. Picking a
 * bonus goes from bonusesClickListener (which records the slot tag in bonusViewTag) through the
 * PickerDialog to onPickConfirmed, and process() later turns the slot texts back into attribute
 * ids. Processing state from the server or the model starts the timer only when it refers to the
 * recipe being shown.
 */
package org.dravanex.android.mvc.view.crafting;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.ColonTextView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.dialog.PickerDialog;
import org.dravanex.android.gson.crafting.ProcessingItemParser;
import org.dravanex.android.mvc.controller.crafting.ProcessingItemController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingItemEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.VersionUtil;

public class ProcessingItemsFragment extends ProcessingView<ProcessingItemEntity, ProcessingItemController> implements PickerDialog.OnPickConfirmedListener {

    /**
     * Request path; getRequestParams sends it first, followed by key/value pairs.
     */
    public static final String REQUEST = "crafting/item/recipes";
    public static final String RECIPE_LIST_ID = "listId";

    /**
     * ARGB colour given to both the description and the XP text of the red bar.
     */
    private static final int RED_BAR_COLOR = 0xffcf4baf;

    /**
     * Recipe list id from the fragment arguments; used by getRequestParams, process and endNow, so
     * initArguments must run before any of them.
     */
    private String recipeListId;

    private TextView bonusLeft;
    private TextView bonusRight;
    /**
     * Ordered slots for bonuses: index 0 is the right view and index 1 the left, so bonus i of the
     * recipe lands in bonusesArray[i].
     */
    private TextView[] bonusesArray;


    /**
     * Slots made visible by updateBonuses; each carries its bonus index as an Integer tag.
     */
    private List<TextView> bonusesViewList = new ArrayList<>();
    /**
     * Parallel to attributesList: the id at index k belongs to the title at index k, which is how
     * process() maps picked titles back to ids.
     */
    private List<Integer> attributesIdList = new ArrayList<>();
    private List<String> attributesList = new ArrayList<>();
    /**
     * Tag of the slot whose picker is open, or -1 when no pick is pending.
     */
    private int bonusViewTag = -1;

    private ProgressBar redBar;
    private ColonTextView redBarDesc;
    private TextView redBarXp;
    private TextView redLevel;

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Stored here so later requests can identify the recipe list.
        this.recipeListId = arguments.getString(RECIPE_LIST_ID);
    }

    @Override
    public void initUI(View rootView) {
        super.initUI(rootView);
        initRedBar(rootView);
        initBonuses(rootView);
    }

    private void initBonuses(View rootView) {
        bonusLeft = (TextView) rootView.findViewById(R.id.item_bonus_left);
        bonusRight = (TextView) rootView.findViewById(R.id.item_bonus_right);

        bonusesArray = new TextView[]{
                bonusRight,
                bonusLeft
        };
     }

    @SuppressLint("NewApi")
    private void initRedBar(View rootView) {
        View redView = rootView.findViewById(R.id.bar_red);
        redView.setVisibility(View.VISIBLE);

        redBar = (ProgressBar) redView.findViewById(R.id.bar);

        Drawable drawable;
        // Lollipop and newer use the overload that takes a theme (null here); older versions use
        // the one-argument call.
        if (VersionUtil.hasLollipop()) {
            drawable = getResources().getDrawable(R.drawable.crafting_potion_xp_red, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.crafting_potion_xp_red);
        }
        redBar.setProgressDrawable(drawable);
        // Tapping the bar plays the click animation and shows the expertise explanation as a
        // toast.
        redBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtil.scaleClickAnimation(view);
                showToastedMessage(model.getTxt().getText("expertise_explained"));
            }
        });

        redLevel = (TextView) redView.findViewById(R.id.level);
        redBarDesc = (ColonTextView) redView.findViewById(R.id.craft_xp_description);
        redBarDesc.setTextColor(RED_BAR_COLOR);
        redBarXp = (TextView) redView.findViewById(R.id.xp_indicator);
        redBarXp.setTextColor(RED_BAR_COLOR);
    }

    @Override
    public void updateUI() {
        // Base UI first, then the red bar, which reads model.getRecipe() and so needs the model
        // loaded.
        super.updateUI();
        updateRedBar();

        craftBtn.setText(model.getTxt().getText("craft"));
    }

    private void updateRedBar() {
        // The red bar reflects the recipe's tier counts, while getBlueLevel and getExp read the
        // type counts.
        ProcessingItemEntity.Counts.Count tier = model.getRecipe().getCounts().getTier();

        int nextLevel = tier.getExp().getNextLevel();
        int current = tier.getExp().getCurrent();

        // Max is set before progress so the progress is measured against the new max; with current
        // 40 and nextLevel 100 the bar is 40% full and the text reads "40/100".
        redBar.setMax(nextLevel);
        redBar.setProgress(current);

        redLevel.setText(String.valueOf(tier.getLevel()));

        redBarDesc.setText(model.getTxt().getText("expertise"));
        redBarXp.setText(String.format("%d/%d", current, nextLevel));
    }

    @Override
    protected void createCritChancesViews(final LinearLayout critChancesContainer) {
        // Rebuilds the tiles from scratch each call, so removeAllViews keeps repeated updates from
        // stacking them.
        chancesTitle.setText(model.getTxt().getText("crafting_chances_for_rarity"));

        critChancesContainer.removeAllViews();
        critChancesContainer.setBackgroundResource(R.drawable.shape_chances);
        final ProcessingItemEntity.CriticalChance[] crit = model.getRecipe().getCriticalChance();

        // Diligence scales every chance: a diligence of 20 gives 1.2, so a chance value of 5.0 is
        // shown as "6.0%".
        float percent = 1 + getDiligence().getPercent() / 100f;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < crit.length; i++) {
            View critStatView = inflater.inflate(R.layout.craft_chance_for_rarity_item, critChancesContainer, false);

            TextView postPercent = (TextView) critStatView.findViewById(R.id.rarity_percent);
            postPercent.setBackgroundResource(getCritBackGround(crit[i].getRarity()));
            postPercent.setText(String.format("%.1f%%", crit[i].getValue() * percent));
            TextView rarityType = (TextView) critStatView.findViewById(R.id.rarity_type);
            rarityType.setText(crit[i].getTitle());

            // Only the last tile shows the experience gain ("<exp text>: +<points>"); every other
            // tile gets an 8 dp right margin to separate it from the next one.
            if (i == crit.length - 1) {
                TextView raritExp = (TextView) critStatView.findViewById(R.id.rarity_exp);
                raritExp.setVisibility(View.VISIBLE);
                String textWithDescription = "%s: +%s";
                String expTxt = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp");
                raritExp.setText(String.format(textWithDescription, expTxt, getExpPoints()));
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) critStatView.getLayoutParams();
                params.rightMargin = PhotoShopUtil.dpToPx(getActivity(), 8);
                critStatView.setLayoutParams(params);
            }
            critChancesContainer.addView(critStatView);
        }
    }

    /**
     * Rarities 2 to 7 each map to a tile background; any other rarity gets a transparent colour
     * resource.
     */
    private int getCritBackGround(int rarity) {
        switch (rarity) {
            case 2:
                return R.drawable.chance_blue_light;
            case 3:
                return R.drawable.chance_blue_dark;
            case 4:
                return R.drawable.chance_yellow;
            case 5:
                return R.drawable.chance_purple_dark;
            case 6:
                return R.drawable.chance_purple_light;
            case 7:
                return R.drawable.chance_green;
        }
        return android.R.color.transparent;
    }

    @Override
    protected Inventory.Bags.Bag.Item.Info.Required getRequired() {
        return model.getRecipe().getRequired();
    }

    @Override
    protected String getItemName() {
        return model.getRecipe().getItemName();
    }

    @Override
    protected int getImageWidth() {
        return model.getRecipe().getItem().getWidth();
    }

    @Override
    protected int getImageHeight() {
        return model.getRecipe().getItem().getHeight();
    }

    @Override
    protected String getImagePath() {
        return model.getRecipe().getImage();
    }

    @Override
    protected int getBlueLevel() {
        return model.getRecipe().getCounts().getType().getLevel();
    }

    @Override
    protected CraftingResourcesEntity.HeroExperience.Exp getExp() {
        return model.getRecipe().getCounts().getType().getExp();
    }

    @Override
    protected boolean hasCrit() {
        ProcessingItemEntity.CriticalChance[] criticalChance = model.getRecipe().getCriticalChance();
        // A null or empty chance array both mean there are no crit chances to show.
        return criticalChance != null && criticalChance.length > 0;
    }

    @Override
    protected int getMaxAmount() {
        return model.getRecipe().getMaxAmount();
    }

    @Override
    protected String getExpPoints() {
        return model.getRecipe().getExpPoints();
    }

    @Override
    protected int getTime() {
        // The recipe keeps its time as text; Integer.parseInt throws NumberFormatException when
        // that text is not a whole number.
        return Integer.parseInt(model.getRecipe().getTime());
    }

    @Override
    protected Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> getDiligences() {
        return model.getRecipe().getDiligences();
    }

    @Override
    public void updateReceived(BaseEntity entity) {
        showMessages(entity);

        if (entity instanceof ProcessingItemEntity) {
            ProcessingItemEntity entityWithProcessing = (ProcessingItemEntity) entity;
            boolean isProcessing = entityWithProcessing.isProcessing();
            ProcessingResourcesEntity.Processing processing = entityWithProcessing.getProcessing();
            processing(processing, isProcessing);
        }

        showProcessedItemsAndResources(entity, false);
    }

    /**
     * Starts the running state only when processing data exists and the flag is set: views are
     * disabled first, then the timer gets the total time and the instant value as its update
     * factor, then animations run.
     */
    private void processing(ProcessingResourcesEntity.Processing processing, boolean isProcessing) {
        if (processing != null && isProcessing) {
            disableViewsOnprocessingStart();

            long totalProcessingTime = processing.getProcessingTime();
            long updateFactor = processing.getInstant();
            startTimer(totalProcessingTime, updateFactor);

            executeAnimations();
       }
    }

    @Override
    public String[] getRequestParams() {
        // Layout: path, then "recipeId" with the inherited recipeId, then the list-id key with
        // recipeListId.
        return new String[]{REQUEST, "recipeId", recipeId, RECIPE_LIST_ID, recipeListId};
    }

    @Override
    public ProcessingItemParser getParser(JsonElement json) {
        return new ProcessingItemParser(json);
    }

    @Override
    public ProcessingItemController getController() {
        return new ProcessingItemController(this);
    }

    @Override
    public String getViewTitle() {
        // The title comes from the second tab of the model.
        return model.getTabs()[1].getTxt();
    }

    @Override
    public void process() {
        // Collects the craft request: recipe id, quantity, the key of the chosen diligence and the
        // attribute ids of the picked bonuses.
        String recipeId = model.getRecipe().getRecipeId();
        int quantity = getQuantity();
        ProcessingResourcesEntity.RecipeInfo.Diligence diligence = getDiligence();

        Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligences = model.getRecipe().getDiligences();
        // Stays 0 when no diligence equals the chosen one; if several match, the last entry
        // visited wins.
        int diligenceKey = 0;
        for (Map.Entry<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> entry : diligences.entrySet()) {
            if (entry.getValue().equals(diligence)) {
                diligenceKey = entry.getKey();
            }
        }

        // For each visible slot, its text is looked up in attributesList and the id at the same
        // index is added, in slot order; a slot whose text matches no attribute title adds
        // nothing.
        List<Integer> bonusesIdList = new ArrayList<>();
        if (bonusesViewList != null && !bonusesViewList.isEmpty()) {
            for (TextView view : bonusesViewList) {
                String text = (String) view.getText();
                for (String attr : attributesList) {
                    if (attr.equals(text)) {
                        int indexOf = attributesList.indexOf(attr);
                        Integer attributeId = attributesIdList.get(indexOf);
                        bonusesIdList.add(attributeId);
                    }
                }
            }
        }


        controller.process(recipeId, recipeListId, quantity, diligenceKey, bonusesIdList);
    }

    @Override
    public void endNow() {
        // Base handling runs before the finish-now request is sent for this recipe and list.
        super.endNow();
        String recipeId = model.getRecipe().getRecipeId();
        controller.endNow(recipeId, recipeListId);
    }

    @Override
    protected void checkIfIsProcessing() {
        // The model's processing entry can belong to another recipe; its numeric recipe id is
        // turned into a string and compared with the shown recipe's id before the timer is
        // started.
        boolean isProcessing = model.isProcessing();
        ProcessingResourcesEntity.Processing processing = model.getProcessing();
        if (processing != null) {
            int recipeId = processing.getRecipeId();
            String recipe = String.valueOf(recipeId);
            if (model.getRecipe().getRecipeId().equals(recipe)) {
                processing(processing, isProcessing);
            }
        }
    }

    @Override
    protected void updateBonuses() {
        // Attribute choices come only from the first bonus and are offered in every slot; slot i
        // is tagged i, starts with the global "none" text and is registered in bonusesViewList.
        ProcessingItemEntity.ItemRecipe.Bonus[] bonuses = model.getRecipe().getBonuses();
        if (bonuses != null && bonuses.length != 0) {
            ProcessingItemEntity.ItemRecipe.Bonus.Attribute[] attributes = bonuses[0].getAttributes();
            for (ProcessingItemEntity.ItemRecipe.Bonus.Attribute attribute : attributes) {
                attributesList.add(attribute.getTitle());
                attributesIdList.add(attribute.getAttributeId());
            }

            for (int i = 0; i < bonuses.length; i++) {
                TextView bonusView = bonusesArray[i];
                bonusView.setTag(i);
                bonusView.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("none"));
                bonusView.setOnClickListener(bonusesClickListener);
                bonusView.setVisibility(View.VISIBLE);
                bonusesViewList.add(bonusView);
            }
        }
    }

    @Override
    public void onPickConfirmed(int choice, String value) {
        // Writes the picked value into the slot whose tag matches the pending bonusViewTag, then
        // clears the pending tag to -1.
        for (TextView view : bonusesViewList)
            if (view.getTag().equals(bonusViewTag)) {
                view.setText(value);
                bonusViewTag = -1;
            }
    }

    private View.OnClickListener bonusesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AnimationUtil.scaleClickAnimation(view);
            Integer tag = (Integer) view.getTag();
            bonusViewTag = tag;

            // the attribute already chosen on the other bonus slot is not offered again
            String otherBonus = "";
            // With a single slot no other tag exists, so otherBonus stays "" and every attribute
            // is offered.
            for (TextView v : bonusesViewList)
                if (!v.getTag().equals(tag))
                    otherBonus = (String) v.getText();

            List<String> params = new ArrayList<>();
            for (String attr : attributesList)
                if (!attr.equals(otherBonus))
                    params.add(attr);

            String[] values = params.toArray(new String[params.size()]);
            // The dialog reports back through onPickConfirmed, since this fragment is its
            // listener.
            PickerDialog dialog = new PickerDialog(ProcessingItemsFragment.this, model.getTxt().getText("choose_attr"), values);
            dialog.show(getChildFragmentManager(), PickerDialog.TAG);
        }
    };

    @Override
    protected boolean getIsProcessing() {
        // Stays false until a model exists; true only when the model's processing entry is for the
        // shown recipe and the processing flag is set.
        boolean result = false;

        if (model != null){
            boolean isProcessing = model.isProcessing();
            ProcessingResourcesEntity.Processing processing = model.getProcessing();
            if (processing != null) {
                int recipeId = processing.getRecipeId();
                String recipe = String.valueOf(recipeId);
                result = model.getRecipe().getRecipeId().equals(recipe) && isProcessing;
            }
        }

        return result;
    }

    @Override
    public void showCraftItem() {
        // The recipe's item is wrapped in a one-element list so the shared description dialog can
        // show it.
        Inventory.Bags.Bag.Item item = model.getRecipe().getItem();
        CustomInventoryItemImageView itemView = new CustomInventoryItemImageView(getActivity(), item);
        List<CustomInventoryItemImageView> items = new ArrayList<>();
        items.add(itemView);

        showDescriptionDialog(items, model.getTxt(), itemView, false, null);
    }
}
