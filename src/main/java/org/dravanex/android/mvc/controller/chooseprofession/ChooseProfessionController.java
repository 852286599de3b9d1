/*
 * Profession choice and reset. chooseProfession sends a profession id and a gathering id to
 * "profession/choice". resetProfession sends no pairs to "profession/reset". Both pass the task to
 * updateView with the ChooseProfessionParser class name.
 */
package org.dravanex.android.mvc.controller.chooseprofession;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.chooseprofession.ChooseProfessionParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class ChooseProfessionController extends AbstractController {
    private static final String CHOOSE_PROFESSION = "profession/choice";
    private static final String RESET_PROFESSION = "profession/reset";

    private static final String PROFESSION_ID = "professionId";

    private static final String GATHERING_ID = "gatheringId";

    public ChooseProfessionController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * gatherId is sent under the key "gatheringId". Both ids go through String.valueOf, so 2 and 5
     * become "2" and "5".
     */
    public void chooseProfession(int professionId, int gatherId) {

        AsyncTask<String, Integer, String> task = executeUpdate(ChooseProfessionController.CHOOSE_PROFESSION,
            ChooseProfessionController.PROFESSION_ID, String.valueOf(professionId),
            ChooseProfessionController.GATHERING_ID, String.valueOf(gatherId));

        updateView(task, ChooseProfessionParser.class.getName());
    }

    /**
     * Only the route is passed, so executeUpdate receives a single argument and no key/value
     * pairs.
     */
    public void resetProfession() {
        AsyncTask<String, Integer, String> task = executeUpdate(ChooseProfessionController.RESET_PROFESSION);
        updateView(task, ChooseProfessionParser.class.getName());
    }
}
