/*
 * Tests the skills tab, tab 2 of the hero screen: spending attribute points and the limit on them,
 * the paid resets, learning skills and the masteries. Before each test ItemState is reset and the
 * tab is opened. The test then waits until the attribute points label has text, since the tab
 * fills in after loading. Points spent count only once they are confirmed or saved, and the first
 * test checks this by leaving the screen and opening it again.
 */
package org.dravanex.android.mvc.view.heroskills;

import static org.dravanex.android.HeroHost.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.dravanex.android.AppHost;
import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomSkillItemView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.ItemState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The skills tab of the hero screen: attribute points, skills and masteries. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class SkillsTabFragmentViewTest {

    private MapView map;
    private View tab;

    @Before
    public void openSkillsTab() throws Exception {
        ItemState.reset();
        map = HeroHost.openHero();
        tab = HeroHost.openTab(map, 2);
        MapHost.runUntil(() -> text(R.id.attributes_points).length() > 0);
    }

    @Test
    public void addedAttributePointsAreSaved() throws Exception {
        // There are 3 points at the start, and two taps raise vitality from 12 to 14.
        assertEquals("Points to set: 3", text(R.id.attributes_points));
        tab.findViewById(R.id.skills_vitality_value).performClick();
        tab.findViewById(R.id.skills_vitality_value).performClick();
        assertEquals("14", text(R.id.skills_vitality_value));
        tab.findViewById(R.id.attributes_confirm_btn).performClick();
        // The confirm's result must be in place before the screen is left.
        AppHost.settle();

        map.onBackPressed();
        // The reopened tab must show what was stored: vitality 14, and 1 of the 3 points left.
        tab = HeroHost.openTab(HeroHost.openHero(map), 2);
        MapHost.runUntil(() -> text(R.id.attributes_points).length() > 0);
        assertEquals("14", text(R.id.skills_vitality_value));
        assertEquals("Points to set: 1", text(R.id.attributes_points));
    }

    @Test
    public void noMorePointsThanThereAreCanBeAdded() {
        // Four taps with 3 points: strength goes from 12 to 15, and the fourth tap is refused with
        // a toast.
        for (int i = 0; i < 4; i++) {
            tab.findViewById(R.id.skills_strength_value).performClick();
        }
        assertEquals("15", text(R.id.skills_strength_value));
        assertEquals("Points to set: 0", text(R.id.attributes_points));
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetGivesBackTheAttributePointsForItsPrice() {
        tab.findViewById(R.id.attributes_reset_btn).performClick();
        dialogTexts("Reset attributes for 100 gold?");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // The reset costs 100 gold, as the dialog says, returns 5 attribute points and puts
        // vitality back to 10.
        MapHost.runUntil(() -> "Points to set: 5".equals(text(R.id.attributes_points)));
        assertEquals("10", text(R.id.skills_vitality_value));
    }

    @Test
    public void aLearnedSkillIsSaved() {
        GridView skills = tab.findViewById(R.id.skills_grid);
        View vigor = skills.getChildAt(1);
        // One click on child 1, vigor, spends one of the 2 skill points and leaves 1.
        skills.performItemClick(vigor, 1, 1);
        assertEquals("Points to set: 1", text(R.id.skills_points_value));
        tab.findViewById(R.id.skills_save_btn).performClick();
        // Saving rebuilds the grid, so the test waits until the old grid is detached and then
        // reads child 1 of the new one.
        MapHost.runUntil(() -> !skills.isAttachedToWindow());
        CustomSkillItemView saved = (CustomSkillItemView) ((GridView) tab.findViewById(R.id.skills_grid)).getChildAt(1);
        assertEquals(1, saved.getPoints());
        assertEquals("Points to set: 1", text(R.id.skills_points_value));
    }

    @Test
    public void noMoreSkillPointsThanThereAreCanBeSpent() {
        GridView skills = tab.findViewById(R.id.skills_grid);
        // With 2 skill points, three clicks give the skill 2 points, and the third click is
        // refused.
        for (int i = 0; i < 3; i++) {
            skills.performItemClick(skills.getChildAt(1), 1, 1);
        }
        assertEquals(2, ((CustomSkillItemView) skills.getChildAt(1)).getPoints());
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skillResetGivesBackTheSkillPoints() {
        tab.findViewById(R.id.skills_reset_btn).performClick();
        dialogTexts("Reset skills for 150 gold?");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // The 150 gold skill reset must leave 3 points, one more than the 2 free at the start.
        MapHost.runUntil(() -> "Points to set: 3".equals(text(R.id.skills_points_value)));
    }

    @Test
    public void showsTheMasteriesAndWhatASkillDoes() {
        List<String> texts = HeroHost.texts(tab);
        assertTrue(texts.toString(), texts.contains("Masteries"));
        GridView skills = tab.findViewById(R.id.skills_grid);
        // The long-click listener is called directly for child 0, and its dialog must describe
        // Might.
        skills.getOnItemLongClickListener().onItemLongClick(skills, skills.getChildAt(0), 0, 0);
        assertTrue(dialogTexts("Might").contains("Might improves the hero."));
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }
}
