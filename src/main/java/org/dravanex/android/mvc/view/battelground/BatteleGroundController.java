/*
 * Sends battle requests and hands the pending task plus a parser class name to updateView from
 * AbstractController, so the response is parsed for the view. startBattle flattens the dungeon and
 * soldier placements into one key/value string array; healHero converts a prefixed hero id into a
 * numeric id and a side code. Auto-fill toggling sends a request without passing its task to
 * updateView.
 */
package org.dravanex.android.mvc.view.battelground;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.mvc.controller.AbstractController;

public class BatteleGroundController extends AbstractController {

    private static final String BATTLE_START = "battle/start";
    private static final String DUNGEON_ID = "dungeonId";
    private static final String BATTLE_HERO_FILL = "battle/heroFill";
    private static final String PC_ID = "pcId";
    private static final String PC_TYPE = "pcType";
    private static final String POTION_TYPE = "potionType";
    private static final String BATTLE_AUTO_FILL = "battle/autoFill";
    private static final String AUTOFILL = "autofill";

    public BatteleGroundController(OnGetResponseListener listener) {
        super(listener);
    }
    
    /**
     * The array holds the path, the dungeon key/value pair and three key/value pairs per soldier,
     * so two soldiers need 3 + 2 * 6 = 15 slots. Soldier keys are indexed by position, as
     * left[0][id], left[0][x], left[0][y].
     */
    public void startBattle(String dungeonId, BattleGroundEntity.Soldier[] players) {        
        String[] params = new String[3 + players.length * 6];
        int i = 0;
        int j = 0;

        params[i++] = BATTLE_START;

        // dungeon
        params[i++] = DUNGEON_ID;
        params[i++] = dungeonId;

        // left;
        for(BattleGroundEntity.Soldier s : players) {
            params[i++] = "left[" + j + "][id]";
            params[i++] = s.getId();
            
            params[i++] = "left[" + j + "][x]";
            params[i++] = Integer.toString(s.getX());
            
            params[i++] = "left[" + j + "][y]";
            params[i++] = Integer.toString(s.getY());     
            j++;
        }
        AsyncTask<String, Integer, String>  t = executeUpdate(false, params);
        updateView(t, BattleGroundEntityParser.class.getName());
    }

    public void healHero(int fillIn, String id) {
        int[] idAndType = getHeroIdAndType(id);
        
        AsyncTask<String, Integer, String>  t = executeUpdate(BATTLE_HERO_FILL,
                PC_ID, Integer.toString(idAndType[0]),
                PC_TYPE, Integer.toString(idAndType[1]),
                POTION_TYPE, Integer.toString(fillIn)
                );
        updateView(t, HeroFillEntityParser.class.getName());
    }

    /**
     * Reads the first character as the side and the rest as the number: "h12" gives {12, 1}, "m3"
     * gives {3, 2}, and any other prefix gives side 0. A non-numeric remainder throws
     * NumberFormatException, and an empty id throws from substring.
     */
    private int[] getHeroIdAndType(String id) {
        int i = Integer.parseInt(id.substring(1, id.length()));
        char firstChar = id.charAt(0);
        int side = 0;
        if (firstChar == 'm') {
            side = 2;
        } else if (firstChar == 'h') {
            side = 1;
        }
        return new int[] {i,side};

    }

    /**
     * The returned task is discarded, so no parser or view update follows this request.
     */
    public void toggleAutoFill(int auto) {
        executeUpdate(false, BATTLE_AUTO_FILL,
                AUTOFILL, Integer.toString(auto)
                );
    }
}
