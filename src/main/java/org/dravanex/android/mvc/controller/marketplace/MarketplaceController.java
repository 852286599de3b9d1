/*
 * Sends marketplace resource requests and reads every reply with MarketplaceResourceEntityParser.
 * Each method builds a route plus name and value pairs for executeUpdate. loadItemType takes its
 * route from the caller, while buy, createBuy and sell use fixed marketResource routes.
 */
package org.dravanex.android.mvc.controller.marketplace;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.marketplace.MarketplaceResourceEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class MarketplaceController extends AbstractController {

    private static final String RESOURCE_ID = "resourceId";
    public static final String CREATE_BUY = "marketResource/doBuyCreate";
    public static final String SELL = "marketResource/doCreate";
    private static final String PRICE = "price";
    private static final String QUANTITY = "quantity";
    private static final String AVERAGE_PRICE = "avaragePrice";
    private static final String BUY = "marketResource/doBuy";

    public MarketplaceController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    public void loadItemType(String itemType, int id) {
        // The caller's itemType string is used as the route itself, followed only by resourceId.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[]{itemType, RESOURCE_ID, Integer.toString(id)});
        updateView(asyncTask, MarketplaceResourceEntityParser.class.getName());
    }

    public void buy(int quantity, int resourceId, int averagePrice) {
        // Buying sends an average price under the key "avaragePrice", spelled as in AVERAGE_PRICE,
        // rather than a fixed price.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[]{
                BUY, QUANTITY, Integer.toString(quantity), RESOURCE_ID, Integer.toString(resourceId), AVERAGE_PRICE, Integer.toString(averagePrice)});
        updateView(asyncTask, MarketplaceResourceEntityParser.class.getName());
    }

    public void createBuy(int quantity, int price, int resourceId) {
        // The argument order is quantity, price, resourceId, which differs from sell's quantity,
        // resourceId, price. Callers of the two must not swap them.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[]{
                CREATE_BUY, QUANTITY, Integer.toString(quantity), RESOURCE_ID, Integer.toString(resourceId), PRICE, Integer.toString(price)});
        updateView(asyncTask, MarketplaceResourceEntityParser.class.getName());
    }

    public void sell(int quantity, int resourceId, int price) {
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[]{
                SELL, QUANTITY, Integer.toString(quantity), PRICE, Integer.toString(price), RESOURCE_ID, Integer.toString(resourceId)});
        updateView(asyncTask, MarketplaceResourceEntityParser.class.getName());
    }

}
