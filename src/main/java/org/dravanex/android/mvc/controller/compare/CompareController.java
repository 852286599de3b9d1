/*
 * Item compare actions: buying from a shop, reloading the hero through "heroLoad" for a pc id and
 * type, and moving items with "moveItem". buyItem's result is handled with ShopParser.
 * updatePuppet and sellItem both use InventoryEntityParser, so selling and reloading share the
 * same parser.
 */
package org.dravanex.android.mvc.controller.compare;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.ShopParser;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class CompareController extends AbstractController {

    /**
     * Puts an items JSON value under an "items" key. The text is inserted as given, with no
     * escaping.
     */
    private static String ITEMS_FORMAT = "{ \"items\" : %s }";

    private static final String PC_ID = "pcId";
    private static final String PC_TYPE = "pcType";
    private static final String SELL_ITEM = "moveItem";
    private static final String HERO_LOAD = "heroLoad";

    public CompareController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    public void buyItem(int itemId, int shopType) {
        // Keys use bracket notation, "items[id]" and "items[shopType]", rather than a JSON body
        // like sellItem's.
        AsyncTask<String, Integer, String> buyItemTask = executeUpdate("buyItem",
            "items[id]", Integer.toString(itemId),
            "items[shopType]", Integer.toString(shopType));

        updateView(buyItemTask, ShopParser.class.getName());

    }

    public void updatePuppet(final int pcId, final int pcType) {

        AsyncTask<String, Integer, String> updatePuppetTask = executeUpdate(CompareController.HERO_LOAD,
            CompareController.PC_ID, Integer.toString(pcId),
            CompareController.PC_TYPE, Integer.toString(pcType));

        updateView(updatePuppetTask, InventoryEntityParser.class.getName());
    }

    public void sellItem(String itemsJson, final int pcId, final int pcType) {

        // For itemsJson "[5]" this gives { "items" : [5] }, which is sent as the "jsonRequest"
        // value.
        String json = String.format(ITEMS_FORMAT, itemsJson);

        // In this call pcType is listed before pcId, the reverse of the order in updatePuppet.
        AsyncTask<String, Integer, String> sellItemTask = executeUpdate(CompareController.SELL_ITEM,
            "jsonRequest", json,
            CompareController.PC_TYPE, Integer.toString(pcType),
            CompareController.PC_ID, Integer.toString(pcId));

        updateView(sellItemTask, InventoryEntityParser.class.getName());
    }
}
