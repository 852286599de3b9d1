/*
 * Handles the guild stash screen: moving and using items, upgrading and refreshing the stash, and
 * changing location permissions. Requests are built by executeUpdate from an action name and
 * key/value pairs. Most replies go through updateView with GuildStashEntityParser. move uses
 * ActionStatusEntityParser instead, and useItem uses InventoryEntityParser, so those replies are
 * read as a status or as an inventory.
 */
package org.dravanex.android.mvc.controller.guildstash;

import android.os.AsyncTask;
import android.util.Log;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.guildstash.GuildStashEntityParser;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.gson.moveitem.ActionStatusEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;

public class GuildStashController extends AbstractController implements AbstractItemActionControllerInterface {

	private static final String GUILD_STASH = "guildStash";
	private static final String UPGRADE = "guildStashUpgrade";
	private static final String ROUTE = "route";
	private static final String PC_TYPE = "pcType";
	private static final String PC_ID = "pcId";
	private static final String MOVE_ITEM = "moveItem";
	
	public GuildStashController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

	/**
	 * Sends the moved items as one JSON string, together with the guild stash route and the owning
	 * character's id and type. The task from executeUpdate is not handed to updateView, so this
	 * method delivers nothing to the listener itself.
	 */
	public void saveMovedItems(String jsonRequest, int pcId, int pcType) {
		Log.d("JSON",jsonRequest);
		executeUpdate(MOVE_ITEM, "jsonRequest", jsonRequest, ROUTE, GUILD_STASH, PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType));
	}
	
	public void upgradeGuildStash() {
		AsyncTask<String, Integer, String> asyncTask = executeUpdate(UPGRADE);
		updateView(asyncTask, GuildStashEntityParser.class.getName());
	}

	public void refreshGuildStash() {
		AsyncTask<String, Integer, String> task = executeUpdate(GUILD_STASH);
		updateView(task, GuildStashEntityParser.class.getName());
	}

	/**
	 * locationType sits in key position, so it names the parameter that carries permissionIndex.
	 * For locationType "x" and index 2, the request holds locationId and then the key x with the
	 * value "2".
	 */
	public void guildStashUpdatePermission(int locationId, String locationType,
			int permissionIndex) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildStashUpdatePermissions", "locationId", Integer.toString(locationId),
				locationType, Integer.toString(permissionIndex));
		updateView(task, GuildStashEntityParser.class.getName());
	}

	@Override
	public void buyItem(int itemId, int shopType) {
		
	}

	@Override
	public void sellItem(String jsonRequest, int pcId, int pcType) {
		
	}

	@Override
	public void move(int itemId, int location) {
		AsyncTask<String, Integer, String> task = executeUpdate("moveItemTo", "itemId", Integer.toString(itemId), 
				"locationType", Integer.toString(location));
		updateView(task, ActionStatusEntityParser.class.getName());
	}

	@Override
	public void useItem(int pcId, int pcType, int itemId) {
		AsyncTask<String, Integer, String> task = executeUpdate("useItem", "pcId", Integer.toString(pcId), "pcType", 
				Integer.toString(pcType), "id", Integer.toString(itemId));
		updateView(task, InventoryEntityParser.class.getName());
	}

}
