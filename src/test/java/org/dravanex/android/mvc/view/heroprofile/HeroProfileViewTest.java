/*
 * Opens the hero's profile from the bottom bar for a hero in guild 8 and checks the shown texts in
 * a single pass.
 */
package org.dravanex.android.mvc.view.heroprofile;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.SocialState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The hero's profile, from the map's bottom bar. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class HeroProfileViewTest {

    @Test
    public void showsTheHerosClassLevelProfessionsFactionReputationAndGuild() throws Exception {
        // the hero an officer of Ember Court
        MapView map = SocialHost.logIn(() -> SocialState.member(1, 8, 4));
        map.findViewById(R.id.village_bottom_bar).findViewWithTag(VillageBottomBar.HERO_PROFILE_TAG).performClick();
        // The profile fills in after loading, so the test waits for the reputation line before it
        // reads all the texts once.
        MapHost.runUntil(() -> HeroHost.shown(map) instanceof HeroProfileView && HeroHost.shown(map).getView() != null
                && HeroHost.texts(HeroHost.shown(map).getView()).contains("Reputation: Neutral 35%"));
        List<String> texts = HeroHost.texts(HeroHost.shown(map).getView());
        // containsAll ignores order, and the whole list is the failure message. The two
        // professions share one text, joined by a comma and a newline.
        assertTrue(texts.toString(), texts.containsAll(List.of("Aldric", "Warrior", "Level", "3", "Experience", "40/200",
                "Faction", "Order of the Dawn", "Guild", "Ember Court", "Position", "Officer", "Profession", "Miner,\nWeaponsmith")));
    }
}
