/*
 * Checks the hero tab, tab 1 of the hero screen. It covers the attribute values that include the
 * equipment, switching on an active skill, and the dialogs that tapped values open. Before each
 * test ItemState is reset, so equipment left by another test cannot change the numbers. The hero
 * screen is then opened into the map field and the tab into the tab field, which text() reads.
 */
package org.dravanex.android.mvc.view.heroskills;

import static org.dravanex.android.HeroHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.ItemState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The hero tab of the hero screen: the hero's sheet and its active skills. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class HeroTabFragmentViewTest {

    private MapView map;
    private View tab;

    @Before
    public void openHeroTab() throws Exception {
        ItemState.reset();
        map = HeroHost.openHero();
        tab = HeroHost.openTab(map, 1);
    }

    @Test
    public void showsTheHerosSheetWithWhatTheEquipmentAdds() {
        assertEquals("12", text(R.id.strength_value));
        assertEquals("10", text(R.id.agility_value));
        assertEquals("5-9", text(R.id.damage_value));
        assertEquals("8", text(R.id.armor_value));
        assertEquals("3", text(R.id.hero_level));
        // Two of the four active slots are in use at the start, so switching on skill 2 must make
        // it 3/4.
        assertEquals("Active skills: 2/4", text(R.id.active_skills_msg));
    }

    @Test
    public void aTappedActiveSkillIsSwitchedOn() {
        HeroHost.tapSkill(tab, 2);
        MapHost.runUntil(() -> "Active skills: 3/4".equals(text(R.id.active_skills_msg)));
    }

    @Test
    public void anAttributeTappedShowsWhatItDoes() {
        tab.findViewById(R.id.strength_value).performClick();
        // dialogTexts finds the dialog by one of its texts, and the strength value 12 must be
        // among them.
        assertTrue(HeroHost.dialogTexts("Strength raises damage.").containsAll(List.of("Strength", "12")));
    }

    @Test
    public void theLevelTappedShowsTheHerosInfo() {
        tab.findViewById(R.id.hero_level).performClick();
        // The dialog is found by the hero's name, and it must show the level, class and
        // experience.
        assertTrue(HeroHost.dialogTexts("Aldric").containsAll(List.of("Level 3", "Warrior", "40/200")));
    }

    @Test
    public void aBuffTappedShowsWhatItGivesAndForHowLong() {
        HeroHost.tap(((ViewGroup) tab.findViewById(R.id.buffs_container)).getChildAt(0));
        // The first child of buffs_container is the buff tapped here, and its dialog must give the
        // number of battles it lasts.
        assertTrue(HeroHost.dialogTexts("+5 points").contains("3 battles"));
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }
}
