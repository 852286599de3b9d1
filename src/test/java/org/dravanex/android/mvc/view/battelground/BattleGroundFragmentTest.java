package org.dravanex.android.mvc.view.battelground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.Taps;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.standin.TavernState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.DragEventBuilder;

/** The battleground: placing the party, a battle played from its report, the loot, back to the map. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class BattleGroundFragmentTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own host and launches
     * the app anew.
     */
    private final AppHost host = new AppHost();
    private MapView map;

    @Before
    public void openMap() throws Exception {
        map = MapHost.logIn(host);
    }

    @Test
    public void battlePlaysItsReportShowsTheLootAndReturnsToTheMap() {
        // The gold is read before the battle so the final check can add the 35 looted gold to it.
        int gold = TavernState.heroGold();
        // One soldier, the hero, is on the grid when the screen is ready.
        BattleGroundFragment battle = open(1);
        View view = battle.getView();
        // Before the first wave is played the round label shows the first of two waves.
        assertEquals("Wave 1/2", ViewFinder.text(view, R.id.battle_round_view));

        Taps.tap(view.findViewById(R.id.battle_next_wave_arrow));
        MapHost.runUntil(() -> "Victory".contentEquals(((TextView) view.findViewById(R.id.battle_result)).getText()));
        // The loot container is expected to list the 35 gold.
        Taps.shown(battle.battleLootContainer, "35");
        // The item may appear after the gold, so the test waits for it rather than asserting it at
        // once.
        MapHost.runUntil(() -> ViewFinder.item(battle.battleLootContainer, "Rat Fang Knife") != null);
        assertEquals("Wave 2/2", ViewFinder.text(view, R.id.battle_round_view));
        // the Giant Rat's two shots stay on the hero
        assertEquals(108, battle.battleGrid.getSoldiersInGrid().get(0).getSoldier().getHealth());

        // The book icon opens the battle log dialog in the fragment's child fragment manager.
        Taps.tap(view.findViewById(R.id.battle_book_image));
        View log = ViewFinder.dialog(battle.getChildFragmentManager(), "battle_log_dialog");
        assertEquals("Round 1", ViewFinder.text(log, R.id.battle_log_round));
        // Only the start of the first round's text is checked, so later lines of the report can
        // change without breaking the test.
        assertTrue(ViewFinder.text(log, R.id.battle_log_info).startsWith("Aldric hits Cellar Rat for 20."));

        // The exit icon closes the battleground.
        Taps.tap(view.findViewById(R.id.battle_exit_image));
        TextView mapGold = map.findViewById(R.id.village_resources_gold);
        // Passes once the back stack is empty and the map's gold label shows the old gold plus 35,
        // formatted like the map formats it. For example, gold of 1500 expects
        // formatResource(1535).
        MapHost.runUntil(() -> map.getSupportFragmentManager().getBackStackEntryCount() == 0
                && NumberUtils.formatResource(gold + 35).contentEquals(mapGold.getText()));
    }

    @Test
    public void soldiersGoOnFreeCellsSwapWithOneOtherAndStayInsideTheGrid() {
        TavernState.ask("hireMerc", "location", "party", "pcId", "51");
        // Waits for one card only, because the mercenary is not placed on the grid.
        BattleGroundFragment battle = open(1);
        BattleGroundGridView grid = battle.battleGrid;
        BattleCreatureView hero = grid.getSoldiersInGrid().get(0);
        BattleCreatureView rowena = soldier(battle, "Rowena");
        // The party difficulty is 3 with the hero alone and is expected to become 5 once Rowena is
        // on the grid.
        assertEquals("3", ViewFinder.text(battle.getView(), R.id.battle_party_difficulty));

        drag(rowena, grid, 0, 0);
        assertEquals("0,0", cell(rowena, grid));
        assertEquals("5", ViewFinder.text(battle.getView(), R.id.battle_party_difficulty));

        // Moving Rowena again leaves the hero at 0,0, so a drop moves only the dragged card and
        // the one at the target.
        drag(rowena, grid, 3, 2);
        assertEquals("3,2", cell(rowena, grid));
        assertEquals("0,0", cell(hero, grid));

        // Drops at column 6 are expected to leave the hero where it stood.
        drag(hero, grid, 6, 3);
        assertEquals("0,0", cell(hero, grid));
        drag(hero, grid, 6, 1);
        assertEquals("0,0", cell(hero, grid));
    }

    @Test
    public void potionHealsTheWoundedSoldierItIsAimedAt() {
        // The hero starts wounded, with 40 current hit points, so a potion has something to heal.
        TavernState.set("hero.hitPoints.current", 40);
        BattleGroundFragment battle = open(1);
        TextView heal = battle.getView().findViewById(R.id.battle_heal_btn);
        // The heal button's text is the number of potions left, here 2.
        assertEquals("2", heal.getText().toString());
        BattleCreatureView hero = battle.battleGrid.getSoldiersInGrid().get(0);

        Taps.tap(heal);
        // Tapping the potion first highlights the soldiers it can be aimed at, and the next tap on
        // a soldier uses it.
        assertTrue(hero.getIsHighLight());
        Taps.tap(hero);
        // The potion is used through the server, so the test waits for the count to drop from 2 to
        // 1 before it reads the health.
        MapHost.runUntil(() -> "1".contentEquals(heal.getText()));
        assertEquals(120, hero.getSoldier().getHealth());
    }

    @Test
    public void benchedMercenaryShowsHerInfoAndTakesThePotionOnceOnTheGrid() {
        TavernState.ask("hireMerc", "location", "party", "pcId", "51");
        // The first mercenary in the hero's list starts at 40 hit points.
        TavernState.set("hero.mercs.0.hitPoints.current", 40);
        BattleGroundFragment battle = open(1);
        BattleCreatureView rowena = soldier(battle, "Rowena");
        // Tapping a card that is off the grid opens the same hero dialog that grid cards open.
        Taps.tap(rowena);
        Taps.shown(ViewFinder.dialog(battle.getChildFragmentManager(), "battle_hero_dialog"), "Rowena");
        assertEquals(4, rowena.getSoldier().getIntelligence());

        // The potion is only tried after the drag, once Rowena is on the grid.
        drag(rowena, battle.battleGrid, 0, 0);
        TextView heal = battle.getView().findViewById(R.id.battle_heal_btn);
        Taps.tap(heal);
        assertTrue(rowena.getIsHighLight());
        Taps.tap(rowena);
        MapHost.runUntil(() -> "1".contentEquals(heal.getText()));
        // Rowena goes from 40 to 90 hit points.
        assertEquals(90, rowena.getSoldier().getHealth());
    }

    @Test
    public void nextWaveAndSoldierInfoShowInTheirDialogsAlsoWhenTheMapIsRecreated() throws Exception {
        BattleGroundFragment battle = open(1);
        Taps.tap(battle.getView().findViewById(R.id.battle_info_image));
        View wave = ViewFinder.dialog(battle.getChildFragmentManager(), "next_wave_dialog");
        Taps.shown(wave, "Cellar Rat");
        Taps.shown(wave, "Giant Rat");

        Taps.tap(battle.battleGrid.getSoldiersInGrid().get(0));
        Taps.shown(ViewFinder.dialog(battle.getChildFragmentManager(), "battle_hero_dialog"), "Aldric");
        assertEquals(6, battle.battleGrid.getSoldiersInGrid().get(0).getSoldier().getIntelligence());

        // Recreating the map rebuilds the battleground fragment. Both dialogs opened before must
        // come back with their content.
        Fragment restored = Taps.screen(host.recreate(MapView.class), BattleGroundFragment.class);
        Taps.shown(ViewFinder.dialog(restored.getChildFragmentManager(), "next_wave_dialog"), "Giant Rat");
        Taps.shown(ViewFinder.dialog(restored.getChildFragmentManager(), "battle_hero_dialog"), "Aldric");
    }

    @Test
    public void workingHeroCannotFight() {
        // Marks the hero as working at the tavern before the battleground opens.
        TavernState.working("1", 3600);
        BattleGroundFragment battle = open(1);
        Taps.tap(battle.getView().findViewById(R.id.battle_next_wave_arrow));
        ViewFinder.toast("You cannot fight while you are working at the tavern.");
        // After the toast the battleground closes and the map's back stack becomes empty.
        MapHost.runUntil(() -> map.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    private BattleGroundFragment open(int soldiers) {
        // Building type 7 is the one whose screen is cast to BattleGroundFragment here.
        BattleGroundFragment battle = (BattleGroundFragment) MapHost.openBuilding(map, 7);
        // Cards are added after the battle data loads, so the helper waits until exactly the given
        // number stand on the grid.
        MapHost.runUntil(() -> battle.battleGrid.getSoldiersInGrid().size() == soldiers);
        return battle;
    }

    private static BattleCreatureView soldier(BattleGroundFragment battle, String name) {
        // If no card has the name, the result is null. If several do, the last one in view order
        // is kept.
        BattleCreatureView found = null;
        for (BattleCreatureView soldier : ViewFinder.all(battle.getView(), BattleCreatureView.class)) {
            found = name.equals(soldier.getSoldier().getName()) ? soldier : found;
        }
        return found;
    }

    /** A finger drags the soldier out of its place; the platform's drag ends over the cell. */
    private static void drag(BattleCreatureView soldier, BattleGroundGridView grid, int col, int row) {
        // The touch events are stamped from the current uptime: down at now, the move 100 ms later
        // and the cancel 200 ms later.
        long now = SystemClock.uptimeMillis();
        // The press starts inside the card at (5,5). The move to (-200,-200) leaves the card,
        // which is what starts the drag.
        soldier.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        soldier.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, -200, -200, 0));
        // Aims 2 pixels inside the cell's top-left corner. With a 100-pixel block, column 3 gives
        // x = 302.
        float x = grid.getBlockPixelWidith() * col + 2;
        float y = grid.getBlockPixelHeight() * row + 2;
        // These are the platform's events for one drag, in the order a real drag sends them. The
        // soldier is the local state, which tells the grid which card is moving.
        for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED }) {
            grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
                    .setLocalState(soldier).build());
        }
        // The cancel ends the touch that began the drag.
        soldier.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, -200, -200, 0));
        // The card is expected to be visible again once the drop is handled, so the helper waits
        // for that before returning.
        MapHost.runUntil(() -> soldier.getVisibility() == View.VISIBLE);
    }

    /** The cell (column,row) where the soldier's card stands on the grid. */
    private static String cell(BattleCreatureView soldier, BattleGroundGridView grid) {
        // The card must be a direct child of the grid, or its margins would not be grid positions.
        assertEquals(grid, soldier.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) soldier.getLayoutParams();
        // Integer division turns margins into cell indexes. With a 100-pixel block, margins of 300
        // and 200 give "3,2".
        return params.leftMargin / grid.getBlockPixelWidith() + "," + params.topMargin / grid.getBlockPixelHeight();
    }
}
