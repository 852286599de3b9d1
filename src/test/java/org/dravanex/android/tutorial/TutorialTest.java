package org.dravanex.android.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.dravanex.android.AppHost;
import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.Taps;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.zoneinfo.ZoneInfoDialogFragment;
import org.dravanex.android.mvc.view.choosecharacter.ChooseCharacterFragmentView;
import org.dravanex.android.mvc.view.heroskills.SkillsTabFragmentView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.mvc.view.tavern.QuestFragmentView;
import org.dravanex.standin.MapState;
import org.dravanex.standin.TavernState;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The tutorial of a new hero (the seeded "novice" account, set at a step of the tutorial), from
 * the app's start: each step shows its dialog or arrow on its screen and goes on when the player
 * does what it asks.
 */
@RunWith(org.dravanex.android.StandInRunner.class)
public class TutorialTest {

    private MapView map;

    @Test
    public void welcomeNamesTheHero() throws Exception {
        start(1);
        assertEquals(List.of("Welcome", "Welcome to Millbrook, young hero!", "Continue"), info());
        MapHost.runUntil(() -> arrowText().equals("Open your hero's profile."));
        touch(map.findViewById(R.id.village_bottom_bar).findViewWithTag(7));
        MapHost.runUntil(() -> "Give your hero a name.".equals(arrowText()));
        EditText name = shown(ChooseCharacterFragmentView.class).getView().findViewById(R.id.character_name);
        name.requestFocus();
        name.setText("Tamsin the Bold");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        MapHost.runUntil(() -> "Save your hero.".equals(arrowText()));
        map.findViewById(R.id.save_character_btn).performClick();
        MapHost.runUntil(() -> "Confirm your choice.".equals(arrowText()));
        touch(find(map.getSupportFragmentManager(), ConfirmDialog.class).getDialog().findViewById(R.id.confirm_dialog_positive_btn));
        // the next step: equip the first helmet
        assertEquals("Your first helmet", info().get(0));
    }

    @Test
    public void equipsTheFirstItem() throws Exception {
        start(2);
        assertEquals("A hero needs a helmet.", info().get(1));
        MapHost.runUntil(() -> "Open your hero.".equals(arrowText()));
        // the arrow's overlay over the hero's button takes the tap
        touch(map.getRootView().getChildAt(map.getRootView().getChildCount() - 1));
        MapHost.runUntil(() -> "Drag the helmet to your hero.".equals(arrowText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HeroHost.drag(HeroHost.item(map, 102), puppet(), 1, 1, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP);
        MapHost.runUntil(() -> "Close the hero screen.".equals(arrowText()));
        touch(HeroHost.shown(map).getView().findViewById(R.id.close_btn));
        // the next step (the first quest) is the tutorial's head
        MapHost.runUntil(() -> TutorialWrapper.getTutorialStep() != null && TutorialWrapper.getTutorialStep().getTutorialStep() == 3);
    }

    @Test
    public void takesTheFirstQuest() throws Exception {
        start(3);
        assertEquals(List.of("Your first quest", "The tavern keeper has work for you.", "Continue"), info());
        View tavern = MapHost.openBuilding(map, 4).getView();
        MapHost.runUntil(() -> "Choose the story quest.".equals(arrowText()));
        touch(tavern.findViewWithTag("story_quest_tag"));
        QuestFragmentView quest = Taps.screen(map, QuestFragmentView.class);
        assertEquals("Quests bring gold and experience.", info().get(1));
        MapHost.runUntil(() -> "Accept the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.quests_action_button));
        MapHost.runUntil(() -> "Close the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.close_btn));
        assertEquals("Find the quest zone", info().get(0));
    }

    @Test
    public void travelsToTheQuestZone() throws Exception {
        start(4);
        assertEquals("The quest leads you to the woods.", info().get(1));
        MapHost.runUntil(() -> "Open the province.".equals(arrowText()));
        touch(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Whispering Woods"));
        MapHost.tapNode(map, 11, 3);
        MapHost.runUntil(() -> "Travel there.".equals(arrowText()));
        find(map.getSupportFragmentManager(), ZoneInfoDialogFragment.class).getView().findViewById(R.id.travel_btn).performClick();
        // the next step: arrive at once
        MapHost.runUntil(() -> "Arrive at once.".equals(arrowText()));
        Taps.tap(map.findViewById(R.id.map_instant_btn));
        assertEquals("Your first battle", info().get(0));
    }

    @Test
    public void fightsTheFirstBattle() throws Exception {
        start(6);
        assertEquals("Wolves lurk in these woods.", info().get(1));
        View battle = MapHost.openBuilding(map, 7).getView();
        assertEquals("Fight the creatures.", info().get(1));
        MapHost.runUntil(() -> "Go on to the next wave.".equals(arrowText()));
        touch(battle.findViewById(R.id.battle_next_wave_arrow));
        assertEquals("Well fought!", info().get(1));
        MapHost.runUntil(() -> "Leave the battle.".equals(arrowText()));
        touch(battle.findViewById(R.id.battle_exit_image));
        assertEquals("The quest log", info().get(0));
    }

    @Test
    public void showsTheQuestLog() throws Exception {
        start(7);
        assertEquals("Your quest log shows your quests.", info().get(1));
        MapHost.runUntil(() -> "Open the quest log.".equals(arrowText()));
        VillageBottomBar bar = map.findViewById(R.id.village_bottom_bar);
        touch(bar.getScrollMenuButton(4));
        assertEquals("Here are the quests under way.", info().get(1));
        MapHost.runUntil(() -> "Close the quest log.".equals(arrowText()));
        touch(HeroHost.shown(map).getView().findViewById(R.id.close_btn));
        MapHost.runUntil(() -> "Open the province.".equals(arrowText()));
        assertEquals(8, TutorialWrapper.getTutorialStep().getTutorialStep());
    }

    @Test
    public void returnsToTheVillage() throws Exception {
        AppHost host = new AppHost().launch();
        // the stand-in's map shows the province to a hero out of a village: the hero is in Stonehaven
        MapState.put("map.hero", "{\"nodeId\": 2, \"nodeType\": 2}");
        start(host, 8);
        MapHost.runUntil(() -> "Open the province.".equals(arrowText()));
        touch(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Millbrook"));
        MapHost.tapNode(map, 1, 2);
        Taps.tap(ViewFinder.dialog(map.getSupportFragmentManager(), "province_info_dialog").findViewById(R.id.province_travel_btn));
        MapHost.runUntil(() -> "Arrive at once.".equals(arrowText()));
        Taps.tap(map.findViewById(R.id.map_instant_btn));
        assertEquals("Your reward", info().get(0));
    }

    @Test
    public void deliversTheFirstQuest() throws Exception {
        start(10);
        // the story quest (reach level 3) is under way and done
        TavernState.ask("quests/accept", "questId", "11");
        MapState.put("hero.level", "3");
        assertEquals("Bring the news to the tavern.", info().get(1));
        View tavern = MapHost.openBuilding(map, 4).getView();
        MapHost.runUntil(() -> "Choose the story quest.".equals(arrowText()));
        touch(tavern.findViewWithTag("story_quest_tag"));
        QuestFragmentView quest = Taps.screen(map, QuestFragmentView.class);
        MapHost.runUntil(() -> "Deliver the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.quests_action_button));
        // the reward's dialog comes half a second after each answer; a player reads it a while
        MapHost.runUntil(() -> find(map.getSupportFragmentManager(), TutorialInformationDialog.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Your reward is yours.", info().get(1));
        MapHost.runUntil(() -> "Close the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.close_btn));
        assertEquals("A new level", info().get(0));
    }

    @Test
    public void spendsTheAttributePoints() throws Exception {
        start(11);
        assertEquals("You have reached a new level!", info().get(1));
        MapHost.runUntil(() -> "Open your hero.".equals(arrowText()));
        touch(map.getRootView().getChildAt(map.getRootView().getChildCount() - 1));
        MapHost.runUntil(() -> "Spend your attribute points.".equals(arrowText()));
        View skills = find(HeroHost.shown(map).getChildFragmentManager(), SkillsTabFragmentView.class).getView();
        for (int i = 0; i < 3; i++) {
            skills.findViewById(R.id.skills_dexterity_value).performClick();
        }
        MapHost.runUntil(() -> "Confirm your attributes.".equals(arrowText()));
        touch(skills.findViewById(R.id.attributes_confirm_btn));
        // the next step goes on inside the hero screen
        MapHost.runUntil(() -> "Learn a skill.".equals(arrowText()));
    }

    private CustomPuppetView puppet() {
        return HeroHost.views(map.getWindow().getDecorView(), CustomPuppetView.class).stream()
                .filter(puppet -> puppet.isShown() && puppet.getClass() == CustomPuppetView.class).findFirst().get();
    }

    /** Logs in as the new hero, whose tutorial is at that step. */
    private void start(int step) throws Exception {
        start(new AppHost().launch(), step);
    }

    private void start(AppHost host, int step) throws Exception {
        MapState.put("tutorial.heroes.3", String.valueOf(step));
        map = MapHost.logIn(host, "novice", "fresh789");
    }

    /** Runs until the tutorial's information dialog shows; returns its texts and taps its button. */
    private List<String> info() {
        TutorialInformationDialog[] dialog = new TutorialInformationDialog[1];
        MapHost.runUntil(() -> (dialog[0] = find(map.getSupportFragmentManager(), TutorialInformationDialog.class)) != null
                && dialog[0].getView() != null);
        List<String> texts = ViewFinder.texts(dialog[0].getView());
        dialog[0].getView().findViewById(R.id.tutorial_info_btn).performClick();
        return texts;
    }

    /** The message of the tutorial's arrow that shows, or "". */
    private String arrowText() {
        TutorialArrow arrow = find(map.getSupportFragmentManager(), TutorialArrow.class);
        return arrow == null || arrow.getView() == null ? "" : String.join(" ", ViewFinder.texts(arrow.getView()));
    }

    /** A finger down and up on the view (where the tutorial listens), as HeroHost taps. */
    private static void touch(View view) {
        MapHost.runUntil(view::isEnabled);
        HeroHost.tap(view);
    }

    private Fragment shown(Class<? extends Fragment> type) {
        MapHost.runUntil(() -> type.isInstance(HeroHost.shown(map)) && HeroHost.shown(map).getView() != null);
        return HeroHost.shown(map);
    }

    /** The resumed fragment of that type under the fragment manager (its fragments' ones included), or null. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
            T found = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
