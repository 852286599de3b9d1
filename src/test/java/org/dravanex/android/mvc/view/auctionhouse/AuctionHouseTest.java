/*
 * Drives the auction house (building type 10) through its search, sell and offers tabs. search
 * picks the category and type picker positions, runs the search and returns the results screen
 * that replaces it in the map's container. sellTab opens tab 1 and waits until the bags' Short
 * Sword shows. The tests tap list rows and dialog buttons, check each outcome by its toast, and
 * read the market state to work out the expected gold.
 */
package org.dravanex.android.mvc.view.auctionhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.MarketHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.mvc.view.storehouse.WeaponSlot;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.standin.MarketState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The auction house (building type 10): search, bid or buy out, post an offer from the bags. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class AuctionHouseTest {

    @Test
    public void searchForAxesThenBuyOneOut() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        // Picker positions 1 and 2 give the two axes.
        Fragment results = search(map, 1, 2);
        ListView list = results.getView().findViewById(R.id.auction_house_found_items);
        assertEquals("[Battle Axe, Hand Axe]", ViewFinder.itemNames(list).toString());
        // The gold is read from the market state before buying, so the expected header value is
        // computed rather than fixed.
        int gold = MarketState.number("hero.gold");
        // Row 1 is the Hand Axe, the second listed; its position and id are both passed as 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        View dialog = ViewFinder.dialog(results.getChildFragmentManager(), "bid_byout_dialog");
        assertEquals("120", ViewFinder.text(dialog, R.id.auction_house_dialog_buyout_value));
        dialog.findViewById(R.id.auction_house_dialog_buyout_btn).performClick();
        ViewFinder.toast("You bought Hand Axe for 120 gold.");
        MapHost.runUntil(() -> ViewFinder.itemNames(list).size() == 1);
        // formatResource formats the header value the same way the app does, from the gold minus
        // the 120 buyout.
        MapHost.runUntil(() -> ViewFinder.text(results.getView(), R.id.resources_gold).equals(NumberUtils.formatResource(gold - 120)));
    }

    @Test
    public void pageThroughAllLotsWhereABuyoutBeyondTheGoldOrALowBidIsRefused() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        // Category position 0 with no type lists every lot.
        Fragment results = search(map, 0, -1);
        ListView list = results.getView().findViewById(R.id.auction_house_found_items);
        // the longest time left first, four a page
        assertEquals("[Battle Axe, Runed Sword, Iron Sword, Hand Axe]", ViewFinder.itemNames(list).toString());
        // Row 1, the Runed Sword, has a buyout above the hero's gold; the dialog is closed
        // afterwards so the next lot opens its own.
        list.performItemClick(list.getChildAt(1), 1, 1);
        View expensive = ViewFinder.dialog(results.getChildFragmentManager(), "bid_byout_dialog");
        expensive.findViewById(R.id.auction_house_dialog_buyout_btn).performClick();
        ViewFinder.toast("Not enough gold.");
        expensive.findViewById(R.id.dialog_close_btn).performClick();

        results.getView().findViewById(R.id.auction_house_navigator_right_arrow).performClick();
        // The right arrow shows the second page, which holds the remaining two lots.
        MapHost.runUntil(() -> ViewFinder.itemNames(list).toString().equals("[Rusty Blade, Oak Shield]"));
        MarketHost.later();
        list.performItemClick(list.getChildAt(0), 0, 0);
        View dialog = ViewFinder.dialog(results.getChildFragmentManager(), "bid_byout_dialog");
        EditText offer = dialog.findViewById(R.id.auction_house_dialog_offer_enter_offer_field);
        offer.setText("60");
        dialog.findViewById(R.id.auction_house_dialog_bid_btn).performClick();
        // ten percent above the highest bid of 55
        ViewFinder.toast("The lowest bid is 61 gold.");
        // With 55 as the highest bid, 55 × 1.1 = 60.5, so 60 is refused and 61 is the lowest
        // accepted.
        offer.setText("61");
        MarketHost.later();
        dialog.findViewById(R.id.auction_house_dialog_bid_btn).performClick();
        ViewFinder.toast("You bid 61 gold on Rusty Blade.");
        // The list may be rebuilt after the bid, so its first row is checked for null before
        // reading its bid value.
        MapHost.runUntil(() -> list.getChildAt(0) != null
                && ViewFinder.text(list.getChildAt(0), R.id.auction_house_item_bid_value).equals("61"));
    }

    @Test
    public void postAnOfferForAnItemFromTheBags() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        Fragment host = MapHost.openBuilding(map, 10);
        AuctionHouseSellFragmentView sell = sellTab(host);
        // Ticking the first slot's tick container selects that item (the Short Sword) for the
        // offer.
        WeaponSlot slot = ViewFinder.all(sell.getView(), WeaponSlot.class).get(0);
        slot.getTickContainer().performClick();
        sell.getView().findViewById(R.id.store_house_publish_offer_btn).performClick();
        View dialog = ViewFinder.dialog(sell.getChildFragmentManager(), "offer_dialog");
        TextView start = dialog.findViewById(R.id.auction_house_offer_dialog_starting_price_field);
        TextView buyout = dialog.findViewById(R.id.auction_house_offer_dialog_buyout_price_field);
        View post = dialog.findViewById(R.id.auction_house_offer_dialog_post_offer_btn);
        // The starting price is prefilled with 40, its minimum. 30 is refused, and a buyout of 35
        // is refused because it is not above 40.
        assertEquals("40", start.getText().toString());
        start.setText("30");
        post.performClick();
        ViewFinder.toast("The starting price is at least 40 gold.");
        start.setText("40");
        buyout.setText("35");
        MarketHost.later();
        post.performClick();
        ViewFinder.toast("The buyout must be above the starting price.");
        buyout.setText("90");
        // With a buyout of 90 the dialog shows a commission of 5 before the offer is posted.
        assertEquals("5", ViewFinder.text(dialog, R.id.auction_house_offer_dialog_commison_value));
        MarketHost.later();
        post.performClick();
        ViewFinder.toast("Your offer for Short Sword is posted.");
        // The posted sword leaves the sell tab and appears under tab 2, the player's own offers.
        assertNull(ViewFinder.item(sell.getView(), "Short Sword"));
        MarketHost.tab(host, 2);
        Fragment myOffers = ViewFinder.shown(host.getChildFragmentManager(), AuctionHouseSearchResultFragment.class);
        MapHost.runUntil(() -> ViewFinder.item(myOffers.getView(), "Short Sword") != null);
    }

    @Test
    public void offerAStoredItemAfterListingTheStashAndTheStorehouse() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        Fragment host = MapHost.openBuilding(map, 10);
        AuctionHouseSellFragmentView sell = sellTab(host);
        MapHost.click(sell.getView().findViewById(R.id.auction_house_stash_btn));
        // The stash button switches the listing, and the category text reads "Stash" once it
        // shows.
        MapHost.runUntil(() -> "Stash".equals(ViewFinder.text(sell.getView(), R.id.store_house_weapons_category_text)));
        // the armour
        ((ViewGroup) sell.getView().findViewById(R.id.store_house_weapons_categories_container)).getChildAt(1).performClick();
        // The stash's armour holds only the Old Shield, and the storehouse below only the Worn
        // Gloves.
        MapHost.runUntil(() -> ViewFinder.itemNames(sell.getView()).toString().equals("[Old Shield]"));
        MapHost.click(sell.getView().findViewById(R.id.auction_house_store_house_btn));
        MapHost.runUntil(() -> ViewFinder.itemNames(sell.getView()).toString().equals("[Worn Gloves]"));
        ViewFinder.all(sell.getView(), WeaponSlot.class).get(0).getTickContainer().performClick();
        MapHost.click(sell.getView().findViewById(R.id.store_house_publish_offer_btn));
        View dialog = ViewFinder.dialog(sell.getChildFragmentManager(), "offer_dialog");
        MarketHost.later();
        dialog.findViewById(R.id.auction_house_offer_dialog_post_offer_btn).performClick();
        ViewFinder.toast("Your offer for Worn Gloves is posted.");
        // the tab still lists the storehouse
        MapHost.runUntil(() -> ViewFinder.itemNames(sell.getView()).isEmpty()
                && "Storehouse".equals(ViewFinder.text(sell.getView(), R.id.store_house_weapons_category_text)));
    }

    /** Opens the auction house's sell tab; runs until it lists the bags (their Short Sword). */
    private static AuctionHouseSellFragmentView sellTab(Fragment host) {
        // Tab position 1 is the sell tab, and the wait for the Short Sword means the bags have
        // loaded.
        MarketHost.tab(host, 1);
        AuctionHouseSellFragmentView sell = ViewFinder.shown(host.getChildFragmentManager(), AuctionHouseSellFragmentView.class);
        MapHost.runUntil(() -> ViewFinder.item(sell.getView(), "Short Sword") != null);
        return sell;
    }

    /** Searches for items of the category and type (none: -1) at those picker positions; the results screen. */
    private static Fragment search(MapView map, int category, int type) {
        Fragment host = MapHost.openBuilding(map, 10);
        AuctionHouseItemSearchTabFragment search = ViewFinder.shown(host.getChildFragmentManager(),
                AuctionHouseItemSearchTabFragment.class);
        MapHost.runUntil(() -> search.getView().findViewById(R.id.auction_house_search_btn).isShown());
        MarketHost.pick(search, R.id.auction_house_item_category, category);
        // A negative type leaves the type picker as it is.
        if (type >= 0) {
            MarketHost.pick(search, R.id.auction_house_item_type, type);
        }
        search.getView().findViewById(R.id.auction_house_search_btn).performClick();
        // Results replace the search screen in the map's container; a null container fails the
        // instanceof check and the wait continues.
        MapHost.runUntil(() -> map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof AuctionHouseSearchResultFragment);
        Fragment results = map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        MapHost.runUntil(() -> !ViewFinder.itemNames(results.getView()).isEmpty());
        return results;
    }
}
