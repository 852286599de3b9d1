/*
 * Shows item-crafting recipes filtered by tier, item type and rarity, on top of the shared
 * CraftingView behaviour. Two image buttons open a PickerDialog, and dialogType records which
 * picker is open so onPickConfirmed can read the chosen index. A new item type filters the list
 * locally through updateList. A new rarity goes to the controller through changeTier, and a fresh
 * CraftingItemsEntity handed to updateReceived replaces the model and rebuilds the list. Clicking
 * a recipe passes its recipe id and list id to another screen through appEventListener.
 */
package org.dravanex.android.mvc.view.crafting;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.dialog.PickerDialog;
import org.dravanex.android.gson.crafting.CraftingItemsParser;
import org.dravanex.android.mvc.controller.crafting.CraftingItemsController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.crafting.CraftingItemsEntity;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.ItemUtil;
import org.dravanex.android.utils.VersionUtil;

public class CraftingItemsFragment
        extends CraftingView<CraftingItemsEntity, CraftingItemsController>
        implements View.OnClickListener, PickerDialog.OnPickConfirmedListener {
    private ImageButton chooseType;
    private ImageButton chooseRarity;
    /**
     * Holds ITEM_PICKER or RARITY_PICKER for the dialog last shown, because onPickConfirmed
     * receives only an index and a value.
     */
    private int dialogType;

    private ItemRecipesAdapter adapter;

    private static final int ITEM_PICKER = 1;
    private static final int RARITY_PICKER = 2;

    private final static String[] REQUEST = {"craftingItems"};

    /**
     * Rarities run from 1 to 5; the picker preselects the index selectedRarity minus one.
     */
    private int selectedRarity = 1;
    /**
     * 0 means no type filter; any other value is an id parsed from an ItemType.
     */
    private int itemType;

    @Override
    public void initUI(View contentView) {
        super.initUI(contentView);

        chooseType = (ImageButton) contentView.findViewById(R.id.item_type);
        chooseType.setVisibility(View.VISIBLE);
        chooseType.setOnClickListener(this);

        chooseRarity = (ImageButton) contentView.findViewById(R.id.item_rarity);
        chooseRarity.setVisibility(View.VISIBLE);
        chooseRarity.setOnClickListener(this);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        CraftingResourcesEntity.ProfessionInfo professionInfo = model.getProfessionInfo();
        // Without profession info the filters are left untouched. With it, the type filter is
        // reset to 0, which shows every type.
        if (professionInfo != null) {
            updateRarity();
            itemType = 0;
            updateItemType();
        }
    }

    @Override
    protected void onTierSelected() {
        // The progress bar is recoloured before the base class handles the new tier.
        updateProgressColor();
        super.onTierSelected();
    }

    @SuppressLint("NewApi")
    private void updateProgressColor() {
        // The bar colour follows the rarity of the hero experience for the selected tier. Rarities
        // 2 and 3 share light blue, and 6 or any other unlisted value gets transparent.
        CraftingResourcesEntity.HeroExperience experience = model.getHeroExperiences().get(selectedTier);
        int rarity = experience.getRarity();
        int progressResource;
        Drawable d;

        switch (rarity) {
            case 1:
                progressResource = R.drawable.crafting_progress_silver;
                break;
            case 2:
                progressResource = R.drawable.crafting_progress_blue_light;
                break;
            case 3:
                progressResource = R.drawable.crafting_progress_blue_light;
                break;
            case 4:
                progressResource = R.drawable.crafting_progress_yellow;
                break;
            case 5:
                progressResource = R.drawable.crafting_progress_purple;
                break;
            case 7:
                progressResource = R.drawable.crafting_progress_green;
                break;
            default:
                progressResource = android.R.color.transparent;
                break;
        }

        // The themed getDrawable overload exists only from Lollipop on, hence this version check
        // and the NewApi suppression.
        if (VersionUtil.hasLollipop()) {
            d = getActivity().getResources().getDrawable(progressResource, getActivity().getTheme());
        } else {
            d = getActivity().getResources().getDrawable(progressResource);
        }

        tierProgress.setProgressDrawable(d);
    }

    private void updateRarity() {
        CraftingItemsEntity.Filter filter = model.getFilter();
        // The rarity button follows the model's filter rarity, not selectedRarity.
        if (filter != null) {
            chooseRarity.setBackgroundResource(ItemUtil.getRarityScroll(filter.getRarity()));
        }
    }


    private void updateItemType() {
        chooseType.setImageResource(ItemUtil.getImage(itemType));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String recipeId = (String) view.getTag(R.string.CRAFTING_RECIPE_ID);
        String listId = (String) view.getTag(R.string.CRAFTING_RECIPE_LIST_ID);

        Bundle args = new Bundle();
        args.putString("recipeId", recipeId);
        args.putString("listId", listId);

        // The recipe id and list id read from the clicked row's tags travel to the next screen in
        // this bundle.
        appEventListener.showOtherFragment(-112, -1, args);
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        switch (v.getId()) {
            case R.id.item_type:
                showPickerDialog(ITEM_PICKER);
                break;
            case R.id.item_rarity:
                showPickerDialog(RARITY_PICKER);
                break;
        }
    }

    private void showPickerDialog(int type) {
        String title = null;
        List<String> items = new ArrayList();

        switch (type) {
            case ITEM_PICKER: {
                dialogType = ITEM_PICKER;
                title = model.getTxt().getText("item_picker_title");
                CraftingItemsEntity.ItemType[] type2 = model.getItemType();
                for (int i = 0; i < type2.length; i++) {
                    items.add(type2[i].getTitle());
                }
                break;
            }
            case RARITY_PICKER: {
                dialogType = RARITY_PICKER;
                title = model.getTxt().getText("rarity_picker_title");
                Map<Integer, CraftingItemsEntity.RecipeByRarity> rbr = model.getRecipeByRarity();
                // Only the active rarities among keys 1 to 5 are listed, so a dialog index is not
                // the rarity itself. onPickConfirmed maps the index back with the same loop.
                for(int i = 1; i <= 5;i++){
                    if(rbr.get(i).isActive()){
                        items.add(rbr.get(i).getTitle());
                    }
                }
            }
        }

        String[] values = items.toArray(new String[items.size()]);
        PickerDialog dialog = new PickerDialog(this, title, selectedRarity - 1, values);
        dialog.show(getChildFragmentManager(), PickerDialog.TAG);
    }

    @Override
    public void onPickConfirmed(int selectedIndex, String value) {
        switch (dialogType) {
            case ITEM_PICKER:
                // The item picker lists every ItemType in array order, so the index addresses the
                // same array directly.
                itemType = Integer.parseInt(model.getItemType()[selectedIndex].getId());
                updateList();
                updateItemType();
                break;
            case RARITY_PICKER:
                Map<Integer, CraftingItemsEntity.RecipeByRarity> rbr = model.getRecipeByRarity();
                // pos counts only active rarities, mirroring the picker's list. Example: with
                // rarities 1, 3 and 4 active, index 1 stops at i = 3. If nothing matches,
                // selectedRarity keeps its previous value.
                for (int i = 1, pos = 0; i <= 5; i++) {
                    if (rbr.get(i).isActive() && pos++ == selectedIndex) {
                        selectedRarity = i;
                        break;
                    }
                }
                // The controller is called only when the chosen rarity differs from the model's
                // filter rarity.
                if(selectedRarity != model.getFilter().getRarity()) {
                    controller.changeTier(selectedRarity);
                }
                break;
        }
    }


    @Override
    public void updateReceived(BaseEntity model) {
        showMessages(model);
        PopupMessage popupMessage = model.getPopupMessage();
        // A crafting-report popup only stops the timer of a ResourceRecipesAdapter and keeps the
        // current model. Any other update replaces the model and refreshes the rarity button and
        // the list.
        if(popupMessage != null && popupMessage.getType().equals("craftingReport")) {

            if(getAdapter() instanceof  ResourceRecipesAdapter){
                ResourceRecipesAdapter adapter = (ResourceRecipesAdapter) getAdapter();
                adapter.stopTimer();
            }

        }else {

            this.model = (CraftingItemsEntity) model;
            updateRarity();
            updateList();

        }
    }

    @Override
    protected void updateList() {
        List<CraftingResourcesEntity.Tier.Recipe> items = new ArrayList();

        CraftingResourcesEntity.Tier.Recipe[] recipes = model.getRecipes();
        if (recipes != null) {
            // type stays 0 while no type filter is set, so the itemType == type test passes for
            // every recipe. Otherwise each recipe's parsed type must equal itemType. Example: with
            // itemType 0 and selectedTier 2, every tier-2 recipe is kept.
            int type = 0;
            for (int i = 0; i < recipes.length; i++) {
                int recipeTier = Integer.parseInt(recipes[i].getTier());
                if (itemType != 0) {
                    type = Integer.parseInt(recipes[i].getType());
                }
                if ((recipeTier == selectedTier) && (itemType == type)) {
                    // Each kept recipe passes through checkIfIsProcessing before it reaches the
                    // adapter.
                    checkIfIsProcessing(recipes[i]);
                    items.add(recipes[i]);
                }
            }
        }

        adapter.setItems(items);
    }

    @Override
    protected int getProfessionImg(int professionId) {
        // Ids 1 to 3 map to the weaponsmith, armorsmith and jeweller images; any other id gets the
        // weaponsmith image.
        int r = R.drawable.craft_weaponsmith;
        switch (professionId) {
            case 1:
                r = R.drawable.craft_weaponsmith;
                break;
            case 2:
                r = R.drawable.craft_armorsmith;
                break;
            case 3:
                r = R.drawable.craft_jeweller;
                break;
        }
        return r;
    }

    @Override
    protected ItemRecipesAdapter getAdapter() {
        // Created once and then reused. updateList uses the field directly, so it relies on this
        // getter having run first.
        if (adapter == null) {
            adapter = new ItemRecipesAdapter(getActivity(), controller);
        }

        return adapter;
    }

    @Override
    public String[] getRequestParams() {
        return REQUEST;
    }

    @Override
    public CraftingItemsParser getParser(JsonElement configResponseElement) {
        return new CraftingItemsParser(configResponseElement);
    }

    @Override
    public CraftingItemsController getController() {
        // Returns a new controller bound to this view on each call.
        return new CraftingItemsController(this);
    }

}
