/*
 * Requests map zone views and travel actions. Zone lookups and the no-argument endTravel pass
 * false first to executeUpdate and have their replies read by MapZoneEntityParser. travelTo and
 * endTravel(boolean) use the other executeUpdate form and TravelToEntityParser. buyAp goes through
 * updateUIOnDifferentRout with only its route name.
 */
package org.dravanex.android.mvc.controller.map;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.mapzone.MapZoneEntityParser;
import org.dravanex.android.gson.mapzone.TravelToEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class MapController extends AbstractController {

    private static final String MAP_ZONE = "mapZone";
    private static final String NODE_TYPE = "nodeType";
    private static final String NODE_ID = "nodeId";
    private static final String BUY_AP = "buyAp";
    private static final String TRAVEL_TO = "travelTo";
    private static final String CANCEL_TRAVEL = "cancelTravel";
    private static final String END_TRAVEL = "endTravel";

    public MapController(OnGetResponseListener listener) {
        super(listener);
    }

    public void showLocation(int locationId, int locationType) {
        // Sends both node id and node type. The overload below drops the id, and
        // showCurrentLocation drops both.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(false, new String[] {
                MAP_ZONE, NODE_ID, Integer.toString(locationId), NODE_TYPE, Integer.toString(locationType) });
        updateView(asyncTask, MapZoneEntityParser.class.getName());
    }

    public void showLocation(int locationType) {
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(false, new String[] {MAP_ZONE, NODE_TYPE,
                Integer.toString(locationType)});
        updateView(asyncTask, MapZoneEntityParser.class.getName());
    }

    public void showCurrentLocation() {
        // The bare mapZone route, with no node parameters.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(false, new String[] {MAP_ZONE});
        updateView(asyncTask, MapZoneEntityParser.class.getName());
    }

    public void endTravel(boolean cancelTravel) {
        // The flag is sent as the text "true" or "false" under cancelTravel.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[] {
                END_TRAVEL, CANCEL_TRAVEL, Boolean.toString(cancelTravel) });
        updateView(asyncTask, TravelToEntityParser.class.getName());
    }

    public void endTravel() {
        // Same endTravel route but without cancelTravel, and its reply is read as a map zone
        // rather than as travel data.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(false, new String[] {
                END_TRAVEL });
        updateView(asyncTask, MapZoneEntityParser.class.getName());
    }

    public void travelTo(int nodeId, int nodeType) {
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[] {
                TRAVEL_TO, NODE_ID, Integer.toString(nodeId), NODE_TYPE, Integer.toString(nodeType) });
        updateView(asyncTask, TravelToEntityParser.class.getName());
    }

    public void buyAp() {
        // No task or parser is built here; only the buyAp route name is handed over.
        updateUIOnDifferentRout(BUY_AP);
    }

}
