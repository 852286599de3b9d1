/*
 * Drives the app through the tutorial the way a player would: read a step's information dialog,
 * wait for the arrow to show the expected message, touch the view it names, then wait for the
 * server's step (head) to move on. The main test calls the step helpers in order, and each helper
 * assumes the screen the one before it leaves open: step12 starts inside the hero screen that
 * step11 opened, and step14 and step15 may start inside the healer. The other tests log in with
 * the tutorial already at a later step through start, sometimes seeding MapState and TavernState
 * with what earlier steps would have done, and check that a wrong action neither opens anything
 * nor advances. Two counters are asserted: head(), the server's step, and
 * TutorialWrapper.getCurrentStep(), a smaller number inside that step.
 */
package org.dravanex.android.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.dravanex.android.AppHost;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.Taps;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.dialog.zoneinfo.ZoneInfoDialogFragment;
import org.dravanex.android.mvc.view.battelground.BattleCreatureView;
import org.dravanex.android.mvc.view.battelground.BattleGroundGridView;
import org.dravanex.android.mvc.view.choosecharacter.ChooseCharacterFragmentView;
import org.dravanex.android.mvc.view.healer.HealerShopTabFragment;
import org.dravanex.android.mvc.view.healer.HealerTabHostFragment;
import org.dravanex.android.mvc.view.heroskills.SkillsTabFragmentView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.mvc.view.tavern.QuestFragmentView;
import org.dravanex.standin.MapState;
import org.dravanex.standin.TavernState;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The tutorial of a new hero (the seeded "novice" account, at its first step or set at a later
 * one), from the app's start: each step shows its dialog or arrow on its screen and goes on when
 * the player does what it asks.
 */
@RunWith(org.dravanex.android.StandInRunner.class)
public class TutorialTest {

    /**
     * Set by logIn or start and read by every helper; each test assigns it before any helper runs.
     */
    private MapView map;
    /**
     * Set by toThePotionsTab and read by toTheBuyButton and the potions test, so toThePotionsTab
     * must run first.
     */
    private Fragment healer;
    /**
     * Set by toTheBuyButton; step13 still reads it after next(14) to see the bought potion leave
     * the shop.
     */
    private HealerShopTabFragment shop;

    /** A new hero, as seeded, from log-in through every step of the tutorial to its end. */
    @Test
    public void walksANewHeroThroughTheTutorial() throws Exception {
        // Logs in as the seeded account, whose tutorial is at its first step, so every step from 1
        // to 21 is walked.
        map = MapHost.logIn(new AppHost(), "novice", "fresh789");
        step1();
        step2();
        step3();
        step4();
        // Each helper ends by waiting for the following step, so arrive(5) returns only once
        // head() is 6.
        arrive(5);
        step6();
        step7();
        back(8);
        arrive(9);
        step10();
        step11();
        step12();
        step13();
        step14();
        step15();
        step16();
        arrive(17);
        step18();
        back(19);
        arrive(20);
        step21();
    }

    /** The attributes' deny button at the confirmation takes the player back to spending the points. */
    @Test
    public void denyingTheAttributesGoesBack() throws Exception {
        // Starts at step 11. Its level-up dialog must be dismissed before attributesSpent, which
        // begins by waiting for the arrow.
        start(11);
        info();
        View skills = attributesSpent();
        touch(skills.findViewById(R.id.attributes_deny_btn));
        // The deny button returns the tutorial to sub-step 2, the one whose arrow asks for the
        // points to be spent.
        MapHost.runUntil(() -> "Spend your attribute points.".equals(arrowText()));
        assertEquals(2, TutorialWrapper.getCurrentStep());
    }

    /** The skills' deny button at the confirmation takes the player back to the skills. */
    @Test
    public void denyingTheSkillsGoesBack() throws Exception {
        start(12);
        // Starting at step 12 on the map, the arrow first asks to open the hero. In the main flow,
        // step 11 had already done this.
        MapHost.runUntil(() -> "Open your hero.".equals(arrowText()));
        touch(map.getRootView().getChildAt(map.getRootView().getChildCount() - 1));
        View skills = skillsLearnt();
        touch(skills.findViewById(R.id.skills_deny_btn));
        MapHost.runUntil(() -> "Learn a skill.".equals(arrowText()));
        // After the deny, the sub-step is 1 again, the one whose arrow says "Learn a skill."
        assertEquals(1, TutorialWrapper.getCurrentStep());
    }

    /** The healer's other tabs are shut while the arrow points at the potions, and the item's dialog cannot be closed unbought. */
    @Test
    public void onlyThePotionsTabAndTheBuyButtonGoOn() throws Exception {
        start(13);
        View tabs = toThePotionsTab();
        // Tags "0" and "2" are the tabs next to the potions ("1" in toTheBuyButton). Neither tap
        // may switch the pager.
        HeroHost.tap(tabs.findViewWithTag("0"));
        HeroHost.tap(tabs.findViewWithTag("2"));
        ViewFinder.idle(1000);
        assertEquals(0, ((ViewPager) healer.getView().findViewById(R.id.view_content_container)).getCurrentItem());
        assertEquals("Open the potions.", arrowText());
        View dialog = toTheBuyButton(tabs);
        HeroHost.tap(dialog.findViewById(R.id.dialog_close_btn));
        ViewFinder.idle(1000);
        // The close tap did not dismiss the item's dialog, and the step and sub-step below show
        // nothing advanced.
        assertNotNull(ViewFinder.fragment(shop.getChildFragmentManager(), "description_dialog"));
        assertEquals(List.of(13, 4), List.of(head(), TutorialWrapper.getCurrentStep()));
    }

    /** A hat dropped back in the bag sends the arrow back to it, and the step stays. */
    @Test
    public void aDropBackInTheBagPointsAtTheNewHatAgain() throws Exception {
        // The items are seeded as steps 2 and 13 leave them, so the new hat 109 is in the bag.
        startWithItems(14);
        openTheBag("Your bag holds your items.");
        MapHost.runUntil(() -> "Take the new hat.".equals(arrowText()));
        // Drops the hat on its own grid (the view it was picked from) instead of on the hero.
        dragTheHat((View) HeroHost.item(map, 109).getParent(), DragEvent.ACTION_DROP);
        MapHost.runUntil(() -> "Take the new hat.".equals(arrowText()));
        assertEquals(List.of(14, 3), List.of(head(), TutorialWrapper.getCurrentStep()));
    }

    /** While the arrow points at the old hat, the other items open nothing. */
    @Test
    public void onlyTheOldHatCanBeChosen() throws Exception {
        startWithItems(15);
        openTheBag("Sell what you do not need.");
        MapHost.runUntil(() -> "Choose the old hat.".equals(arrowText()));
        // Item 1401 is the potion that startWithItems buys. The tap must not open a description
        // dialog while the arrow is on the old hat.
        HeroHost.tap(HeroHost.item(map, 1401));
        ViewFinder.idle(2000);
        assertNull(ViewFinder.resumed(map.getSupportFragmentManager(), DescriptionDialogFragment.class));
        assertEquals(List.of(15, 3), List.of(head(), TutorialWrapper.getCurrentStep()));
    }

    /** Before the battle and before the potion, a tap on the hero neither opens its card nor moves on. */
    @Test
    public void theHeroTakesNoTapBeforeItsTurn() throws Exception {
        // what steps 6, 10 and 17 leave: the hero wounded in the woods, the first story quest delivered
        start(18, () -> {
            MapState.put("map.hero", "{\"nodeId\": 11, \"nodeType\": 3}");
            MapState.put("battle.wave", "1");
            MapState.put("heroes.3.hitPoints.current", "38");
        });
        // Set after start because the quest routes below need level 3, as in step10.
        MapState.put("hero.level", "3");
        TavernState.ask("quests/accept", "questId", "11");
        TavernState.ask("quests/deliver", "questId", "11");
        MapHost.openBuilding(map, 7);
        MapHost.runUntil(() -> "Fight the creatures.".equals(arrowText()));
        // Before the battle is won the tap must do nothing. The sub-step stays 1 and no hero
        // dialog is added to the battle fragment.
        tap(hero());
        assertEquals(1, TutorialWrapper.getCurrentStep());
        assertNull(ViewFinder.fragment(map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getChildFragmentManager(), "battle_hero_dialog"));
        fight();
        tap(hero());
        // After the win the sub-step is 2 and the arrow still asks for the potion, so the hero tap
        // did not skip the potion.
        assertEquals(2, TutorialWrapper.getCurrentStep());
        assertEquals("Drink a potion.", arrowText());
    }

    private void step1() throws Exception {
        // info() returns the dialog's title, text and button label in that order, and dismisses
        // it.
        assertEquals(List.of("Welcome", "Welcome to Millbrook, young hero!", "Continue"), info());
        MapHost.runUntil(() -> arrowText().equals("Open your hero's profile."));
        // The bottom bar's button is found by its Integer tag 7, not a string.
        touch(map.findViewById(R.id.village_bottom_bar).findViewWithTag(7));
        MapHost.runUntil(() -> "Give your hero a name.".equals(arrowText()));
        EditText name = Taps.screen(map, ChooseCharacterFragmentView.class).getView().findViewById(R.id.character_name);
        name.requestFocus();
        name.setText("Tamsin the Bold");
        // The name is taken through the keyboard's done action, which is what moves the arrow on
        // to the save button.
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        MapHost.runUntil(() -> "Save your hero.".equals(arrowText()));
        // performClick, unlike touch, does not first wait for the button to be enabled.
        map.findViewById(R.id.save_character_btn).performClick();
        MapHost.runUntil(() -> "Confirm your choice.".equals(arrowText()));
        // Presses the positive button of the confirm dialog that the save opened.
        touch(ViewFinder.resumed(map.getSupportFragmentManager(), ConfirmDialog.class).getDialog().findViewById(R.id.confirm_dialog_positive_btn));
        next(2);
    }

    private void step2() throws Exception {
        assertEquals("A hero needs a helmet.", info().get(1));
        MapHost.runUntil(() -> "Open your hero.".equals(arrowText()));
        // the arrow's overlay over the hero's button takes the tap
        touch(map.getRootView().getChildAt(map.getRootView().getChildCount() - 1));
        MapHost.runUntil(() -> "Drag the helmet to your hero.".equals(arrowText()));
        // Gives the screen a second of main looper time after the arrow before the drag starts, as
        // dragTheHat does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drags the helmet, item 102, onto the shown puppet at point (1, 1), sending a location
        // event and then the drop.
        HeroHost.drag(HeroHost.item(map, 102), puppet(), 1, 1, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP);
        MapHost.runUntil(() -> "Close the hero screen.".equals(arrowText()));
        touch(HeroHost.shown(map).getView().findViewById(R.id.close_btn));
        next(3);
    }

    private void step3() throws Exception {
        assertEquals(List.of("Your first quest", "The tavern keeper has work for you.", "Continue"), info());
        // Building 4 is the tavern, whose story quest carries a findable tag.
        View tavern = MapHost.openBuilding(map, 4).getView();
        MapHost.runUntil(() -> "Choose the story quest.".equals(arrowText()));
        touch(tavern.findViewWithTag("story_quest_tag"));
        QuestFragmentView quest = Taps.screen(map, QuestFragmentView.class);
        // Opening the quest shows a second information dialog before the accept arrow.
        assertEquals("Quests bring gold and experience.", info().get(1));
        MapHost.runUntil(() -> "Accept the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.quests_action_button));
        MapHost.runUntil(() -> "Close the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.close_btn));
        next(4);
    }

    private void step4() throws Exception {
        assertEquals("The quest leads you to the woods.", info().get(1));
        MapHost.runUntil(() -> "Open the province.".equals(arrowText()));
        touch(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Whispering Woods"));
        // Node 11 of type 3 is the woods that the later hero-tap test also seeds as the hero's
        // position.
        MapHost.tapNode(map, 11, 3);
        MapHost.runUntil(() -> "Travel there.".equals(arrowText()));
        // Travel goes through the zone info dialog that the node tap opened.
        ViewFinder.resumed(map.getSupportFragmentManager(), ZoneInfoDialogFragment.class).getView().findViewById(R.id.travel_btn).performClick();
        next(5);
    }

    /** Steps 5, 9, 17 and 20: arrive at once. */
    private void arrive(int step) throws Exception {
        MapHost.runUntil(() -> "Arrive at once.".equals(arrowText()));
        // Taps.tap is used here instead of touch, so it does not wait for the button to be
        // enabled.
        Taps.tap(map.findViewById(R.id.map_instant_btn));
        next(step + 1);
    }

    private void step6() throws Exception {
        assertEquals("Wolves lurk in these woods.", info().get(1));
        // Building 7 is the battle. It shows its own dialog right away, and another after the next
        // wave.
        View battle = MapHost.openBuilding(map, 7).getView();
        assertEquals("Fight the creatures.", info().get(1));
        MapHost.runUntil(() -> "Go on to the next wave.".equals(arrowText()));
        touch(battle.findViewById(R.id.battle_next_wave_arrow));
        assertEquals("Well fought!", info().get(1));
        MapHost.runUntil(() -> "Leave the battle.".equals(arrowText()));
        touch(battle.findViewById(R.id.battle_exit_image));
        next(7);
    }

    private void step7() throws Exception {
        assertEquals("Your quest log shows your quests.", info().get(1));
        MapHost.runUntil(() -> "Open the quest log.".equals(arrowText()));
        VillageBottomBar bar = map.findViewById(R.id.village_bottom_bar);
        // The quest log is reached through the bottom bar's scroll menu button at index 4.
        touch(bar.getScrollMenuButton(4));
        assertEquals("Here are the quests under way.", info().get(1));
        MapHost.runUntil(() -> "Close the quest log.".equals(arrowText()));
        touch(HeroHost.shown(map).getView().findViewById(R.id.close_btn));
        next(8);
    }

    /** Steps 8 and 19: back to Millbrook through the province. */
    private void back(int step) throws Exception {
        MapHost.runUntil(() -> "Open the province.".equals(arrowText()));
        touch(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Millbrook"));
        // Node 1 of type 2 is the village named in the titles. Travel then goes through the
        // province info dialog.
        MapHost.tapNode(map, 1, 2);
        Taps.tap(ViewFinder.dialog(map.getSupportFragmentManager(), "province_info_dialog").findViewById(R.id.province_travel_btn));
        next(step + 1);
    }

    private void step10() throws Exception {
        // the story quest asks for level 3: the stand-in has no experience rules, the test gives the level
        MapState.put("hero.level", "3");
        assertEquals("Bring the news to the tavern.", info().get(1));
        View tavern = MapHost.openBuilding(map, 4).getView();
        MapHost.runUntil(() -> "Choose the story quest.".equals(arrowText()));
        touch(tavern.findViewWithTag("story_quest_tag"));
        QuestFragmentView quest = Taps.screen(map, QuestFragmentView.class);
        MapHost.runUntil(() -> "Deliver the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.quests_action_button));
        // the reward's dialog comes half a second after each answer; a player reads it a while
        MapHost.runUntil(() -> ViewFinder.resumed(map.getSupportFragmentManager(), TutorialInformationDialog.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The reward's dialog text is checked only after the second of idle time above.
        assertEquals("Your reward is yours.", info().get(1));
        MapHost.runUntil(() -> "Close the quest.".equals(arrowText()));
        touch(quest.getView().findViewById(R.id.close_btn));
        next(11);
    }

    private void step11() throws Exception {
        assertEquals("You have reached a new level!", info().get(1));
        View skills = attributesSpent();
        // Confirming keeps the hero screen open, which step12 relies on.
        touch(skills.findViewById(R.id.attributes_confirm_btn));
        // the next step goes on inside the hero screen
        next(12);
    }

    /** Step 11 up to its confirmation: opens the hero and spends the three attribute points; returns the skills tab. */
    private View attributesSpent() {
        MapHost.runUntil(() -> "Open your hero.".equals(arrowText()));
        touch(map.getRootView().getChildAt(map.getRootView().getChildCount() - 1));
        MapHost.runUntil(() -> "Spend your attribute points.".equals(arrowText()));
        View skills = ViewFinder.resumed(HeroHost.shown(map).getChildFragmentManager(), SkillsTabFragmentView.class).getView();
        // One click on dexterity per point. Fewer than three would leave the confirm arrow
        // waiting.
        for (int i = 0; i < 3; i++) {
            skills.findViewById(R.id.skills_dexterity_value).performClick();
        }
        MapHost.runUntil(() -> "Confirm your attributes.".equals(arrowText()));
        return skills;
    }

    /** Step 12 from inside the hero screen, where step 11 leaves the player. */
    private void step12() throws Exception {
        View skills = skillsLearnt();
        // Saving the learnt skills leads to the arrow on the hero screen's close button.
        touch(skills.findViewById(R.id.skills_save_btn));
        MapHost.runUntil(() -> "Close the hero screen.".equals(arrowText()));
        touch(HeroHost.shown(map).getView().findViewById(R.id.close_btn));
        next(13);
    }

    /** From the map: the healer, its potions tab, the first potion, its buy button. */
    private void step13() throws Exception {
        // In the item's description dialog, right_action_cost is the buy button.
        touch(toTheBuyButton(toThePotionsTab()).findViewById(R.id.right_action_cost));
        next(14);
        // the potion has left the shop (a tutorial shows no toast)
        MapHost.runUntil(() -> ViewFinder.item(shop.getView(), "Healing Draught") == null);
        assertEquals(List.of("Spirit Tonic", "Elixir of Life"), ViewFinder.itemNames(shop.getView()));
    }

    /** Reads the step's dialog, opens the healer; returns its tabs once the arrow points at the potions. */
    private View toThePotionsTab() throws Exception {
        assertEquals("Potions heal your wounds.", info().get(1));
        // Building 5 is the healer. Its fragment is kept in the field for the potions tab and the
        // buy dialog.
        healer = MapHost.openBuilding(map, 5);
        MapHost.runUntil(() -> "Open the potions.".equals(arrowText()));
        return healer.getView().findViewById(R.id.shop_tab_indicator);
    }

    /** Opens the potions and the first one; returns its dialog once the arrow points at the buy button. */
    private View toTheBuyButton(View tabs) {
        touch(tabs.findViewWithTag("1"));
        // The shop fragment exists only once the potions tab has been touched.
        shop = ViewFinder.shown(healer.getChildFragmentManager(), HealerShopTabFragment.class);
        MapHost.runUntil(() -> "Choose a potion.".equals(arrowText()));
        // Touches the first item in the inventory grid, which opens the description dialog looked
        // up below.
        touch(((CustomInventoryGridView) shop.getView().findViewWithTag("inventory_grid")).getItemsInGrid().get(0));
        MapHost.runUntil(() -> "Buy the potion.".equals(arrowText()));
        return ViewFinder.dialog(shop.getChildFragmentManager(), "description_dialog");
    }

    /** From the map, or the healer's where step 13 has left the hero: the bag, the new hat from it onto the hero's head. */
    private void step14() throws Exception {
        openTheBag("Your bag holds your items.");
        MapHost.runUntil(() -> "Take the new hat.".equals(arrowText()));
        // The hat is dragged onto the hero's puppet with a location event and then a drop, as the
        // helmet was in step 2.
        dragTheHat(puppet(), DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP);
        next(15);
        // the old hat has gone back to the bag
        MapHost.runUntil(() -> HeroHost.item(map, 102) != null && HeroHost.item(map, 102).getParent() instanceof CustomInventoryGridView);
    }

    /** From the map, or the healer's bag where step 14 has left the hero: the old hat sold, the healer closed. */
    private void step15() throws Exception {
        // In the main flow step14 leaves the healer's bag open, so it is reopened only when the
        // test starts from the map.
        if (!(HeroHost.shown(map) instanceof HealerTabHostFragment)) {
            openTheBag("Sell what you do not need.");
        }
        MapHost.runUntil(() -> "Choose the old hat.".equals(arrowText()));
        HeroHost.tap(HeroHost.item(map, 102));
        DescriptionDialogFragment description = ViewFinder.shown(map.getSupportFragmentManager(), DescriptionDialogFragment.class);
        MapHost.runUntil(() -> "Sell it.".equals(arrowText()));
        // In the old hat's description dialog the same right_action_cost button sells it.
        // Afterwards item 102 is found nowhere.
        touch(description.getView().findViewById(R.id.right_action_cost));
        MapHost.runUntil(() -> "Close the healer.".equals(arrowText()));
        assertNull(HeroHost.item(map, 102));
        touch(HeroHost.shown(map).getView().findViewById(R.id.close_btn));
        next(16);
    }

    /**
     * On the map, the step's dialog (its text checked) and the healer, where the map points; then
     * the healer's third tab, the bag, once the arrow points at it.
     */
    private void openTheBag(String text) throws Exception {
        // Only on the map does the step show its dialog and need the healer opened. Inside the
        // healer both are skipped.
        if (!(HeroHost.shown(map) instanceof HealerTabHostFragment)) {
            assertEquals(text, info().get(1));
            MapHost.openBuilding(map, 5);
        }
        MapHost.runUntil(() -> "Open your bag.".equals(arrowText()));
        // Tag "2" is the bag tab. It is clicked directly, without waiting for it to be enabled.
        HeroHost.shown(map).getView().findViewById(R.id.shop_tab_indicator).findViewWithTag("2").performClick();
    }

    /** Picks the new hat up from the bag (the arrow then points at the head) and hands the target the drag's actions. */
    private void dragTheHat(View target, int... actions) throws Exception {
        // the bag listens for the drag 0.8 s after the arrow
        ViewFinder.idle(1000);
        View hat = HeroHost.item(map, 109);
        // Starting the drag on the hat's own grid is what moves the arrow to the hero's head. The
        // target then gets only the given actions.
        HeroHost.drag(hat, (View) hat.getParent(), 1, 1, DragEvent.ACTION_DRAG_STARTED);
        MapHost.runUntil(() -> "Put it on your hero's head.".equals(arrowText()));
        HeroHost.drag(hat, target, 1, 1, actions);
    }

    /** From the map: the quest log, the story quest that followed the first, its objective's travel button. */
    private void step16() throws Exception {
        MapHost.runUntil(() -> "Open the quest log.".equals(arrowText()));
        VillageBottomBar bar = map.findViewById(R.id.village_bottom_bar);
        // Here the scroll menu button is looked up by QUEST_LOG_TAG rather than by an index.
        touch(bar.getScrollMenuButton(VillageBottomBar.QUEST_LOG_TAG));
        MapHost.runUntil(() -> "Choose the story quest.".equals(arrowText()));
        touch(HeroHost.shown(map).getView().findViewWithTag("story_quest_tag"));
        QuestFragmentView quest = Taps.screen(map, QuestFragmentView.class);
        MapHost.runUntil(() -> "Go to the fight.".equals(arrowText()));
        // The objective's travel button leads to arrive(17), and step 17 then brings the hero back
        // to the battle.
        touch(quest.getView().findViewById(R.id.quest_objectives_travel_button));
        next(17);
    }

    /** In the woods: the battle won, a potion, the hero, another potion, the way out. */
    private void step18() throws Exception {
        // Requires the titles to be exactly one battleground, meaning the hero has reached it.
        MapHost.runUntil(() -> MapHost.titles(map).equals(List.of("Battleground")));
        MapHost.openBuilding(map, 7);
        MapHost.runUntil(() -> "Fight the creatures.".equals(arrowText()));
        fight();
        Taps.tap(map.findViewById(R.id.battle_heal_btn));
        MapHost.runUntil(() -> "Choose your hero.".equals(arrowText()));
        // tap, not touch, so that a second passes before and after. The hero screen takes no
        // quicker taps.
        tap(hero());
        MapHost.runUntil(() -> "Drink another potion.".equals(arrowText()));
        Taps.tap(map.findViewById(R.id.battle_heal_btn));
        MapHost.runUntil(() -> "Leave the battle.".equals(arrowText()));
        touch(map.findViewById(R.id.battle_exit_image));
        next(19);
        // the potions healed the hero
        MapHost.runUntil(() -> DravaNexApp.getInstance().getUiEntity().getHero().getHitPoints().getCurrent() == 50);
    }

    /** Step 18 from the next wave's arrow until the battle is won and the potion is pointed at. */
    private void fight() {
        touch(map.findViewById(R.id.battle_next_wave_arrow));
        TextView result = map.findViewById(R.id.battle_result);
        // getText returns a CharSequence, so contentEquals is used. The loop also waits for the
        // potion arrow.
        MapHost.runUntil(() -> "Victory".contentEquals(result.getText()) && "Drink a potion.".equals(arrowText()));
    }

    /** The hero: the first soldier on the battle's grid. */
    private BattleCreatureView hero() {
        ViewGroup grid = map.findViewById(R.id.battle_grid_container);
        // The grid container's first child is the battle grid, and its first soldier is taken as
        // the hero.
        return ((BattleGroundGridView) grid.getChildAt(0)).getSoldiersInGrid().get(0);
    }

    private void step21() throws Exception {
        assertEquals(List.of("Ready", "You are ready for your own adventures!", "Continue"), info());
        // A null tutorial step means the tutorial has ended.
        MapHost.runUntil(() -> TutorialWrapper.getTutorialStep() == null);
        // the map is the player's again, and the server sends no more steps
        MapHost.runUntil(() -> map.findViewById(R.id.province_btn).isEnabled());
        // The province button becomes usable again while the global map button stays disabled.
        assertFalse(map.findViewById(R.id.global_map_btn).isEnabled());
        Taps.tap(map.findViewById(R.id.province_btn));
        // The province now lists a place the tutorial never visited. The step is still null after
        // that.
        MapHost.runUntil(() -> MapHost.titles(map).contains("Stonehaven"));
        assertNull(TutorialWrapper.getTutorialStep());
    }

    /** Step 12 up to its confirmation: the hero's two skill points go to a skill; returns the skills tab. */
    private View skillsLearnt() {
        MapHost.runUntil(() -> "Learn a skill.".equals(arrowText()));
        View skills = ViewFinder.resumed(HeroHost.shown(map).getChildFragmentManager(), SkillsTabFragmentView.class).getView();
        // The skill grid is found by the Integer tag 1.
        GridView grid = skills.findViewWithTag(1);
        // Two clicks on the item at position 2, one per skill point, give both points to that
        // skill.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        MapHost.runUntil(() -> "Confirm your skills.".equals(arrowText()));
        return skills;
    }

    /** Runs until the tutorial's step is the head of the queue. */
    private static void next(int step) {
        // Used after each action: it blocks until the server's step equals the one given, e.g.
        // next(12) after step 11's confirmation.
        MapHost.runUntil(() -> head() == step);
    }

    /** The server's step of the tutorial's part under way, or 0 between two parts. */
    private static int head() {
        // getTutorialStep is read twice. A null between parts gives 0, which no step helper waits
        // for.
        return TutorialWrapper.getTutorialStep() == null ? 0 : TutorialWrapper.getTutorialStep().getTutorialStep();
    }

    private CustomPuppetView puppet() {
        // Searches the whole window. The exact-class check leaves out subclasses of
        // CustomPuppetView, and get() fails if no shown puppet exists.
        return HeroHost.views(map.getWindow().getDecorView(), CustomPuppetView.class).stream()
                .filter(puppet -> puppet.isShown() && puppet.getClass() == CustomPuppetView.class).findFirst().get();
    }

    /** Logs in as the new hero, whose tutorial is at that step. */
    private void start(int step) throws Exception {
        start(step, () -> { });
    }

    /** Logs in as the new hero, whose tutorial is at that step, once the earlier steps' effects are in the stand-in's state. */
    private void start(int step, Runnable earlierSteps) throws Exception {
        // The app is launched before the seeding, so the earlier steps and the step number are set
        // before logIn reads them.
        AppHost host = new AppHost().launch();
        earlierSteps.run();
        MapState.put("tutorial.heroes.3", String.valueOf(step));
        map = MapHost.logIn(host, "novice", "fresh789");
    }

    /**
     * As start, with the items the earlier steps leave: the first helmet worn (step 2), a potion
     * bought at the healer's (step 13), from step 15 on the new hat worn and the first one back in
     * the bag (step 14); moved by the app's own requests.
     */
    private void startWithItems(int step) throws Exception {
        String head = "{\"x\": 0, \"y\": 0, \"locationType\": 1, \"locationId\": 4, \"ownerId\": 1, \"ownerType\": 1}";
        String bag = "{\"x\": 1, \"y\": 2, \"locationType\": 2, \"locationId\": 1, \"ownerId\": 1, \"ownerType\": 1}";
        // Up to step 14 only the old helmet is worn. From step 15 on the hat 109 is worn and 102
        // is in the bag, e.g. step 15 sends both items.
        String items = step > 14 ? "\"102\": " + bag + ", \"109\": " + head : "\"102\": " + head;
        start(step, () -> {
            // The items are moved through the app's own moveItem route with these JSON locations,
            // as the player's drags would.
            TavernState.ask("moveItem", "jsonRequest", "{\"items\": {" + items + "}}", "pcId", "1", "pcType", "1");
            TavernState.ask("buyItem", "items[shopType]", "5", "items[id]", "1401");
        });
    }

    /** Runs until the tutorial's information dialog shows; returns its texts and taps its button. */
    private List<String> info() {
        // A one-element array lets the lambda keep the dialog it found.
        TutorialInformationDialog[] dialog = new TutorialInformationDialog[1];
        // A resumed dialog may not have its view yet, so both conditions are needed before its
        // texts are read.
        MapHost.runUntil(() -> (dialog[0] = ViewFinder.resumed(map.getSupportFragmentManager(), TutorialInformationDialog.class)) != null
                && dialog[0].getView() != null);
        // The texts are read before the click, because the click dismisses the dialog.
        List<String> texts = ViewFinder.texts(dialog[0].getView());
        dialog[0].getView().findViewById(R.id.tutorial_info_btn).performClick();
        return texts;
    }

    /** The message of the tutorial's arrow that shows, or "". */
    private String arrowText() {
        TutorialArrow arrow = ViewFinder.resumed(map.getSupportFragmentManager(), TutorialArrow.class);
        // Never returns null, so callers may call equals on the result. With no arrow or no view
        // yet, the result is "".
        return arrow == null || arrow.getView() == null ? "" : String.join(" ", ViewFinder.texts(arrow.getView()));
    }

    /** A finger down and up on the view a second after the player's last tap (screens take no quicker taps). */
    private static void tap(View view) {
        // A second of idle time on each side keeps the tap apart from the one before and the one
        // after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HeroHost.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger down and up on the view (where the tutorial listens), as HeroHost taps. */
    private static void touch(View view) {
        // Waits until the view is enabled. The view may still be off while the tutorial sets up
        // its step.
        MapHost.runUntil(view::isEnabled);
        HeroHost.tap(view);
    }
}
