/*
 * Drives the tavern's work tab. openWorkTab opens building 4, turns its pager to page 1 and stores
 * the root in work for the helpers. One test slides the hours bar, starts work and cancels it
 * through a confirm dialog. The other seeds finished work in TavernState before the tab opens and
 * collects the pay. The work button's text (Work, Cancel or Collect) shows the state, so each step
 * holds until the expected text appears.
 */
package org.dravanex.android.mvc.view.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.Taps;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.standin.TavernState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Work at the tavern: choosing the hours, beginning and cancelling work, collecting the gold. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class TavernWorkTest {

    private MapView map;
    /**
     * Null until openWorkTab runs; the tests and workTab read every view through it.
     */
    private View work;

    @Before
    public void openMap() throws Exception {
        map = MapHost.logIn(new AppHost());
    }

    private void openWorkTab() {
        work = MapHost.openBuilding(map, 4).getView();
        ((ViewPager) work.findViewById(R.id.view_content_container)).setCurrentItem(1);
    }

    @Test
    public void workBegunWithTheChosenHoursCanBeCancelled() {
        openWorkTab();
        TextView button = Taps.view(work, R.id.work_btn);
        MapHost.runUntil(() -> "Work".contentEquals(button.getText()));
        // Before any hours are chosen, the Work button is disabled.
        assertFalse(button.isEnabled());
        slide(work.findViewById(R.id.work_seek_bar), 1);
        // One stop along the bar sets the reward to 40 gold.
        assertEquals("40", ViewFinder.text(work, R.id.work_gold_reward));

        Taps.tap(button);
        MapHost.runUntil(() -> "Cancel".contentEquals(button.getText()));
        // While working, the hours can no longer be changed.
        assertFalse(work.findViewById(R.id.work_seek_bar).isEnabled());
        Taps.tap(button);
        View dialog = ViewFinder.dialog(workTab().getChildFragmentManager(), "confirm_dialog");
        // The confirm message names the reward to be given up: the 40 chosen by the slide.
        assertTrue(ViewFinder.text(dialog, R.id.confirm_dialog_msg).startsWith("Stop working and give up 40 gold?"));
        Taps.tap(dialog.findViewById(R.id.confirm_dialog_positive_btn));
        MapHost.runUntil(() -> "Work".contentEquals(button.getText()));
        ViewFinder.toast("You stopped working.");
    }

    @Test
    public void finishedWorkPaysItsGold() {
        // Finished work is seeded before the tab opens, so the tab opens on Collect with a reward
        // of 180.
        TavernState.working("2", 0);
        int gold = TavernState.heroGold();
        openWorkTab();
        TextView button = Taps.view(work, R.id.work_btn);
        MapHost.runUntil(() -> "Collect".contentEquals(button.getText()));
        assertEquals("180", ViewFinder.text(work, R.id.work_gold_reward));
        assertEquals("Your work is done. Collect your gold.", ViewFinder.text(work, R.id.work_description_two));

        Taps.tap(button);
        ViewFinder.toast("You collected 180 gold.");
        MapHost.runUntil(() -> "Work".contentEquals(button.getText()));
        TextView heroGold = work.findViewById(R.id.resources_gold);
        // The header must end at the gold read before collecting plus 180, formatted as the header
        // formats it.
        MapHost.runUntil(() -> NumberUtils.formatResource(gold + 180).contentEquals(heroGold.getText()));
    }

    /**
     * The fragment is found by class in the activity's support fragment manager, because the
     * cancel confirm dialog lives in that fragment's child manager.
     */
    private TavernWorkTabFragmentView workTab() {
        return ViewFinder.fragment(((FragmentActivity) work.getContext()).getSupportFragmentManager(),
                TavernWorkTabFragmentView.class);
    }

    /** Drags the seek bar's thumb to the stop with that index, as a finger does. */
    private static void slide(SeekBar bar, int stop) {
        // x divides by the maximum and scales by the width, so both must be above zero first.
        MapHost.runUntil(() -> bar.getMax() > 0 && bar.getWidth() > 0);
        // The stop is mapped onto the track between the paddings. With left and right padding 10,
        // width 210 and max 4, stop 1 gives 10 + 190 × 1 / 4 = 57.5.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * stop / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            // The down lands one pixel left of x, so the following move to x is an actual change
            // of position; move and up both end at x.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? x - 1 : x, y, 0));
        }
    }
}
