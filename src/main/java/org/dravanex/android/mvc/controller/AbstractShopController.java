/*
 * Shop controller that sends repair, reset, refresh and buy requests as flat key/value parameter
 * arrays through executeUpdate. Each call shows the loading dialog and then passes the task to
 * updateView. There the response is parsed with ShopParser and delivered to the listener on its
 * activity's UI thread.
 */
package org.dravanex.android.mvc.controller;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.ShopParser;

public class AbstractShopController extends AbstractController implements AbstractItemActionControllerInterface {

    protected static final String RESET_SHOP = "resetShop";
    protected static final String BAG_ID = "bagId";
    protected static final String REPAIR_EQUIPMENT = "repairEquipment";
    /**
     * Hides the interface's PC_ID constant in this class; both hold "pcId".
     */
    protected static final String PC_ID = "pcId";
    protected static final String REPAIR_ALL = "repairAll";
    protected static final String PC_TYPE = "pcType";
    protected static final String BUILDING_ID = "buildingId";

    public AbstractShopController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * The array starts with the action name, followed by key/value pairs; pcId 5, pcType 1 and
     * buildingId 3 give
     * {"repairEquipment","pcId","5","pcType","1","buildingId","3","repairAll","true"}.
     */
    public void repairAll(int pcId, int pcType, int buildingId) {

        AsyncTask<String, Integer, String> executeUpdate = executeUpdate(new String[] {
                REPAIR_EQUIPMENT, PC_ID, Integer.toString(pcId), PC_TYPE,
                Integer.toString(pcType), BUILDING_ID, Integer.toString(buildingId), REPAIR_ALL,
                "true" });
        updateView(executeUpdate, ShopParser.class.getName());
    }

    public void resetShop(int bagId) {
        AsyncTask<String, Integer, String> executeUpdate = executeUpdate(new String[] { RESET_SHOP,
                BAG_ID, Integer.toString(bagId) });
        updateView(executeUpdate, ShopParser.class.getName());
    }

    @Override
    public void useItem(int pcId, int pcType, int itemId) {

    }

    /**
     * params are sent unchanged, so the caller supplies the action name and all key/value pairs.
     */
    public void refreshShop(String[] params) {
        AsyncTask<String, Integer, String> executeUpdate = executeUpdate(params);
        updateView(executeUpdate, ShopParser.class.getName());
    }

    @Override
    public void buyItem(int itemId, int shopType) {

        // itemId 12 and shopType 2 give {"buyItem","items[id]","12","items[shopType]","2"}.
        AsyncTask<String, Integer, String> executeUpdate = executeUpdate(new String[] { BUY_ITEM,
                ITEMS_ID, Integer.toString(itemId), ITEMS_SHOP_TYPE, Integer.toString(shopType) });
        updateView(executeUpdate, ShopParser.class.getName());
    }

    @Override
    public void sellItem(String itemsJson, int pcId, int locationType) {

    }

    @Override
    public void move(int itemId, int locationType) {

    }
}
