/*
 * Opens the town hall's members page, taps its reputation bar and checks the reputation screen:
 * its title, the hero's current tier, and the tiers listed in order.
 */
package org.dravanex.android.mvc.view.reputation;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.mvc.view.government.MembersListFragmentView;
import org.dravanex.android.mvc.view.map.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The reputation tiers, opened from a government building's reputation bar. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class ReputationTest {

    /**
     * Building type passed to MapHost.openBuilding to reach the government screens.
     */
    private static final int TOWN_HALL = 17;

    @Test
    public void theReputationBarOpensTheTiersWithTheHerosOwnOpen() throws Exception {
        MapView map = SocialHost.logIn();
        Fragment hall = MapHost.openBuilding(map, TOWN_HALL);
        // The bar is reached through the hall's members page, found with SocialHost.page.
        SocialHost.page(hall, MembersListFragmentView.class).getView().findViewById(R.id.government_reputation_bar).performClick();
        ReputationFragmentView reputation = SocialHost.screen(map, ReputationFragmentView.class, hall);
        // The hero's tier text is read at once, while the tier list below loads later and is
        // waited for.
        assertEquals("Neutral", ((TextView) reputation.getView().findViewById(R.id.reputation_text)).getText().toString());
        View tiers = reputation.getView().findViewById(R.id.reputation_recycler_view);
        // The list must begin with these five tiers in this order, each on its own line.
        MapHost.runUntil(() -> SocialHost.texts(tiers).startsWith("Hated\nHostile\nUnfriendly\nNeutral\nFriendly\n"));
        assertEquals("Reputation", SocialHost.title(reputation));
    }
}
