/*
 * Sends quest actions through AbstractController. Each public method builds an action name
 * followed by alternating key/value strings, hands them to executeUpdate, and passes the returned
 * AsyncTask to updateView with the TavernQuestsEntityParser class name. Ints and booleans are
 * turned into strings first, so every value travels as text. The listener given to the constructor
 * is passed to the superclass, and this class keeps no state of its own.
 */
package org.dravanex.android.mvc.controller.tavern;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.tavern.TavernQuestsEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class QuestController extends AbstractController {

    private static final String QUESTS_DELIVER  = "quests/deliver";
    /**
     * These request keys are shared by all three quest actions, and the value after each key comes
     * from the method arguments.
     */
    private static final String QUEST_ID        = "questId";
    private static final String BUILDING_ID     = "buildingId";
    private static final String BUILDING_NAME   = "buildingName";
    private static final String QUESTS_ACCEPT   = "quests/accept";
    private static final String QUESTS_ABANDON  = "quests/abandon";
    private static final String PROVINCE_ID     = "provinceId";

    public QuestController(OnGetResponseListener listener) {
        super(listener);
    }

    /**
     * Example: collectReward(7, 3, "Inn") sends "quests/deliver" with questId "7", buildingId "3"
     * and buildingName "Inn".
     */
    public void collectReward(int questId, int buildingId, String buildingName) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                QUESTS_DELIVER,
                QUEST_ID, Integer.toString(questId),
                BUILDING_ID, Integer.toString(buildingId),
                BUILDING_NAME, buildingName
        );
        updateView(task, TavernQuestsEntityParser.class.getName());
    }

    public void abandonQuest(int questId, int buildingId, String buildingName) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                QUESTS_ABANDON,
                QUEST_ID, Integer.toString(questId),
                BUILDING_ID, Integer.toString(buildingId),
                BUILDING_NAME, buildingName
        );
        updateView(task, TavernQuestsEntityParser.class.getName());
    }

    /**
     * It uses the same argument layout as collectReward and abandonQuest; only the action name
     * differs.
     */
    public void acceptQuest(int questId, int buildingId, String buildingName) {
        AsyncTask<String, Integer, String> task = executeUpdate(
                QUESTS_ACCEPT,
                QUEST_ID, Integer.toString(questId),
                BUILDING_ID, Integer.toString(buildingId),
                BUILDING_NAME, buildingName
        );
        updateView(task, TavernQuestsEntityParser.class.getName());
    }

    private static final String QUEST_LOG       = "questLog";
    private static final String ACTIVE_QUEST   = "activeQuest";
    private static final String GET_DESCRIPTION = "getDescription";

    /**
     * It uses the plain "quests" action and takes buildingId as a String, so that value is passed
     * through without conversion. getDescription becomes "true" or "false".
     */
    public void loadQuestInBuilding(boolean getDescription, int questId, int activeQuest, String buildingId, String buildingName) {
        String action = "quests";
        AsyncTask<String, Integer, String> task = executeUpdate(
                action,
                GET_DESCRIPTION, Boolean.toString(getDescription),
                QUEST_ID, Integer.toString(questId),
                ACTIVE_QUEST, Integer.toString(activeQuest),
                BUILDING_ID, buildingId,
                BUILDING_NAME, buildingName
        );
        updateView(task, TavernQuestsEntityParser.class.getName());
    }

    /**
     * It uses the questLog action with provinceId, and the province name is sent under the
     * buildingName key.
     */
    public void loadQuestInProvince(boolean getDescription, int questId, int activeQuest, String provinceId, String provinceName) {
        String action = QUEST_LOG;
        AsyncTask<String, Integer, String> task = executeUpdate(
                action,
                GET_DESCRIPTION, Boolean.toString(getDescription),
                QUEST_ID, Integer.toString(questId),
                ACTIVE_QUEST, Integer.toString(activeQuest),
                PROVINCE_ID, provinceId,
                BUILDING_NAME, provinceName
        );
        updateView(task, TavernQuestsEntityParser.class.getName());
    }

}
