/*
 * Drives the guild of crafts for a hero that already has professions. The choose button reads
 * "Reset", and pressing it asks in a dialog to forget them for 5 diamonds. Confirming takes those
 * diamonds and turns the button to "Choose". A gathering is then picked from the list that the
 * preselected craft offers, and the same button records the pair.
 */
package org.dravanex.android.mvc.view.chooseprofession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.MarketHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.MarketState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The guild of crafts (building type 23): forget the professions, then choose a craft and a gathering. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class ChooseProfessionTest {

    @Test
    public void resetTheProfessionsThenChooseACraftAndAGathering() throws Exception {
        MapView map = MapHost.logIn(new AppHost());
        Fragment guild = MapHost.openBuilding(map, 23);
        // The same button serves both steps; its label tells which one a click performs.
        View choose = guild.getView().findViewById(R.id.profession_choose_btn);
        MapHost.runUntil(() -> "Reset".equals(ViewFinder.text(guild.getView(), R.id.profession_choose_btn)));
        int diamonds = MarketState.number("hero.diamonds");
        choose.performClick();
        View confirm = ViewFinder.dialog(map.getSupportFragmentManager(), "resetProfessions");
        assertTrue(ViewFinder.text(confirm, R.id.confirm_dialog_msg).startsWith("Forget your professions for 5 diamonds?"));
        confirm.findViewById(R.id.confirm_dialog_positive_btn).performClick();
        ViewFinder.toast("You forgot your professions.");
        // The hero's diamonds drop by exactly the 5 the dialog named.
        assertEquals(diamonds - 5, MarketState.number("hero.diamonds"));
        MapHost.runUntil(() -> "Choose".equals(ViewFinder.text(guild.getView(), R.id.profession_choose_btn)));

        ListView gatherings = guild.getView().findViewById(R.id.secondary_professions);
        // the gallery preselects the armorsmith, whose gatherings are the miner and the tanner
        MapHost.runUntil(() -> MarketHost.texts(gatherings).containsAll(Arrays.asList("Miner", "Tanner")));
        // Position 1 of the gatherings list is the Tanner named in the toast below.
        gatherings.performItemClick(gatherings.getChildAt(1), 1, 1);
        MarketHost.later();
        choose.performClick();
        ViewFinder.toast("You are now Armorsmith and Tanner.");
        // The label returns to "Reset" once the hero holds professions again.
        MapHost.runUntil(() -> "Reset".equals(ViewFinder.text(guild.getView(), R.id.profession_choose_btn)));
    }
}
