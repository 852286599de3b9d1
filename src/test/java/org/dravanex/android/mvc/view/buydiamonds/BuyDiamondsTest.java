/*
 * Opens the diamond shop from the map's bottom bar, finds a pack by its diamond count and taps its
 * buy button, then checks the hero's diamonds in SocialState. Whether the billing helper reports
 * purchases as paid is a static switch. A test that turns it on relies on unpaidAgain to turn it
 * off for the next test.
 */
package org.dravanex.android.mvc.view.buydiamonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.GoogleBillingHelper;

import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.SocialState;
import org.dravanex.standin.StandIn;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Buying diamonds from the map's bottom bar, through the billing stand-in. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class BuyDiamondsTest {

    @After
    public void unpaidAgain() {
        GoogleBillingHelper.setPurchasesPaid(false);
    }

    @Test
    public void thePacksShowWithTheirBonusesAndAnUnpaidPurchaseCreditsNothing() throws Exception {
        RecyclerView packs = packs(SocialHost.logIn());
        String shown = SocialHost.texts(packs);
        // Pack texts come back one per line, so a pack of 280 with a bonus of 40 reads
        // "280\n+40\n".
        assertTrue(shown, shown.contains("280\n+40\n") && shown.contains("EUR23.99"));
        buy(packs, "280");
        SocialHost.pause();
        // Unpaid, the balance stays at its starting 20.
        assertEquals("20", SocialState.hero("diamonds"));
    }

    @Test
    public void aPaidPurchaseCreditsTheDiamondsAndIsTracked() throws Exception {
        GoogleBillingHelper.setPurchasesPaid(true);
        RecyclerView packs = packs(SocialHost.logIn());
        int tracked = StandIn.statsEvents();
        buy(packs, "280");
        MapHost.runUntil(() -> "320 diamonds have been added to your treasure.".equals(ShadowToast.getTextOfLatestToast()));
        // 280 diamonds plus the 40 bonus credit 320, so the starting 20 becomes 340.
        assertEquals("340", SocialState.hero("diamonds"));
        // The purchase must also add at least one stats event beyond the count taken before
        // buying.
        MapHost.runUntil(() -> StandIn.statsEvents() > tracked);
    }

    private static RecyclerView packs(MapView map) {
        MapHost.openMenu(map, VillageBottomBar.LEFT_BIG_BUTTON_TAG);
        RecyclerView packs = SocialHost.screen(map, BuyDiamondsView.class, null).getView().findViewById(R.id.buy_diamonds_container);
        // the small packs and the big ones but the last two, side by side
        MapHost.runUntil(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 3
                && packs.getChildCount() == 3);
        return packs;
    }

    /** Taps the buy button of the pack of that many diamonds. */
    private static void buy(RecyclerView packs, String diamonds) {
        for (int i = 0; i < packs.getChildCount(); i++) {
            View pack = packs.getChildAt(i);
            // Wrapping the count in newlines matches whole lines only, so "280" does not match
            // inside "1280"; the leading newline lets the pack's first line match too.
            if (("\n" + SocialHost.texts(pack)).contains("\n" + diamonds + "\n")) {
                pack.findViewById(R.id.pack_buy_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no pack of " + diamonds);
    }
}
