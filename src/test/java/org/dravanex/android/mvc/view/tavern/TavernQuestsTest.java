/*
 * Drives the tavern quest screens through simulated taps and checks what each screen then shows.
 * Each test starts from the map view that the before-test method logs into, reaches a quest
 * through openQuest or the quest log menu, and reads row progress through progress. TavernState
 * serves both to read the hero's gold and to accept a quest before any screen opens. Two tests
 * recreate the map activity while a dialog is open, to check that the dialog comes back inside the
 * restored fragment and still works.
 */
package org.dravanex.android.mvc.view.tavern;

import static org.dravanex.android.Taps.screen;
import static org.dravanex.android.Taps.shown;
import static org.dravanex.android.Taps.tap;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.Taps;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.standin.TavernState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The tavern's quests: accept, the quest log, deliver, abandon, the quest map. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class TavernQuestsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    private MapView map;

    /**
     * Runs before each test, so every test starts from a logged-in map.
     */
    @Before
    public void openMap() throws Exception {
        map = MapHost.logIn(host);
    }

    @Test
    public void acceptedQuestShowsInTheLogAndIsDelivered() {
        QuestFragmentView quest = openQuest("The Innkeeper's Troubles", "Prove Your Worth");
        shown(quest.getView(), "Reach level 3");
        // Reaching level 3 is already met, which is why Deliver appears right after Accept.
        shown(quest.getView(), "3/3");
        tap(quest.getView(), "Accept");
        shown(quest.getView(), "Deliver");
        tap(quest.getView().findViewById(R.id.close_btn));

        View log = MapHost.openMenu(map, VillageBottomBar.QUEST_LOG_TAG).getView();
        tap(log, "The Innkeeper's Troubles");
        assertEquals("Completed", progress(log, "Prove Your Worth"));
        // Read before delivering, so the reward check is relative to the current gold: with 500
        // gold the label must become formatResource(620).
        int gold = TavernState.heroGold();
        tap(log, "Prove Your Worth");
        QuestFragmentView logged = screen(map, QuestFragmentView.class);
        tap(logged.getView(), "Deliver");
        TextView heroGold = logged.getView().findViewById(R.id.resources_gold);
        // Polls instead of asserting at once, because the gold label updates only after the
        // deliver request completes.
        MapHost.runUntil(() -> NumberUtils.formatResource(gold + 120).contentEquals(heroGold.getText()));
        // A delivered quest has no further action, so its action button is hidden.
        assertEquals(View.INVISIBLE, logged.getView().findViewById(R.id.quests_action_button).getVisibility());
    }

    @Test
    public void abandonedQuestIsNewAgain() {
        QuestFragmentView quest = openQuest("The Innkeeper's Troubles", "Clear the Battleground");
        tap(quest.getView(), "Accept");
        shown(quest.getView(), "0/1");
        tap(quest.getView(), "Abandon");
        // The confirmation is a child dialog of the quest fragment and is found by its tag.
        View confirm = ViewFinder.dialog(quest.getChildFragmentManager(), "confirm_dialog");
        assertEquals("Abandon this quest?", ViewFinder.text(confirm, R.id.confirm_dialog_msg).trim());
        tap(confirm.findViewById(R.id.confirm_dialog_positive_btn));

        // After the abandon is confirmed, the test goes back through the tavern list, where the
        // quest's state shows as "New" again.
        View tavern = screen(map, TavernTabHostFragment.class).getView();
        tap(tavern, "The Innkeeper's Troubles");
        assertEquals("New", progress(tavern, "Clear the Battleground"));
    }

    @Test
    public void chainQuestShowsItsMapAndGoesOnWithItsNextStep() {
        QuestFragmentView quest = openQuest("The Old Road", "Scout the Old Road");
        // Opening a chain quest shows its map dialog first; tapping a step object closes it.
        View questMap = ViewFinder.dialog(quest.getChildFragmentManager(), "quest_map_dialog_fragment");
        tap(questMap.findViewById(R.id.quest_map_step_object_01));
        // Waits until the dialog fragment is actually removed from the child manager, not just
        // hidden.
        MapHost.runUntil(() -> ViewFinder.fragment(quest.getChildFragmentManager(), "quest_map_dialog_fragment") == null);

        tap(quest.getView(), "Accept");
        tap(quest.getView(), "Deliver");
        shown(quest.getView(), "Ambush at the Bridge");
        shown(quest.getView(), "Accept");
    }

    @Test
    public void chainQuestMapComesBackOnceAndWorksWhenTheMapIsRecreated() throws Exception {
        QuestFragmentView quest = openQuest("The Old Road", "Scout the Old Road");
        ViewFinder.dialog(quest.getChildFragmentManager(), "quest_map_dialog_fragment");

        // Recreates the map activity while the map dialog is open; the quest screen is looked up
        // again in the new activity.
        QuestFragmentView restored = screen(host.recreate(MapView.class), QuestFragmentView.class);
        View questMap = ViewFinder.dialog(restored.getChildFragmentManager(), "quest_map_dialog_fragment");
        shown(restored.getView(), "Accept");
        // A single child fragment proves the map dialog was restored once, not shown twice.
        assertEquals(1, restored.getChildFragmentManager().getFragments().size());
        tap(questMap.findViewById(R.id.quest_map_step_object_01));
        MapHost.runUntil(() -> ViewFinder.fragment(restored.getChildFragmentManager(), "quest_map_dialog_fragment") == null);
    }

    @Test
    public void questLogShowsTheAcceptedQuestsOfTheChosenProvince() {
        // Accepts the quest directly through TavernState, so the log already holds an accepted
        // quest when it opens.
        TavernState.ask("quests/accept", "questId", "41");
        View log = MapHost.openMenu(map, VillageBottomBar.QUEST_LOG_TAG).getView();
        tap(Taps.view(log, R.id.quest_log_quests_provinces_btn));
        View picker = ViewFinder.dialog(screen(map, TavernQuestsTabFragmentView.class).getChildFragmentManager(),
                "province_picker_dialog");
        NumberPicker provinces = picker.findViewById(R.id.province_quests_dialog_province_picker);
        // The picker starts on its current province, which must be Greenvale.
        assertEquals("Greenvale", provinces.getDisplayedValues()[provinces.getValue()]);

        // Picks the second province entry.
        provinces.setValue(1);
        tap(picker, "OK");
        tap(log, "Ashland Patrols");
        assertEquals("In progress", progress(log, "Watch the Hills"));
    }

    @Test
    public void provincePickerComesBackAndWorksWhenTheMapIsRecreated() throws Exception {
        TavernState.ask("quests/accept", "questId", "41");
        tap(Taps.view(MapHost.openMenu(map, VillageBottomBar.QUEST_LOG_TAG).getView(), R.id.quest_log_quests_provinces_btn));
        ViewFinder.dialog(screen(map, TavernQuestsTabFragmentView.class).getChildFragmentManager(), "province_picker_dialog");

        // The picker must survive recreation inside the new quest tab fragment.
        Fragment log = screen(host.recreate(MapView.class), TavernQuestsTabFragmentView.class);
        View picker = ViewFinder.dialog(log.getChildFragmentManager(), "province_picker_dialog");
        ((NumberPicker) picker.findViewById(R.id.province_quests_dialog_province_picker)).setValue(1);
        tap(picker, "OK");
        tap(log.getView(), "Ashland Patrols");
        assertEquals("In progress", progress(log.getView(), "Watch the Hills"));
    }

    private QuestFragmentView openQuest(String group, String name) {
        // Opens building 4, then taps the quest group to expand it and then the quest to open its
        // screen.
        View tavern = MapHost.openBuilding(map, 4).getView();
        tap(tavern, group);
        tap(tavern, name);
        return screen(map, QuestFragmentView.class);
    }

    /** The progress a list of quests shows next to the quest. */
    private static String progress(View list, String quest) {
        // The quest's name view sits in the same row as its progress text, so the row is the name
        // view's parent.
        View row = (View) shown(list, quest).getParent();
        return ((TextView) row.findViewById(R.id.progress_text)).getText().toString();
    }
}
