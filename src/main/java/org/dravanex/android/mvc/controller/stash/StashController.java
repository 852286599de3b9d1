/*
 * Sends stash actions through the inherited executeUpdate, each as an action name followed by
 * parameter name/value pairs. Most replies go to updateView with a parser for the view to refresh:
 * ActionStatusEntityParser for an item move, InventoryEntityParser after using an item, and
 * StashEntityParser for upgrade, move and refresh. It also supplies the
 * AbstractItemActionControllerInterface methods.
 */
package org.dravanex.android.mvc.controller.stash;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.gson.moveitem.ActionStatusEntityParser;
import org.dravanex.android.gson.stash.StashEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;

public class StashController extends AbstractController implements AbstractItemActionControllerInterface{

	private static final String STASH = "stash"; //$NON-NLS-1$
	
	private static final String MOVE_ITEM = "moveItem"; //$NON-NLS-1$
	private static final String ROUTE = "route"; //$NON-NLS-1$
	private static final String PC_ID = "pcId";          //$NON-NLS-1$
	private static final String PC_TYPE = "pcType";      //$NON-NLS-1$
	
	private static final String UPGRADE = "stash/upgrade"; //$NON-NLS-1$
	private static final String MOVE = "stash/move"; //$NON-NLS-1$
	
	public StashController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

	@Override
	public void move(int itemId, int pcId) {
		// The pcId argument is sent under the "locationType" key, not "pcId".
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{"moveItemTo", "itemId", Integer.toString(itemId), "locationType", Integer.toString(pcId)});
		updateView(response, ActionStatusEntityParser.class.getName());		
	}

	public void saveMovedItems(String map, int pcId, int pcType){
		// Its AsyncTask is not passed to updateView, so no view update is requested; the map
		// string is sent unchanged as jsonRequest with route fixed to "stash".
		executeUpdate(new String[]{MOVE_ITEM, "jsonRequest", map, ROUTE, STASH, PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType)});
	}

	@Override
	public void useItem(int pcId, int pcType, int itemId) {
		// For pcId 1, pcType 2 and itemId 7 the array is {"useItem", "pcId", "1", "pcType", "2",
		// "id", "7"}.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{"useItem", PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType), "id", Integer.toString(itemId)});
		updateView(response, InventoryEntityParser.class.getName());		
	}

	@Override
	public void buyItem(int id, int price) {}

	@Override
	public void sellItem(String items, int type, int id) {}

	/**
	 * Upgrades player's stash
	 */
	public void upgradeStash(){
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{UPGRADE});
		updateView(response, StashEntityParser.class.getName());		
	}

	/**
	 * Moves stash
	 */
	public void moveStash(){
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{MOVE});
		updateView(response, StashEntityParser.class.getName());		
	}

	/**
	 * Refreshes stash
	 */
	public void refreshStash() {
		// Sends only the action name with no parameters, as upgrade and move do.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{STASH});
		updateView(response, StashEntityParser.class.getName());		
	}

}
