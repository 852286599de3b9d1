/*
 * Tests of the marketplace, opened as building 15 from the map. Each test switches tabs with
 * MarketHost.tab, then finds the fragment shown with ViewFinder.shown and waits until it has
 * selected its first item. The tests type amounts, check totals and limits, and press the action
 * button. MarketHost.later is called before each action click, and ViewFinder.toast checks the
 * resulting message. The stored quantities in MarketState are read before and after a buy to
 * confirm the change.
 */
package org.dravanex.android.mvc.view.marketplace;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.MarketHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.MarketState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The marketplace (building type 15): buy resources, offer them for sale, order them, my offers. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class MarketplaceTest {

    @Test
    public void buyResourcesFromTheCheapestOffers() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        Fragment host = MapHost.openBuilding(map, 15);
        MarketBuyView buy = ViewFinder.shown(host.getChildFragmentManager(), MarketBuyView.class);
        MapHost.runUntil(() -> "Iron Ore".equals(ViewFinder.text(buy.getView(), R.id.marketplace_selected_item_name)));
        // Fifteen units of Iron Ore are on offer.
        assertEquals("15", ViewFinder.text(buy.getView(), R.id.marketplace_buy_screen_available_value));
        TextView amount = buy.getView().findViewById(R.id.marketplace_buy_screen_buy_amount_edit_text);
        amount.setText("20");
        // Typing 20 is lowered to the 15 available.
        assertEquals("15", amount.getText().toString());
        amount.setText("7");
        // The action button shows the total price: 74 gold for 7 units from the cheapest offers.
        assertEquals("74", ViewFinder.text(buy.getView(), R.id.marketplace_action_button));
        // The hero's stored ore is read before the buy, so the check below needs no fixed starting
        // amount.
        int ore = MarketState.number("resources.0.quantity");
        MarketHost.later();
        buy.getView().findViewById(R.id.marketplace_action_button).performClick();
        ViewFinder.toast("You bought 7 Iron Ore for 74 gold.");
        // What is on offer drops from 15 to 8 after 7 are bought.
        MapHost.runUntil(() -> "8".equals(ViewFinder.text(buy.getView(), R.id.marketplace_buy_screen_available_value)));
        assertEquals(ore + 7, MarketState.number("resources.0.quantity"));
    }

    @Test
    public void offerResourcesForSaleAndOrderSomeThenSeeMyOffers() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        Fragment host = MapHost.openBuilding(map, 15);
        // Tab 2 holds the sell screen, which starts on Copper Ore.
        MarketHost.tab(host, 2);
        MarketSellView sell = ViewFinder.shown(host.getChildFragmentManager(), MarketSellView.class);
        MapHost.runUntil(() -> "Copper Ore".equals(ViewFinder.text(sell.getView(), R.id.marketplace_selected_item_name)));
        TextView quantity = sell.getView().findViewById(R.id.marketplace_offer_screen_quantity_edit_value);
        TextView price = sell.getView().findViewById(R.id.marketplace_offer_screen_price_per_unit_edit_value);
        quantity.setText("20");
        // A quantity of 20 is lowered to 8.
        assertEquals("8", quantity.getText().toString());
        quantity.setText("3");
        price.setText("15");
        // 3 units at 15 each make a total of 45, and the trade fee shown is 2.
        assertEquals("45", ViewFinder.text(sell.getView(), R.id.marketplace_offer_screen_total_price_value));
        assertEquals("2", ViewFinder.text(sell.getView(), R.id.marketplace_offer_screen_trade_fee_value));
        MarketHost.later();
        sell.getView().findViewById(R.id.marketplace_action_button).performClick();
        ViewFinder.toast("You offer 3 Copper Ore for 15 gold each.");

        // Tab 1 holds the order screen, which starts on Iron Ore; picking entry 2 switches it to
        // Oak Log.
        MarketHost.tab(host, 1);
        MarketFutureOrdersView order = ViewFinder.shown(host.getChildFragmentManager(), MarketFutureOrdersView.class);
        MapHost.runUntil(() -> "Iron Ore".equals(ViewFinder.text(order.getView(), R.id.marketplace_selected_item_name)));
        MarketHost.pick(order, R.id.marketplace_select_item_button, 2);
        MapHost.runUntil(() -> "Oak Log".equals(ViewFinder.text(order.getView(), R.id.marketplace_selected_item_name)));
        TextView ordered = order.getView().findViewById(R.id.marketplace_order_screen_quantity_edit_value);
        ordered.setText("1000");
        ((TextView) order.getView().findViewById(R.id.marketplace_order_screen_price_per_unit_edit_value)).setText("5");
        MarketHost.later();
        order.getView().findViewById(R.id.marketplace_action_button).performClick();
        // 1000 Oak Log at 5 each is refused for lack of gold.
        ViewFinder.toast("Not enough gold");
        ordered.setText("10");
        MarketHost.later();
        // 10 at 5 each is 50, and the total shown is 52.
        assertEquals("52", ViewFinder.text(order.getView(), R.id.marketplace_order_screen_total_price_value));
        order.getView().findViewById(R.id.marketplace_action_button).performClick();
        ViewFinder.toast("You ordered 10 Oak Log for 5 gold each.");

        MarketHost.tab(host, 3);
        MarketplaceAllOffersView mine = ViewFinder.shown(host.getChildFragmentManager(), MarketplaceAllOffersView.class);
        // My offers list the sale's total of 45 and the order's 50.
        MapHost.runUntil(() -> MarketHost.texts(mine).contains("45") && MarketHost.texts(mine).contains("50"));
    }
}
