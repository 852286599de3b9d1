/*
 * Resource processing. process sends recipe id, amount and diligence to
 * "crafting/resource/process", and endNow sends only the recipe id to "crafting/resource/endnow".
 * Both hand the task to updateView with the ProcessingResourcesParser class name.
 */
package org.dravanex.android.mvc.controller.crafting;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.crafting.ProcessingResourcesParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class ProcessingResourcesController extends AbstractController {
    private static final String CRAFTING_RESOURCE_PROCESS = "crafting/resource/process";
    private static final String CRAFTING_RESOURCE_ENDNOW = "crafting/resource/endnow";

    private static final String RECIPE_ID = "recipeId";
    private static final String AMOUNT = "amount";
    private static final String DILIGENCE = "diligence";

    public ProcessingResourcesController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * Unlike ProcessingItemController.process, no list id or bonus pairs are sent. amount and
     * diligence go through Integer.toString, so amount 10 is sent as "10".
     */
    public void process(String recipeId, int amount, int diligence) {

        AsyncTask<String, Integer, String> task = executeUpdate(ProcessingResourcesController.CRAFTING_RESOURCE_PROCESS,
            ProcessingResourcesController.RECIPE_ID, recipeId,
            ProcessingResourcesController.AMOUNT, Integer.toString(amount),
            ProcessingResourcesController.DILIGENCE, Integer.toString(diligence));

        updateView(task, ProcessingResourcesParser.class.getName());
    }

    /**
     * Sends only the "recipeId" pair and no list id, and passes recipeId as given.
     */
    public void endNow(String recipeId) {
        final AsyncTask<String, Integer, String> task = executeUpdate(ProcessingResourcesController.CRAFTING_RESOURCE_ENDNOW,
            ProcessingResourcesController.RECIPE_ID, recipeId);

        updateView(task, ProcessingResourcesParser.class.getName());
    }
}
