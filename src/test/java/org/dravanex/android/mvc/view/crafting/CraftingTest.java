/*
 * Covers the crafting menu opened from the bottom bar: its resources tab with bar recipes, its
 * items tab with weapons by rarity, the processing screens a recipe opens, and ending a job early
 * for diamonds. open() taps a recipe and waits for the processing screen in the map's main
 * container. recipes() reads recipe titles from a list's adapter. Amounts of ore, bars and
 * diamonds are checked in MarketState before and after each step.
 */
package org.dravanex.android.mvc.view.crafting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.MarketHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.MarketState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Crafting (the bottom bar's crafting button): recipes by tier and rarity, processing, its report. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class CraftingTest {

    @Test
    public void recipesOfTheTierThenOfAnotherRarity() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        Fragment host = MapHost.openMenu(map, VillageBottomBar.CRAFTING);
        CraftingResourcesFragment resources = ViewFinder.shown(host.getChildFragmentManager(), CraftingResourcesFragment.class);
        // The resources tab is ready once the Miner's tier and its "30 / 100" progress show.
        MapHost.runUntil(() -> MarketHost.texts(resources).containsAll(Arrays.asList("Miner", "Tier 2", "30 / 100")));
        assertEquals("[Copper Bar, Iron Bar]", recipes(resources).toString());
        MarketHost.tab(host, 1);
        CraftingItemsFragment items = ViewFinder.shown(host.getChildFragmentManager(), CraftingItemsFragment.class);
        MapHost.runUntil(() -> MarketHost.texts(items).contains("Weaponsmith")
                && recipes(items).equals(Arrays.asList("Copper Dagger", "Woodsman Axe")));
        MarketHost.pick(items, R.id.item_rarity, 1);
        // Picking rarity 1 replaces the list with that rarity's recipes.
        MapHost.runUntil(() -> recipes(items).equals(Arrays.asList("Fine Copper Sword")));
    }

    @Test
    public void processARecipeThenEndItNowAndReadTheReport() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        Fragment host = MapHost.openMenu(map, VillageBottomBar.CRAFTING);
        CraftingResourcesFragment resources = ViewFinder.shown(host.getChildFragmentManager(), CraftingResourcesFragment.class);
        MapHost.runUntil(() -> recipes(resources).size() == 2);
        // Position 1 is the Iron Bar, listed second.
        Fragment ironBar = open(map, resources, 1);
        // no iron ore: nothing to process
        assertEquals("0", ViewFinder.text(ironBar.getView(), R.id.quantity));
        assertFalse(ironBar.getView().findViewById(R.id.craft_btn).isEnabled());
        // Back leaves the Iron Bar screen; the resources list is then found again in the map's own
        // fragment manager.
        map.onBackPressed();

        Fragment copperBar = open(map, ViewFinder.shown(map.getSupportFragmentManager(), CraftingResourcesFragment.class), 0);
        View more = copperBar.getView().findViewById(R.id.right_arrow);
        for (int i = 0; i < 5; i++) {
            more.performClick();
        }
        // eight copper ore make at most four bars
        assertEquals("4", ViewFinder.text(copperBar.getView(), R.id.quantity));
        copperBar.getView().findViewById(R.id.left_arrow).performClick();
        // Two presses back lower it to 2 bars, which use 2 × 2 = 4 ore.
        copperBar.getView().findViewById(R.id.left_arrow).performClick();
        int ore = MarketState.number("resources.1.quantity");
        int diamonds = MarketState.number("hero.diamonds");
        copperBar.getView().findViewById(R.id.craft_btn).performClick();
        View endNow = copperBar.getView().findViewById(R.id.instant_btn);
        // Once processing has begun, the end-now button shows its price in diamonds, 2 for this
        // job.
        MapHost.runUntil(() -> endNow.isShown() && "2".equals(ViewFinder.text(copperBar.getView(), R.id.instant_btn)));
        assertEquals(ore - 4, MarketState.number("resources.1.quantity"));
        // the countdown runs on the phone's clock
        LocalTime left = LocalTime.parse(ViewFinder.text(copperBar.getView(), R.id.timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds idled on the main looper take five seconds off the shown timer, so 00:01:00
        // becomes 00:00:55.
        assertEquals(left.minusSeconds(5), LocalTime.parse(ViewFinder.text(copperBar.getView(), R.id.timer)));

        endNow.performClick();
        View report = ViewFinder.dialog(copperBar.getChildFragmentManager(), "popup_msg_dialog");
        assertEquals("Copper Bar", ViewFinder.text(report, R.id.processing_resource_name));
        // Ending now delivers both bars at once and charges the 2 diamonds shown on the button.
        assertEquals(2, MarketState.number("resources.6.quantity"));
        assertEquals(diamonds - 2, MarketState.number("hero.diamonds"));
        report.findViewById(R.id.processing_report_btn).performClick();
        CraftingReportFragment trails = ViewFinder.shown(map.getSupportFragmentManager(), CraftingReportFragment.class);
        RecyclerView rows = trails.getView().findViewById(R.id.crafting_report_recycler_view);
        // The report lists two rows.
        MapHost.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void craftAnItemThenEndItNow() throws Exception {
        AppHost host = new AppHost().launch();
        // two copper bars
        MarketState.put("resources.6.quantity", "2");
        MapView map = MapHost.logIn(host);
        Fragment crafting = MapHost.openMenu(map, VillageBottomBar.CRAFTING);
        MarketHost.tab(crafting, 1);
        CraftingItemsFragment items = ViewFinder.shown(crafting.getChildFragmentManager(), CraftingItemsFragment.class);
        MapHost.runUntil(() -> recipes(items).size() == 2);
        // Item recipes open a ProcessingItemsFragment rather than the resources' processing
        // screen.
        Fragment dagger = open(map, items, 0, ProcessingItemsFragment.class);
        assertEquals("Copper Dagger", ViewFinder.text(dagger.getView(), R.id.item_name));
        dagger.getView().findViewById(R.id.craft_btn).performClick();
        View endNow = dagger.getView().findViewById(R.id.instant_btn);
        MapHost.runUntil(() -> endNow.isShown());
        endNow.performClick();
        View made = ViewFinder.dialog(dagger.getChildFragmentManager(), "crafting_description_dialog");
        // the made dagger, crafted by the hero
        assertTrue(MarketHost.texts(made).containsAll(Arrays.asList("Crafting", "Copper Dagger", "Aldric")));
        // The dagger uses both seeded copper bars, leaving 0.
        assertEquals(0, MarketState.number("resources.6.quantity"));
    }

    /** Taps the recipe at that position of the list; runs until its processing screen shows. */
    private static Fragment open(MapView map, Fragment list, int position) {
        return open(map, list, position, ProcessingResourcesFragment.class);
    }

    private static Fragment open(MapView map, Fragment list, int position, Class<? extends Fragment> type) {
        ListView recipes = list.getView().findViewById(R.id.recipes);
        MarketHost.later();
        // adapter.getView with a null convertView builds a fresh row, so the click works even when
        // that row is not laid out in the list.
        recipes.performItemClick(recipes.getAdapter().getView(position, null, recipes), position, position);
        MapHost.runUntil(() -> type.isInstance(map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)));
        Fragment screen = map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // The screen is returned only after its item name is filled in, so callers can read it
        // straight away.
        MapHost.runUntil(() -> screen.getView() != null && ViewFinder.text(screen.getView(), R.id.item_name).length() > 0);
        return screen;
    }

    /** The titles of the recipes the screen lists. */
    private static List<String> recipes(Fragment screen) {
        ListView list = screen.getView().findViewById(R.id.recipes);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item must be a Recipe; any other type throws ClassCastException.
            titles.add(((CraftingResourcesEntity.Tier.Recipe) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
