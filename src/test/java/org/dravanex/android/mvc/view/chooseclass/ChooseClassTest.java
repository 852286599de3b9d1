package org.dravanex.android.mvc.view.chooseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.CustomGallery;
import org.dravanex.android.dialog.NotEnoughDiamondsDialog;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.MapState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The class trainer on the map: a new hero chooses its class; a hero with one pays to change it. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class ChooseClassTest {


    @Test
    public void newHeroChoosesTheMysticsPath() throws Exception {
        ChooseClassFragment classes = trainer("novice", "fresh789");
        CustomGallery gallery = classes.getView().findViewById(R.id.gallery);
        // The new hero is offered four classes, and the first one shown is Ranger.
        assertEquals(4, gallery.getCount());
        assertEquals("Ranger", ((TextView) gallery.getSelectedView().findViewById(R.id.class_title)).getText().toString());

        // Selecting gallery position 3, the fourth class, is expected to give hero class 4.
        gallery.setSelection(3);
        MapHost.runUntil(() -> classes.getView().findViewById(R.id.choose).isEnabled());
        classes.getView().findViewById(R.id.choose).performClick();
        MapHost.runUntil(() -> DravaNexApp.getInstance().getUiEntity().getHero().getHeroClass() == 4);
        // Once the class is chosen, the choose button is disabled.
        assertFalse(classes.getView().findViewById(R.id.choose).isEnabled());
    }

    @Test
    public void changingAClassWithTooFewDiamondsAsksToBuySome() throws Exception {
        // The seeded account's hero already has class 3, so choosing another one is a change that
        // needs confirming.
        ChooseClassFragment classes = trainer(AppHost.USERNAME, AppHost.PASSWORD);
        CustomGallery gallery = classes.getView().findViewById(R.id.gallery);
        gallery.setSelection(1);
        MapHost.runUntil(() -> classes.getView().findViewById(R.id.choose).isEnabled());
        classes.getView().findViewById(R.id.choose).performClick();
        // The confirmation dialog is tagged with ChooseClassFragment's simple name and is added to
        // the page's fragment manager.
        MapHost.runUntil(() -> classes.getFragmentManager().findFragmentByTag(ChooseClassFragment.class.getSimpleName()) != null);
        DialogFragment confirm = (DialogFragment) classes.getFragmentManager().findFragmentByTag(ChooseClassFragment.class.getSimpleName());
        confirm.getDialog().findViewById(R.id.confirm_dialog_positive_btn).performClick();
        MapHost.runUntil(() -> classes.getFragmentManager().findFragmentByTag(NotEnoughDiamondsDialog.TAG) != null);
        // When the player cannot pay, the hero keeps class 3.
        assertEquals(3, DravaNexApp.getInstance().getUiEntity().getHero().getHeroClass());
    }

    @Test
    public void theClassPageAndItsSkillDialogComeBackWhenTheMapIsRecreated() throws Exception {
        // Launched here rather than in the helper, so the same host can recreate the activity
        // later.
        AppHost app = new AppHost().launch();
        ChooseClassFragment classes = trainer(app, AppHost.USERNAME, AppHost.PASSWORD);
        View selected = ((CustomGallery) classes.getView().findViewById(R.id.gallery)).getSelectedView();
        selected.findViewById(R.id.skills_btn).performClick();
        GridView skills = selected.findViewById(R.id.skills_grid);
        MapHost.runUntil(() -> skills.getChildCount() > 0);
        // Clicking the first skill opens its dialog. The skill's title is read from the cell's tag
        // so it can be compared after the recreate.
        skills.performItemClick(skills.getChildAt(0), 0, 0);
        String skill = ((HeroSkillsEntity.HeroSkills.Skill) skills.getChildAt(0).getTag()).getInfo().getTitle();

        // The class page is searched again under the recreated activity's main container, because
        // the old fragments are gone.
        Fragment host = app.recreate(MapView.class).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        MapHost.runUntil(() -> page(host) != null && page(host).getView() != null
                && ((CustomGallery) page(host).getView().findViewById(R.id.gallery)).getCount() == 4);
        // The skill dialog is expected back under SkillDialog.TAG, showing the same title.
        SkillDialog dialog = (SkillDialog) page(host).getFragmentManager().findFragmentByTag(SkillDialog.TAG);
        assertEquals(skill, ViewFinder.text(dialog.getView(), R.id.skill_info_title));
    }

    /**
     * Logs in (the new hero past its tutorial, seeded at its first step) and taps the class trainer;
     * runs until its class page shows the classes, one selected.
     */
    private static ChooseClassFragment trainer(String username, String password) throws Exception {
        // Launches a fresh host for tests that do not need it afterwards.
        return trainer(new AppHost().launch(), username, password);
    }

    private static ChooseClassFragment trainer(AppHost app, String username, String password) throws Exception {
        MapState.put("tutorial.heroes.3", "0");
        Fragment host = MapHost.openBuilding(MapHost.logIn(app, username, password), 22);
        // The page is added to the host fragment's child fragment manager after the building
        // opens, so page() may return null until then. Waiting for a selected gallery view also
        // ensures the classes have loaded.
        MapHost.runUntil(() -> page(host) != null && page(host).getView() != null
                && ((CustomGallery) page(host).getView().findViewById(R.id.gallery)).getSelectedView() != null);
        return page(host);
    }

    /**
     * Returns the first child fragment that is a ChooseClassFragment, or null when none is
     * attached yet.
     */
    private static ChooseClassFragment page(Fragment host) {
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (page instanceof ChooseClassFragment) {
                return (ChooseClassFragment) page;
            }
        }
        return null;
    }
}
