package org.dravanex.android.mvc.controller.mine;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.mine.MineEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class MineController extends AbstractController {

	private static final String MINE_DIGGING_ENDNOW = "mine/digging/endnow";
	private static final String MINE_DIGGING = "mine/digging";

	private static final String BUILDING_ID = "buildingId";
	private static final String RESOURCE_ID = "resourceId";
	private static final String DILIGENCE = "diligence";
	/**
	 * Server key for the mining quantity passed to digging.
	 */
	private static final String TRIALS = "trials";

	/**
	 * Mine controller
	 * @param responseListener
	 */
	public MineController(OnGetResponseListener responseListener) {
		super(responseListener);
	}
	
	/**
	 * Ends digin now for mine buidling
	 * @param buildingId - mine buidling id
	 */
	public void endNow(int buildingId){
		// Finishes digging at once for this building; the reply is parsed as a mine entity.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{MINE_DIGGING_ENDNOW, BUILDING_ID, Integer.toString(buildingId)});
	    updateView(response, MineEntityParser.class.getName());
	}
	
	/**
	 * Starts digging
	 * @param resourceId - id of the mine resource
	 * @param buildingId - buildings id
	 * @param quantity - mining quantity
	 * @param dilligenceValue - dilligence value
	 */
	public void digging(int resourceId, int buildingId, int quantity, int dilligenceValue){
		// quantity goes out as trials and dilligenceValue as diligence, e.g. digging(3, 7, 5, 2)
		// sends resourceId=3, buildingId=7, trials=5, diligence=2.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{MINE_DIGGING, RESOURCE_ID, Integer.toString(resourceId), BUILDING_ID, Integer.toString(buildingId), TRIALS, Integer.toString(quantity), DILIGENCE, Integer.toString(dilligenceValue)});
		updateView(response, MineEntityParser.class.getName());
	}

}
