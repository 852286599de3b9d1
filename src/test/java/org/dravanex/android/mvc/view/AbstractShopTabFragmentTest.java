/*
 * Drives the shops through their buildings: building types 1 (armour), 19 (weapon), 3 (general)
 * and 11 (crafting). Each test logs in, and open taps a building and waits until the shop's stock
 * shows. The describe, gold, tabs and bags helpers then tap items, read the header's gold, or
 * switch to the bags tab. Purchases, repairs and sales are checked through toasts, the header's
 * gold, and the items the shop and the bags show. The economy state is changed directly where a
 * test needs a refusal the screen's own numbers would not trigger.
 */
package org.dravanex.android.mvc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.mvc.view.comparefragment.CompareFragment;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.EconomyState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The armour, weapon, general and crafting shops, opened by tapping their buildings. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class AbstractShopTabFragmentTest {

    /**
     * host and shop are set by open, so describe, gold, tabs and bags only work after a shop has
     * been opened.
     */
    private MapView map;
    private Fragment host;
    private AbstractShopTabFragment<?, ?> shop;

    @Before
    public void logIn() throws Exception {
        map = MapHost.logIn(new AppHost());
    }

    /** Taps the shop building of that type; runs until its stock shows. */
    private void open(int buildingType) {
        host = MapHost.openBuilding(map, buildingType);
        // The shop is the first AbstractShopTabFragment found anywhere in the host's child
        // fragments that already has its view.
        shop = ViewFinder.shown(host.getChildFragmentManager(), AbstractShopTabFragment.class);
        MapHost.runUntil(() -> !ViewFinder.itemNames(shop.getView()).isEmpty());
    }

    /** Taps the item in the shop; returns the description it opens. */
    private View describe(String name) {
        ViewFinder.item(shop.getView(), name).performClick();
        return ViewFinder.dialog(shop.getChildFragmentManager(), "description_dialog");
    }

    private String gold() {
        // Gold is read from the host screen's own header, not a header inside the shop page.
        return ViewFinder.header(host, R.id.resources_gold);
    }

    private ViewGroup tabs() {
        // The first child of shop_tab_indicator holds the tab views, so index 1 is the second tab.
        return (ViewGroup) ((ViewGroup) host.getView().findViewById(R.id.shop_tab_indicator)).getChildAt(0);
    }

    /** Taps the shop's second tab; returns the bags it shows. */
    private View bags() {
        tabs().getChildAt(1).performClick();
        return ViewFinder.shown(host.getChildFragmentManager(), InventoryView.class).getView();
    }

    @Test
    public void buyingPutsTheItemInTheBagsForItsPrice() {
        open(1);
        assertEquals("Armour shop", ViewFinder.header(host, R.id.building_title));
        describe("Iron Helmet").findViewById(R.id.right_action_cost).performClick();
        // The header reads 1 500 before any purchase (see refusalsLeaveStockAndPurse), so 1 380
        // means the helmet cost 120. The bought helmet must also leave the shop's stock.
        ViewFinder.toast("You bought Iron Helmet.");
        MapHost.runUntil(() -> "1 380".equals(gold()) && ViewFinder.item(shop.getView(), "Iron Helmet") == null);
        View bags = bags();
        MapHost.runUntil(() -> ViewFinder.item(bags, "Iron Helmet") != null);
    }

    @Test
    public void repairAllMendsTheEquipmentAndTheShopStays() {
        open(1);
        View repairAll = shop.getView().findViewById(R.id.shop_repair_all_cost);
        // The repair costs 47, so the header should fall from 1 500 to 1 453 and the repair cost
        // should read 0, while the stock stays as it was.
        assertEquals("47", ViewFinder.text(shop.getView(), R.id.shop_repair_all_cost));
        // A second of app time passes first, because screens refuse taps that come too soon after
        // another.
        ViewFinder.idle(1000);
        repairAll.performClick();
        MapHost.runUntil(() -> "0".equals(ViewFinder.text(shop.getView(), R.id.shop_repair_all_cost)) && "1 453".equals(gold()));
        assertEquals("[Iron Helmet, Chain Mail, Dragon Boots, Royal Plate]", ViewFinder.itemNames(shop.getView()).toString());
    }

    @Test
    public void repairAllWithTheGoldFallenShortIsRefusedByTheShop() {
        open(1);
        // the screen still shows the larger gold
        EconomyState.gold(10);
        ViewFinder.idle(1000);
        shop.getView().findViewById(R.id.shop_repair_all_cost).performClick();
        ViewFinder.toast("Not enough gold.");
        // After the refusal the header updates to the 10 gold, and the repair cost remains 47.
        MapHost.runUntil(() -> "10".equals(gold()));
        assertEquals("47", ViewFinder.text(shop.getView(), R.id.shop_repair_all_cost));
    }

    @Test
    public void eachShopSellsItsOwnGoods() {
        // Each row holds a building type, the expected title and the expected stock order.
        String[][] shops = { { "19", "Weapon shop", "[Long Sword, War Axe, Rune Blade]" },
                { "3", "General store", "[Bread, Torch, Pickaxe]" },
                { "11", "Crafting shop", "[Smith's Hammer, Tanning Knife, Whetstone]" } };
        for (String[] expected : shops) {
            open(Integer.parseInt(expected[0]));
            assertEquals(expected[1], ViewFinder.header(host, R.id.building_title));
            assertEquals(expected[2], ViewFinder.itemNames(shop.getView()).toString());
            // the shop's tab from the answer, and the bags' tab after it
            assertEquals(2, tabs().getChildCount());
            // Popping the back stack closes the shop, so the next open starts from the map.
            map.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void sellingFromTheBags() {
        open(19);
        View bags = bags();
        MapHost.runUntil(() -> !ViewFinder.itemNames(bags).isEmpty());
        // The first item shown in the bags is sold, and the number of its copies is counted
        // beforehand, so that one fewer proves the sale.
        CustomInventoryItemImageView item = ViewFinder.all(bags, CustomInventoryItemImageView.class).get(0);
        String name = item.getInfo().getName();
        int count = Collections.frequency(ViewFinder.itemNames(bags), name);
        item.performClick();
        ViewFinder.dialog(host.getChildFragmentManager(), "description_dialog").findViewById(R.id.right_action_cost).performClick();
        // bags() taps the tab again on every poll and returns the current view. The gold must also
        // have moved from 1 500.
        MapHost.runUntil(() -> Collections.frequency(ViewFinder.itemNames(bags()), name) == count - 1
                && !"1 500".equals(gold()));
        // Dropping the grouping space turns a value like "1 540" into 1540 before comparing it
        // with 1500.
        assertTrue(gold(), Integer.parseInt(gold().replace(" ", "")) > 1500);
    }

    @Test
    public void comparingBeforeBuying() {
        open(1);
        // left_btn in the description opens a CompareFragment in the map's own fragment manager,
        // not under the shop.
        describe("Chain Mail").findViewById(R.id.left_btn).performClick();
        CompareFragment compare = ViewFinder.shown(map.getSupportFragmentManager(), CompareFragment.class);
        // the shop's item above the one the hero wears in its place
        MapHost.runUntil(() -> ViewFinder.texts(compare.getView()).contains("Leather Armour"));
        List<String> texts = ViewFinder.texts(compare.getView());
        // indexOf compares first positions in layout order.
        assertTrue(texts.toString(), texts.indexOf("Chain Mail") < texts.indexOf("Leather Armour"));
    }

    @Test
    public void refusalsLeaveStockAndPurse() {
        open(1);
        // Three refusals in turn: Royal Plate for gold, Dragon Boots for diamonds, and Iron Helmet
        // once fillBags has filled the bags. Two seconds pass between them so the next tap is
        // accepted.
        describe("Royal Plate").findViewById(R.id.right_action_cost).performClick();
        ViewFinder.toast("Not enough gold.");
        ViewFinder.idle(2000);
        describe("Dragon Boots").findViewById(R.id.right_action_cost).performClick();
        ViewFinder.toast("Not enough diamonds.");
        ViewFinder.idle(2000);
        EconomyState.fillBags();
        describe("Iron Helmet").findViewById(R.id.right_action_cost).performClick();
        ViewFinder.toast("Your bags are full.");
        // None of the refusals changes the stock, the 1 500 gold or the 20 diamonds.
        assertEquals("[Iron Helmet, Chain Mail, Dragon Boots, Royal Plate]", ViewFinder.itemNames(shop.getView()).toString());
        assertEquals("1 500", gold());
        assertEquals("20", ViewFinder.header(host, R.id.resources_diamonds));
    }
}
