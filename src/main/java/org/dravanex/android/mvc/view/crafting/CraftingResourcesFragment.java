/*
 * Shows resource-crafting recipes for the selected tier, covering profession ids 4 to 7, on top of
 * the shared CraftingView behaviour. The model is either passed to the constructor, which also
 * sets forceUpdateUI, or loaded through the "craftingResources" request and
 * CraftingResourcesParser. updateList takes the selected tier's recipes from the model and hands
 * them to the lazily created ResourceRecipesAdapter. Clicking a recipe sends its id onward through
 * appEventListener.
 */
package org.dravanex.android.mvc.view.crafting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.gson.crafting.CraftingResourcesParser;
import org.dravanex.android.mvc.controller.crafting.CraftingResourcesController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;

public class CraftingResourcesFragment
        extends CraftingView<CraftingResourcesEntity, CraftingResourcesController> {

    private ResourceRecipesAdapter adapter;

    /**
     * Public because CraftingTabHostFragment issues the same request.
     */
    public final static String[] REQUEST = {"craftingResources"};

    /**
     * Used by the system when it recreates the fragment; the model is then loaded by request.
     */
    public CraftingResourcesFragment() {
    }

    public CraftingResourcesFragment(CraftingResourcesEntity model) {
        this.model = model;
        forceUpdateUI = true;
    }

    @Override
    public void initUI(View contentView) {
        super.initUI(contentView);
    }

    /**
     * updateList uses the field directly, so this getter must have run before it.
     */
    @Override
    protected ResourceRecipesAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ResourceRecipesAdapter(getActivity(), controller);
        }

        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String recipeId = (String) view.getTag(R.string.CRAFTING_RECIPE_ID);
        Bundle args = new Bundle();
        args.putString("recipeId", recipeId);
        appEventListener.showOtherFragment(-111, -1, args);
    }

    @Override
    protected int getProfessionImg(int id) {
        // Any id outside 4 to 7 yields 0 rather than a drawable.
        int r = 0;
        switch (id) {
            case 4:
                r = R.drawable.craft_miners;
                break;
            case 5:
                r = R.drawable.craft_tanner;
                break;
            case 6:
                r = R.drawable.craft_stonecutter;
                break;
            case 7:
                r = R.drawable.craft_carpenter;
                break;
        }
        return r;
    }

    @Override
    protected void updateList() {
        CraftingResourcesEntity entity = model;
        // The tier's recipe array goes to the adapter as it is, after each recipe passes through
        // checkIfIsProcessing.
        CraftingResourcesEntity.Tier.Recipe[] recipes = entity.getTiers().get(selectedTier).getRecipes();

        for (int i = 0; i < recipes.length; i++) {
            checkIfIsProcessing(recipes[i]);
        }

        adapter.setItems(recipes);
    }

    @Override
    public String[] getRequestParams() {
        return REQUEST;
    }

    @Override
    public CraftingResourcesParser getParser(JsonElement configResponseElement) {
        return new CraftingResourcesParser(configResponseElement);
    }

    @Override
    public CraftingResourcesController getController() {
        return new CraftingResourcesController(this);
    }


    @Override
    public void updateReceived(BaseEntity model) {

        showMessages(model);


        PopupMessage popupMessage = model.getPopupMessage();
        // Only a crafting-report popup is acted on, by stopping the adapter's timer. Other updates
        // leave the model and the list unchanged here.
        if(popupMessage != null && popupMessage.getType().equals("craftingReport")) {


            if(getAdapter() instanceof  ResourceRecipesAdapter){
                ResourceRecipesAdapter adapter = getAdapter();
                adapter.stopTimer();
            }

        }
    }
}
