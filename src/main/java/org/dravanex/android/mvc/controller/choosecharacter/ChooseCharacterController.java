/*
 * Saves profile data through the "saveProfile" route. One method sends id and gender, the other
 * also sends a name, and both give the task to updateView with the HeroProfileParser class name.
 */
package org.dravanex.android.mvc.controller.choosecharacter;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.HeroProfileParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class ChooseCharacterController extends AbstractController {

    private static final String SAVE_PROFILE = "saveProfile";
    private static final String ID = "id";
    private static final String GENDER = "gender";

    public ChooseCharacterController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * Sends only the id and gender pairs. No "name" pair is included in this call.
     */
    public void saveCharacterImage(int id, int gender) {
        AsyncTask<String, Integer, String> saveCharacterDataTask =
            executeUpdate(SAVE_PROFILE,
                ID, Integer.toString(id),
                GENDER, Integer.toString(gender));

        updateView(saveCharacterDataTask, HeroProfileParser.class.getName());
    }

    /**
     * Same pairs as saveCharacterImage plus a "name" pair. characterName is passed as given, with
     * no trim or null check here.
     */
    public void saveCharacterNameAndImage(int id, int gender, String characterName) {
        AsyncTask<String, Integer, String> saveCharacterDataTask =
            executeUpdate(SAVE_PROFILE,
                ID, Integer.toString(id),
                GENDER, Integer.toString(gender),
                "name", characterName);

        updateView(saveCharacterDataTask, HeroProfileParser.class.getName());
    }
}
