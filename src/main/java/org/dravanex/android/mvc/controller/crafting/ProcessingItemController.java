/*
 * Item processing. process builds its argument list at run time because the number of bonus pairs
 * varies, then turns it into an array for executeUpdate. endNow sends a fixed recipe and list pair
 * to "crafting/item/endnow". Both hand the task to updateView with the ProcessingItemParser class
 * name.
 */
package org.dravanex.android.mvc.controller.crafting;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.crafting.ProcessingItemParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class ProcessingItemController extends AbstractController {

    private static final String CRAFTING_ITEM_PROCESS = "crafting/item/process";
    private static final String CRAFTING_ITEM_ENDNOW = "crafting/item/endnow";

    private static final String RECIPE_ID = "recipeId";
    private static final String LIST_ID = "listId";
    private static final String AMOUNT = "amount";
    private static final String DILIGENCE = "diligence";
    /**
     * The "[]" suffix lets the same key repeat once for each chosen bonus.
     */
    private static final String CHOICE_BONUSES = "choiceBonuses[]";

    public ProcessingItemController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    public void process(String recipeId, String listId, int amount, int diligence, List<Integer> bonuse) {
        // Order matters here: the route must be the first element, followed by key/value pairs, in
        // the same layout as the varargs calls elsewhere.
        final List<String> params = new ArrayList<>();

        params.add(ProcessingItemController.CRAFTING_ITEM_PROCESS);

        params.add(ProcessingItemController.RECIPE_ID);
        params.add(recipeId);

        params.add(ProcessingItemController.LIST_ID);
        params.add(listId);

        params.add(ProcessingItemController.AMOUNT);
        params.add(Integer.toString(amount));

        params.add(ProcessingItemController.DILIGENCE);
        params.add(Integer.toString(diligence));

        // Each bonus adds its own pair, so bonuses [3, 7] append "choiceBonuses[]", "3",
        // "choiceBonuses[]", "7". An empty list adds nothing, and a null list throws a
        // NullPointerException at isEmpty.
        if (!bonuse.isEmpty()) {
            for (Integer i : bonuse) {
                params.add(ProcessingItemController.CHOICE_BONUSES);
                params.add(String.valueOf(i));
            }
        }
        // Converts the list to the String array that the varargs executeUpdate accepts, keeping
        // the element order.
        final String[] paramsStr = params.toArray(new String[params.size()]);

        final AsyncTask<String, Integer, String> task = executeUpdate(paramsStr);

        updateView(task, ProcessingItemParser.class.getName());
    }

    /**
     * recipeId and listId are both sent as given, with no substitution for null.
     */
    public void endNow(String recipeId, String listId) {
        AsyncTask<String, Integer, String> task = executeUpdate(ProcessingItemController.CRAFTING_ITEM_ENDNOW,
            ProcessingItemController.RECIPE_ID, recipeId,
            ProcessingItemController.LIST_ID, listId);

        updateView(task, ProcessingItemParser.class.getName());
    }
}
