/*
 * Calls a resource or item "endnow" route and picks the parser that matches it, both from the same
 * isResource flag. CraftingItemsController subclasses this controller and reuses endNow.
 */
package org.dravanex.android.mvc.controller.crafting;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.crafting.CraftingItemsParser;
import org.dravanex.android.gson.crafting.CraftingResourcesParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class CraftingResourcesController extends AbstractController {
    private static final String CRAFTING_RESOURCE_ENDNOW = "crafting/resource/endnow";
    private static final String CRAFTING_ITEM_ENDNOW = "crafting/item/endnow";

    private static final String RECIPE_ID = "recipeId";
    private static final String LIST_ID = "listId";

    public CraftingResourcesController(final OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * Route and parser both key off isResource, so they stay paired. True gives
     * "crafting/resource/endnow" with CraftingResourcesParser, and false gives
     * "crafting/item/endnow" with CraftingItemsParser.
     */
    public void endNow(String recipeId, String listId, final boolean isResource) {

        String route;

        if (isResource) {
            route = CraftingResourcesController.CRAFTING_RESOURCE_ENDNOW;
        }
        else {
            route = CraftingResourcesController.CRAFTING_ITEM_ENDNOW;
        }

        // A null listId is sent as an empty string, so the "listId" pair is always present.
        // recipeId is passed as given.
        final AsyncTask<String, Integer, String> task = executeUpdate(route,
            CraftingResourcesController.RECIPE_ID, recipeId,
            CraftingResourcesController.LIST_ID, listId != null ? listId : "");

        if (isResource) {
            updateView(task, CraftingResourcesParser.class.getName());
        }
        else {
            updateView(task, CraftingItemsParser.class.getName());
        }

    }
}
