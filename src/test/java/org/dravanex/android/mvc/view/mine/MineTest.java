/*
 * Plays through one visit to the mines: a level-10 hero is refused at building 12, then digs the
 * first resource of building 6 and ends the dig at once. The test reads the hero's ore and action
 * points from MarketState just before gathering, so its checks compare differences, not absolute
 * values. It waits with MapHost.runUntil at each screen change, since screens and lists fill in
 * later.
 */
package org.dravanex.android.mvc.view.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.MarketHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.MarketState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The mines (building types 6, 12, 13 and 14, from level 10): dig a resource, end it now. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class MineTest {

    @Test
    public void digInTheMineThenEndItNow() throws Exception {
        AppHost host = new AppHost().launch();
        // the mines open from level 10 on
        MarketState.put("hero.level", "10");
        // The level is stored before logging in so the hero the map loads already has it.
        MapView map = MapHost.logIn(host);
        // the hero gathers as a miner, not as a carpenter
        Fragment woodcutter = MapHost.openBuilding(map, 12);
        MapHost.runUntil(() -> "Only a Carpenter can gather here.".equals(ViewFinder.text(woodcutter.getView(), R.id.empty_view)));
        // Backing out and waiting for an empty main container makes sure the next building opens
        // from the bare map.
        map.onBackPressed();
        MapHost.runUntil(() -> map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) == null);

        Fragment mine = MapHost.openBuilding(map, 6);
        ListView resources = mine.getView().findViewById(R.id.mine_resources_list);
        MapHost.runUntil(() -> resources.getAdapter().getCount() == 2 && MarketHost.texts(mine).contains("Iron Ore"));
        MarketHost.later();
        // The first row is Iron Ore here, as the name check on the dig screen confirms.
        resources.performItemClick(resources.getChildAt(0), 0, 0);
        MapHost.runUntil(() -> map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof MineProcessingView);
        Fragment dig = map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        MapHost.runUntil(() -> dig.getView() != null && "Iron Ore".equals(ViewFinder.text(dig.getView(), R.id.mine_item_name)));
        // Six taps, one more than the cap, show that the count stops rising.
        for (int i = 0; i < 6; i++) {
            dig.getView().findViewById(R.id.mine_proccess_right_arrow).performClick();
        }
        // at most five trials
        assertEquals("5", ViewFinder.text(dig.getView(), R.id.mine_proccess_quantity));
        // Three taps back from five leave two trials, the quantity the gather below uses.
        for (int i = 0; i < 3; i++) {
            dig.getView().findViewById(R.id.mine_proccess_left_arrow).performClick();
        }
        // Ore and action points are read right before the gather so the later checks can be stated
        // as differences.
        int ore = MarketState.number("resources.0.quantity");
        int points = MarketState.number("hero.actionPoints");
        dig.getView().findViewById(R.id.mine_proccess_gather_btn).performClick();
        View endNow = dig.getView().findViewById(R.id.mine_proccess_instant_btn);
        MapHost.runUntil(() -> endNow.isShown() && "1".equals(ViewFinder.text(dig.getView(), R.id.mine_proccess_instant_btn)));
        // With two trials chosen, the action points drop by exactly two.
        assertEquals(points - 2, MarketState.number("hero.actionPoints"));

        endNow.performClick();
        // Ending the dig now shows a report dialog among the dig screen's child fragments.
        View report = ViewFinder.dialog(dig.getChildFragmentManager(), "popup_msg_dialog");
        assertEquals("Iron Ore", ViewFinder.text(report, R.id.processing_resource_name));
        // two trials of two ore each
        assertEquals(ore + 4, MarketState.number("resources.0.quantity"));
    }
}
