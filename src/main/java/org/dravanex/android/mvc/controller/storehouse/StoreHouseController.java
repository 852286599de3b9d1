/*
 * Builds storehouse and auction requests, wrapping caller-supplied JSON in small templates and
 * sending it as the jsonRequest parameter through executeUpdate. Every request that is sent passes
 * its reply to updateView with StoreHouseEntityParser, so one parser handles selling, moving,
 * listing and offers.
 */
package org.dravanex.android.mvc.controller.storehouse;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.storehouse.StoreHouseEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class StoreHouseController extends AbstractController {
	
	private static final String AUCTION_ITEMS = "auctionItems";
	private static final String PLACE_OFFER = "placeOffer";
	private static final String MOVE = "storehouse/move";
	private static final String SELL_ITEM = "storehouse/sell"; 

	private static final String ITEM_INFO = "{ \"itemInfo\" : %s}"; //$NON-NLS-1$

	private static final String LOCATION_ID = "locationId"; //$NON-NLS-1$
	private static final String CATEGORY_ID = "categoryId"; //$NON-NLS-1$

	/**
	 * Both sellItem and move wrap their argument with this template: item [{"id":5}] becomes {
	 * "items" : [{"id":5}] }.
	 */
	private static String ITEMS_FORMAT = "{ \"items\" : %s }"; //$NON-NLS-1$
	
	public StoreHouseController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

	public void buyItem(int id, int price) {
		
	}

	public void sellItem(String item) {
		String items = String.format(ITEMS_FORMAT, item);
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{SELL_ITEM, "jsonRequest", items});		
		updateView(response, StoreHouseEntityParser.class.getName());
	}

	public void move(String map, String pcInternalId) {
		String items = String.format(ITEMS_FORMAT, map);
		// The pcInternalId string goes unchanged under the "location" key, next to the wrapped
		// items.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{MOVE, "jsonRequest", items, "location", pcInternalId});		
		updateView(response, StoreHouseEntityParser.class.getName());
	}

	public void loadItemsFrom(int categoryId, int locationId){
		// For locationId 3 the array is {"auctionItems", "locationId", "3"}.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{AUCTION_ITEMS, LOCATION_ID, String.valueOf(locationId)});
		updateView(response, StoreHouseEntityParser.class.getName());
	}
	
	public void postOffer(String item){
		// Offers use the ITEM_INFO template instead, so an item {"a":1} is sent as { "itemInfo" :
		// {"a":1}}.
		String paramsFormated = String.format(ITEM_INFO, item);
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{PLACE_OFFER, "jsonRequest", paramsFormated});
		updateView(response, StoreHouseEntityParser.class.getName());
	}
}
