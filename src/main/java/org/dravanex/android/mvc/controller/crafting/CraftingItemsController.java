/*
 * Subclass of CraftingResourcesController, so it inherits endNow. changeTier calls the
 * "craftingItems" route with a rarity filter and passes the CraftingItemsParser class name to
 * updateView.
 */
package org.dravanex.android.mvc.controller.crafting;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.crafting.CraftingItemsParser;

public class CraftingItemsController extends CraftingResourcesController {
    private static final String REQUEST = "craftingItems";
    private static final String RARITY_FILTER = "filter[rarity]";

    public CraftingItemsController(final OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * orderNumber is sent as the "filter[rarity]" value, so 2 is sent as "2".
     */
    public void changeTier(final int orderNumber) {
        AsyncTask<String, Integer, String> task = executeUpdate(CraftingItemsController.REQUEST,
            CraftingItemsController.RARITY_FILTER, String.valueOf(orderNumber));

        updateView(task, CraftingItemsParser.class.getName());
    }
}
