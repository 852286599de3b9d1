package org.dravanex.android.mvc.view.healer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.EconomyState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The healer, opened by tapping its building: healing the hero and the party. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class HealerTabHostFragmentTest {

    private Fragment healer;

    /** Logs in, lets the setup change the state, opens the healer; runs until it shows a row per member of the party. */
    private HealerHealTabFragment open(int rows, Runnable setup) throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        setup.run();
        healer = MapHost.openBuilding(map, 5);
        HealerHealTabFragment heal = ViewFinder.shown(healer.getChildFragmentManager(), HealerHealTabFragment.class);
        // The rows appear after loading, so open waits for one row per party member: 1 for the
        // hero alone, 2 with a hired mercenary.
        MapHost.runUntil(() -> rows(heal).size() == rows);
        return heal;
    }

    /** The heal prices shown, a row per member of the party. */
    private static List<TextView> rows(HealerHealTabFragment heal) {
        return ViewFinder.all(heal.getView(), TextView.class).stream()
                .filter(view -> view.getId() == R.id.heal_price).collect(java.util.stream.Collectors.toList());
    }

    /** The heal price of the row, or "" while the rows are laid out again. */
    private static String price(HealerHealTabFragment heal, int row) {
        List<TextView> rows = rows(heal);
        // An empty string instead of an exception lets runUntil keep polling while the list is
        // rebuilt.
        return rows.size() > row ? rows.get(row).getText().toString() : "";
    }

    private String gold() {
        return ViewFinder.header(healer, R.id.resources_gold);
    }

    @Test
    public void healingTheHeroCostsGoldForEachHitPoint() throws Exception {
        HealerHealTabFragment heal = open(1, () -> EconomyState.hurt(0, 50));
        // 50 lost hit points at 2 gold each cost 100.
        assertEquals("100", price(heal, 0));

        ((View) rows(heal).get(0).getParent()).findViewById(R.id.heal_btn).performClick();
        ViewFinder.toast("Healed.");
        // Gold falls from 1500 to 1400 and the price drops to 0. With nobody hurt, heal all is
        // then disabled.
        MapHost.runUntil(() -> "0".equals(price(heal, 0)) && "1 400".equals(gold()));
        assertFalse(heal.getView().findViewById(R.id.heall_all_btn).isEnabled());
    }

    @Test
    public void healAllHealsTheMercenariesToo() throws Exception {
        HealerHealTabFragment heal = open(2, () -> {
            EconomyState.hire(51, 53);
            EconomyState.hurt(0, 10);
            EconomyState.hurt(1, 30);
        });
        // 10 and 30 lost points make 40, and at 2 gold each that is 80.
        assertEquals("80", ViewFinder.text(heal.getView(), R.id.heall_all_price));

        heal.getView().findViewById(R.id.heall_all_btn).performClick();
        ViewFinder.toast("Healed.");
        // 1500 - 80 = 1420. The test waits for the mercenary's row and then checks the hero's.
        MapHost.runUntil(() -> "0".equals(price(heal, 1)) && "1 420".equals(gold()));
        assertEquals("0", price(heal, 0));
    }

    @Test
    public void withoutEnoughGoldNobodyIsHealed() throws Exception {
        HealerHealTabFragment heal = open(1, () -> {
            EconomyState.gold(60);
            EconomyState.hurt(0, 50);
        });
        heal.getView().findViewById(R.id.heall_all_btn).performClick();
        ViewFinder.toast("Not enough gold.");
        // 60 gold is less than the 100 the heal costs, so both the price and the gold must stay as
        // they were.
        MapHost.runUntil(() -> "100".equals(price(heal, 0)) && "60".equals(gold()));
    }

    @Test
    public void thePotionShopTabSellsPotions() throws Exception {
        open(1, () -> { });
        // The tab indicator holds its tabs inside its first child, and the second tab there is the
        // potion shop.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) healer.getView().findViewById(R.id.shop_tab_indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        HealerShopTabFragment potions = ViewFinder.shown(healer.getChildFragmentManager(), HealerShopTabFragment.class);
        MapHost.runUntil(() -> ViewFinder.itemNames(potions.getView()).size() == 3);
        ViewFinder.item(potions.getView(), "Healing Draught").performClick();
        ViewFinder.dialog(potions.getChildFragmentManager(), "description_dialog").findViewById(R.id.right_action_cost).performClick();
        ViewFinder.toast("You bought Healing Draught.");
        // 1500 becomes 1470, so the draught cost 30, and the bought draught must be gone from the
        // shop.
        MapHost.runUntil(() -> "1 470".equals(gold()) && ViewFinder.item(potions.getView(), "Healing Draught") == null);
    }
}
