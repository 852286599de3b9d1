/*
 * Auction house actions (filtered item search, bid and byuout) each pass a route and name/value
 * pairs to the inherited executeUpdate. Each hands the returned task to updateView with the
 * AuctionHouseItemSearchEntityParser class name, so all three results go through the same parser.
 */
package org.dravanex.android.mvc.controller.auctionhouse;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.auctionhouse.AuctionHouseItemSearchEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class AuctionHouseItemActionController extends AbstractController {

    /**
     * Puts the caller's filter JSON under a "filters" key. The data string is inserted verbatim
     * and is not escaped or validated.
     */
    private static String FILTERS_FORMAT = "{ \"filters\" : %s }";

    public AuctionHouseItemActionController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    public void searchItems(int race, int type, int page, int sort, int sortType, String data){

        // For data "[1,2]" this yields { "filters" : [1,2] }. A null data gives the text null in
        // its place, because String.format prints null that way.
        String newData = String.format(FILTERS_FORMAT, data);

        // The route comes first, then alternating key and value strings. Every numeric argument is
        // converted with String.valueOf, so race 4 is sent as "4".
        AsyncTask<String, Integer, String> task = executeUpdate(
            "auction",
            "jsonRequest", newData,
            "pcId", String.valueOf(race),
            "pcType", String.valueOf(type),
            "page", String.valueOf(page),
            "sortBy", String.valueOf(sort),
            "sortType", String.valueOf(sortType));

        updateView(task, AuctionHouseItemSearchEntityParser.class.getName());
    }

    public void bid(int offerId, int cost) {
        AsyncTask<String, Integer, String> task = executeUpdate(
            "bidOffer",
            "offerId", String.valueOf(offerId),
            "gold", String.valueOf(cost));

        updateView(task, AuctionHouseItemSearchEntityParser.class.getName());
    }


    public void byuout(int offerId) {
        AsyncTask<String, Integer, String> task = executeUpdate(
            "buyOfferedItem",
            "offerId", String.valueOf(offerId));

        updateView(task, AuctionHouseItemSearchEntityParser.class.getName());

    }
}
