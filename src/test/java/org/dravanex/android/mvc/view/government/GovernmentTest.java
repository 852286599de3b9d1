/*
 * Drives the keep, government building type 24, through its screens. The first test opens the
 * keep, waits for the council list and then picks a faction in the gallery and confirms the
 * change. The second starts the hero with 5 diamonds and expects the same change to be refused.
 * Both reach the faction page through chooseFaction, and RealSelectionAbsSpinner is installed as
 * the gallery's shadow so that its selection reaches the screen.
 */
package org.dravanex.android.mvc.view.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Gallery;

import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.SocialState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The government buildings (types 17, 20, 21, 24): the councils and, in the keep, the factions. */
@RunWith(org.dravanex.android.StandInRunner.class)
@Config(shadows = RealSelectionAbsSpinner.class)
public class GovernmentTest {

    private static final int KEEP = 24;

    @Test
    public void theKeepShowsTheCouncilsAndChangesTheFactionForDiamonds() throws Exception {
        MapView map = SocialHost.logIn();
        Fragment keep = MapHost.openBuilding(map, KEEP);
        MembersListFragmentView members = SocialHost.page(keep, MembersListFragmentView.class);
        // The member list fills in only after loading, so the test waits for the council heading
        // before it checks the order, Brenna then Corwin.
        MapHost.runUntil(() -> SocialHost.texts(members.getView()).contains("High council"));
        assertTrue(SocialHost.texts(members.getView()).startsWith("Brenna\nCorwin\n"));

        // Gallery position 1 is the faction the toast below names, the Free Cities.
        ChooseFactionFragmentView factions = chooseFaction(keep, 1);
        factions.getView().findViewById(R.id.choose).performClick();
        SocialHost.dialog(factions, "confirmChange").findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // The diamond balance is read only after the success toast, when the charge has been
        // recorded; it ends at 10.
        MapHost.runUntil(() -> "You joined the Free Cities.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", SocialState.hero("diamonds"));
    }

    @Test
    public void aFactionChangeWithoutEnoughDiamondsIsRefused() throws Exception {
        // The setup lambda sets the hero's diamonds to 5 before the map opens, so this change
        // cannot be paid for.
        MapView map = SocialHost.logIn(() -> SocialState.hero("diamonds", 5));
        ChooseFactionFragmentView factions = chooseFaction(MapHost.openBuilding(map, KEEP), 2);
        factions.getView().findViewById(R.id.choose).performClick();
        SocialHost.dialog(factions, "confirmChange").findViewById(R.id.confirm_dialog_positive_btn).performClick();
        MapHost.runUntil(() -> "Not enough diamonds.".equals(ShadowToast.getTextOfLatestToast()));
        // The balance must still be 5, because a refused change takes nothing.
        assertEquals("5", SocialState.hero("diamonds"));
    }

    /** The keep's faction page with the faction at that gallery position selected. */
    private static ChooseFactionFragmentView chooseFaction(Fragment keep, int position) {
        SocialHost.tab(keep, 1);
        ChooseFactionFragmentView factions = SocialHost.page(keep, ChooseFactionFragmentView.class);
        Gallery gallery = factions.getView().findViewById(R.id.gallery);
        gallery.setSelection(position);
        // setSelection alone is not enough: the test waits until the gallery reports the position
        // and the choose button is clickable, so the next click acts on the chosen faction.
        MapHost.runUntil(() -> gallery.getSelectedItemPosition() == position && factions.getView().findViewById(R.id.choose).isClickable());
        return factions;
    }
}
