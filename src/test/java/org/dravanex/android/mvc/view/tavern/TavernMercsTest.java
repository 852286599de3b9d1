/*
 * Covers hiring from the tavern's mercenary tab. Each test logs in, opens building 4, turns its
 * pager to page 2, opens a mercenary row and taps Hire, then checks the hire dialog's buttons and
 * the toasts. Setting both slot counts to zero in TavernState before the screen opens produces the
 * no-slot case. The last test taps a skill, the strength value and the hero level. It checks the
 * info dialog each tap opens, found by tag in the mercenary screen's child fragment manager.
 */
package org.dravanex.android.mvc.view.tavern;

import static org.dravanex.android.Taps.find;
import static org.dravanex.android.Taps.screen;
import static org.dravanex.android.Taps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.Taps;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.TavernState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The tavern's mercenaries: hiring one into the party, and the refusal when no slot is free. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class TavernMercsTest {

    /**
     * Set freshly by the setup login for each test; every screen and building lookup goes through
     * it.
     */
    private MapView map;

    @Before
    public void openMap() throws Exception {
        map = MapHost.logIn(new AppHost());
    }

    @Test
    public void hiredMercenaryJoinsTheParty() {
        View mercs = openMercsTab();
        View dialog = hire(mercs, "Rowena");
        // The left option is chosen as the place before confirming, and the toast that follows
        // names the party.
        Taps.tap(dialog.findViewById(R.id.left_option_button));
        Taps.tap(dialog.findViewById(R.id.merc_dialog_positive_btn));

        ViewFinder.toast("Rowena joined your party.");
        View tavern = screen(map, TavernTabHostFragment.class).getView();
        shown(tavern, "Corwin");
        // Once hired, Rowena leaves the tavern's list while Corwin stays.
        assertNull(find(tavern, "Rowena"));
    }

    @Test
    public void noFreeSlotLeavesBothPlacesDisabled() {
        // Both counts are zeroed before the tab opens, so the hire dialog opens with every place
        // and the confirm button disabled.
        TavernState.set("tavern.partySlots", 0);
        TavernState.set("tavern.quarterSlots", 0);
        View dialog = hire(openMercsTab(), "Rowena");

        ViewFinder.toast("There is no empty merc slot");
        assertFalse(dialog.findViewById(R.id.left_option_button).isEnabled());
        assertFalse(dialog.findViewById(R.id.right_option_button).isEnabled());
        assertFalse(dialog.findViewById(R.id.merc_dialog_positive_btn).isEnabled());
    }

    @Test
    public void mercenaryAboveTheHerosLevelIsRefusedFromThePartyOnly() {
        View dialog = hire(openMercsTab(), "Corwin");

        // For Corwin only the party side is refused: the left option is disabled while the right
        // one stays enabled.
        ViewFinder.toast("No free slot in your party");
        assertFalse(dialog.findViewById(R.id.left_option_button).isEnabled());
        assertTrue(dialog.findViewById(R.id.right_option_button).isEnabled());
    }

    @Test
    public void mercenarysSkillsAndAttributesExplainThemselves() {
        TavernMercFragmentView merc = open(openMercsTab(), "Corwin");
        RecyclerView skills = Taps.view(merc.getView(), R.id.skills_container);
        // The touch point comes from the first row's bounds, so the test holds until three rows
        // exist and the first is laid out with a width.
        MapHost.runUntil(() -> skills.getChildCount() == 3 && skills.getChildAt(0).getWidth() > 0);
        View first = skills.getChildAt(0);
        // The touch goes to the RecyclerView, and getLeft and getTop are relative to it. A row at
        // left 0, top 0, 200 by 80 is therefore touched at (100, 40).
        touch(skills, first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f);
        View skill = ViewFinder.dialog(merc.getChildFragmentManager(), "merc skill dialog");
        assertEquals("Reflexes", ViewFinder.text(skill, R.id.merc_skill_title));

        Taps.tap(merc.getView().findViewById(R.id.strength_value));
        View strength = ViewFinder.dialog(merc.getChildFragmentManager(), "attr_info_dialog");
        assertEquals("Strength", ViewFinder.text(strength, R.id.info_title));
        // The attribute dialog shows the strength value in parentheses.
        assertEquals("(7)", ViewFinder.text(strength, R.id.info_value));

        Taps.tap(merc.getView().findViewById(R.id.hero_level));
        View info = ViewFinder.dialog(merc.getChildFragmentManager(), "merc_info_dialog");
        assertEquals("Corwin", ViewFinder.text(info, R.id.hero_name_info));
    }

    /**
     * Sends a down and an up at the same point, with event times 50 ms apart, to the given view,
     * so x and y are in that view's coordinates.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View openMercsTab() {
        // Every test opens the same building with 4; this page 2 is the one the mercenary rows are
        // found in.
        View tavern = MapHost.openBuilding(map, 4).getView();
        ((ViewPager) tavern.findViewById(R.id.view_content_container)).setCurrentItem(2);
        return tavern;
    }

    /** Opens the mercenary from the list. */
    private TavernMercFragmentView open(View mercs, String name) {
        // Climbs from the view showing the name up to the row that is a direct ListView child,
        // because performItemClick needs that row and its position. A name outside any ListView
        // climbs to a null parent and fails with a NullPointerException.
        View row = shown(mercs, name);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // The item id passed is always 0; only the row and its position are taken from the list.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return screen(map, TavernMercFragmentView.class);
    }

    /** Opens the mercenary from the list and taps its hire button; returns the hire dialog. */
    private View hire(View mercs, String name) {
        TavernMercFragmentView merc = open(mercs, name);
        Taps.tap(merc.getView(), "Hire");
        // The hire dialog is looked up by its tag, so the Hire tap must have opened it first.
        return ViewFinder.dialog(merc.getChildFragmentManager(), "merc dialog");
    }
}
