/*
 * Sends inventory requests for one character, named by pcId and pcType, through the inherited
 * executeUpdate. Each returned task goes to updateView along with the name of the parser class
 * that should read the reply. Every reply is read as inventory data except the one from move,
 * which is read as an action status. Item lists passed in as strings are first wrapped in a JSON
 * object with a single items field.
 */
package org.dravanex.android.mvc.controller.inventory;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.gson.moveitem.ActionStatusEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;

public class InventoryController extends AbstractController implements AbstractItemActionControllerInterface {

    private static final String HERO_LOAD = "heroLoad";
    private static final String PC_TYPE = "pcType";
    private static final String PC_ID = "pcId";
    private static final String MOVE_ITEM = "moveItem";
    private static final String REPAIR_EQUIPMENT = "repairEquipment";
    private static final String USE_ITEM = "useItem";
    private static final String STACK_ITEM = "stackItem";

    /**
     * Wraps a caller's item list as a JSON object. For example, "[3,7]" becomes { "items" : [3,7]
     * }. The text is inserted as is, so the caller must already pass a valid JSON value.
     */
    private static String ITEMS_FORMAT = "{ \"items\" : %s }";

    public InventoryController(OnGetResponseListener listener) {
        super(listener);
    }

    public void repairPuppetItems(int pcId, int pcType) {
        // The request array holds the route constant first, followed by name and value pairs. Here
        // those pairs are pcId then pcType.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[] {
                REPAIR_EQUIPMENT, PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType) });
        updateView(asyncTask, InventoryEntityParser.class.getName());;
    }

    public void updatePuppet(int pcId, int pcType) {
        // Only this inventory call passes false as the first argument to executeUpdate. It uses
        // the same heroLoad route as refreshInventory but adds an explicit pcId and pcType.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(false, new String[] {
                HERO_LOAD, PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType) });
        updateView(asyncTask, InventoryEntityParser.class.getName());
    }

    public void saveMovedItems(String items, int pcId, int pcType) {
        // The parameter is reassigned, so from here on items holds the wrapped object rather than
        // the raw list.
        items = String.format(ITEMS_FORMAT, items);

        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[] {
                MOVE_ITEM, "jsonRequest", items, PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType) });
        updateView(asyncTask, InventoryEntityParser.class.getName());
    }

    @Override
    public void useItem(int pcId, int pcType, int itemId) {
        // The item goes under the plain key "id", after the character pair.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[] {
                USE_ITEM, PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType), "id", Integer.toString(itemId) });
        updateView(asyncTask, InventoryEntityParser.class.getName());
    }

    public void stackItems(String items, int pcId, int pcType) {
        // Stacking wraps items the same way as saveMovedItems and differs only in using the
        // stackItem route.
        items = String.format(ITEMS_FORMAT, items);

        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[] {
                STACK_ITEM, "jsonRequest", items, PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType) });
        updateView(asyncTask, InventoryEntityParser.class.getName());
    }

    @Override
    public void buyItem(int itemId, int shopType) {
    }

    @Override
    public void sellItem(String items, int puppetId, int puppetType) {
        // Selling reuses the moveItem route with a wrapped item list. It puts pcType before pcId
        // in the array, and the reply is still read as inventory.
        items = String.format(ITEMS_FORMAT, items);

        AsyncTask<String, Integer, String> task = executeUpdate(new String[] {
                MOVE_ITEM, "jsonRequest", items, PC_TYPE, Integer.toString(puppetType), PC_ID, Integer.toString(puppetId)});
        updateView(task, InventoryEntityParser.class.getName());
    }

    @Override
    public void move(int itemId, int locationType) {
        // The item and its target location go under their own keys on the moveItemTo route, with
        // no character pair.
        AsyncTask<String, Integer, String> task = executeUpdate(new String[] {
                "moveItemTo", "itemId", Integer.toString(itemId), "locationType", Integer.toString(locationType) });
        // This reply is read by ActionStatusEntityParser instead of the inventory parser used
        // everywhere else.
        updateView(task, ActionStatusEntityParser.class.getName());
    }

    public void refreshInventory() {
        // Sends heroLoad with no parameters at all, unlike updatePuppet.
        AsyncTask<String, Integer, String> task = executeUpdate(new String[] {HERO_LOAD});
        updateView(task, InventoryEntityParser.class.getName());
    }
    
    public void loadCraftingPuppet() {
    	// The same heroLoad route with one extra pair, crafting set to "true".
    	AsyncTask<String, Integer, String> task = executeUpdate(new String[] {HERO_LOAD, "crafting", "true" });
        updateView(task, InventoryEntityParser.class.getName());
    }

}
