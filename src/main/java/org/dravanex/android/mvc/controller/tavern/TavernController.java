/*
 * Drives tavern requests for work shifts, collecting gold, mercenary listings and hiring, and
 * quest lists. Each method passes an action name and optional key/value strings to executeUpdate,
 * then gives the resulting AsyncTask to updateView with the parser class that matches the reply.
 * Work actions use the work parser, listing and hiring use the mercs parser, the price check uses
 * the cancel-work parser, and quest actions use the quests parser. No fields are written, so calls
 * do not depend on each other's order.
 */
package org.dravanex.android.mvc.controller.tavern;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.tavern.TavernCancelWorkEntityParser;
import org.dravanex.android.gson.tavern.TavernMercsEntityParser;
import org.dravanex.android.gson.tavern.TavernQuestsEntityParser;
import org.dravanex.android.gson.tavern.TavernWorkEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class TavernController extends AbstractController {

    private static final String BEGIN_WORK = "beginWork";
    private static final String STEP = "step";
    private static final String CANCEL_WORK = "cancelWork";
    private static final String COLLECT_GOLD = "collectGold";
    private static final String QUEST_LOG = "questLog";
    private static final String WORK = "work";
    private static final String PROVINCE_ID = "provinceId";
    private static final String REFRESH_TAVERN = "refreshTavern";
    private static final String HIRE_MERC = "hireMerc";
    private static final String LOCATION = "location";
    private static final String PC_ID = "pcId";

    public TavernController(OnGetResponseListener listener) {
        super(listener);
    }

    /**
     * The time argument is sent under the step key; for example, beginWork(2) sends beginWork with
     * step "2".
     */
    public void beginWork(int time) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                BEGIN_WORK,
                STEP, Integer.toString(time)
        );
        updateView(task, TavernWorkEntityParser.class.getName());
    }

    /**
     * It sends cancelWork with confirm set to "true". getWorkPrice sends the same action without
     * confirm and reads the reply with a different parser.
     */
    public void cancelWork() {
        String confirm = "confirm";
        AsyncTask<String, Integer, String> task = executeUpdate(
                CANCEL_WORK,
                confirm, "true"
        );
        updateView(task, TavernWorkEntityParser.class.getName());
    }

    public void collectGold() {
        AsyncTask<String, Integer, String> task = executeUpdate(
                COLLECT_GOLD
        );
        updateView(task, TavernWorkEntityParser.class.getName());
    }

    public void refreshWorkTab() {
        AsyncTask<String, Integer, String> task = executeUpdate(
                WORK
        );
        updateView(task, TavernWorkEntityParser.class.getName());
    }

    public void refreshTavernWithDimonds() {
        AsyncTask<String, Integer, String> task = executeUpdate(
                REFRESH_TAVERN
        );
        updateView(task, TavernMercsEntityParser.class.getName());
    }

    /**
     * params is the whole argument list for executeUpdate, so it must start with the action name
     * followed by key/value pairs, like the lists the other methods build.
     */
    public void refreshTaver(String[] params) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                params
        );
        updateView(task, TavernMercsEntityParser.class.getName());

    }

    /**
     * It uses the same layout as refreshTaver, but the reply goes to the quests parser.
     */
    public void refreshQuests(String[] params) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                params
        );
        updateView(task, TavernQuestsEntityParser.class.getName());
    }

    /**
     * The tavern name is sent under the location key, and pcId is sent as its decimal string.
     */
    public void hireMerc(String tavernName, int pcId) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                HIRE_MERC,
                LOCATION, tavernName,
                PC_ID, Integer.toString(pcId)
        );
        updateView(task, TavernMercsEntityParser.class.getName());
    }

    public void getWorkPrice() {
        AsyncTask<String, Integer, String> task = executeUpdate(
                CANCEL_WORK
        );
        updateView(task, TavernCancelWorkEntityParser.class.getName());
    }

    public void loadProvinceQuestsFromQuestLog(int provinceId) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                QUEST_LOG,
                PROVINCE_ID, Integer.toString(provinceId)
        );
        updateView(task, TavernQuestsEntityParser.class.getName());
    }

}
