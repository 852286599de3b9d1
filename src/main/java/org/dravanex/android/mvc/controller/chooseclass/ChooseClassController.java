/*
 * Sends the chosen class id to the "updateClass" route and has updateView handle the result with
 * the ChooseClassParser class name.
 */
package org.dravanex.android.mvc.controller.chooseclass;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.chooseclass.ChooseClassParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class ChooseClassController extends AbstractController {

    private static final String CHOOSE_CLASS = "updateClass";
    private static final String CLASS_ID = "classId";

    public ChooseClassController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * classId is converted with String.valueOf, so 3 is sent as "3".
     */
    public void chooseClass(int classId) {
        AsyncTask<String, Integer, String> saveCharacterDataTask =
            executeUpdate(CHOOSE_CLASS,
                CLASS_ID, String.valueOf(classId));

        updateView(saveCharacterDataTask, ChooseClassParser.class.getName());

    }
}
