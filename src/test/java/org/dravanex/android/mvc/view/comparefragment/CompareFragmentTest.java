/*
 * Checks the comparison screen. After resetting the item state, it opens the hero screen, taps
 * item 101 and waits for the item dialog offering "Compare view". It then presses the dialog's
 * left button and waits for a resumed CompareFragment. The screen must list both swords with their
 * ranges, 3-7 and 5-9.
 */
package org.dravanex.android.mvc.view.comparefragment;

import static org.dravanex.android.HeroHost.item;
import static org.dravanex.android.HeroHost.texts;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.ItemState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** An item's description compares it with the item the hero wears in its place. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class CompareFragmentTest {

    @Test
    public void comparesABagItemWithTheEquippedOne() throws Exception {
        ItemState.reset();
        MapView map = HeroHost.openHero();
        HeroHost.tap(item(map, 101));
        MapHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Compare view"));
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        // The fragment is polled until it is on top, resumed and showing the Iron Sword, since its
        // texts fill in after it opens.
        MapHost.runUntil(() -> HeroHost.shown(map) instanceof CompareFragment && HeroHost.shown(map).isResumed()
                && texts(HeroHost.shown(map).getView()).contains("Iron Sword"));
        List<String> texts = texts(HeroHost.shown(map).getView());
        System.out.println("TEXTS " + texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Short Sword", "3-7", "Iron Sword", "5-9")));
    }
}
