/*
 * Tests the stash screen opened from its building on the map. It covers moving items between the
 * stash's bags and the hero's, paging the item description, saving a drag, upgrading, and the
 * mercenaries' quarters, where places are swapped, emptied and bought. The field host holds the
 * opened stash: open sets it after logging in, and tab, move, quarters and sheet all read it, so
 * open runs first in every test but the one starting from the hero screen. Item drags go through
 * HeroHost.drag. Mercenary drags use the drag helper, which reads each slot's drag listener and
 * builds DragEvents by reflection.
 */
package org.dravanex.android.mvc.view.stash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import org.dravanex.android.AppHost;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.mvc.view.heroskills.HeroTabFragmentView;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.EconomyState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** The stash, opened by tapping its building: its bags, the hero's bags and the mercenaries' quarters. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class StashTabHostFragmentTest {

    /**
     * The stash fragment returned by openBuilding. It is reassigned when a test closes and reopens
     * the stash, so the helpers always use the latest one.
     */
    private Fragment host;

    /** Logs in, lets the setup change the state, taps the stash. */
    private void open(Runnable setup) throws Exception {
        // Each call logs in through a new AppHost.
        MapView map = MapHost.logIn(new AppHost());
        // The setup runs after logging in and before the building is tapped, so the stash opens
        // with the seeded hires or gold already in place.
        setup.run();
        // Opening the building waits for the app's UI entity to exist.
        MapHost.runUntil(() -> DravaNexApp.getInstance().getUiEntity() != null);
        host = MapHost.openBuilding(map, 9);
    }

    /** Taps the stash's tab of that index; returns the page it shows. */
    private <F extends Fragment> View tab(int index, Class<F> page) {
        // The tab strip's first child holds the tab buttons, one per page in index order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.getView().findViewById(R.id.tab_scroller)).getChildAt(0);
        // Tabs appear later, so the call waits until the wanted index exists.
        MapHost.runUntil(() -> tabs.getChildCount() > index);
        tabs.getChildAt(index).performClick();
        // Returns the view of the page of the given class once it is shown among the stash's child
        // fragments.
        return ViewFinder.shown(host.getChildFragmentManager(), page).getView();
    }

    /** Taps the item and the description's move button. */
    private void move(View page, String name) {
        // Idles two seconds before tapping the item, then taps the description dialog's right
        // action button to move the item to the other side.
        ViewFinder.idle(2000);
        ViewFinder.item(page, name).performClick();
        ViewFinder.dialog(host.getChildFragmentManager(), "description_dialog").findViewById(R.id.right_action_cost).performClick();
    }

    @Test
    public void movingAnItemToTheStashAndBack() throws Exception {
        open(() -> { });
        View stash = tab(0, StashFragmentView.class);
        // A new stash holds only the Old Shield.
        MapHost.runUntil(() -> ViewFinder.itemNames(stash).equals(List.of("Old Shield")));
        View bags = tab(1, InventoryView.class);
        MapHost.runUntil(() -> !ViewFinder.itemNames(bags).isEmpty());
        String name = ViewFinder.itemNames(bags).get(0);
        // Copies of the same name are counted so the wait below checks that exactly one left the
        // bags; with three copies it waits for two.
        int count = Collections.frequency(ViewFinder.itemNames(bags), name);
        move(bags, name);
        MapHost.runUntil(() -> Collections.frequency(ViewFinder.itemNames(bags), name) == count - 1);
        // The stash tab is tapped again on every check, so its page is read anew.
        MapHost.runUntil(() -> ViewFinder.itemNames(tab(0, StashFragmentView.class)).contains(name));

        // Moving the shield back leaves the stash holding only the first item and puts the shield
        // in the bags.
        move(stash, "Old Shield");
        MapHost.runUntil(() -> ViewFinder.itemNames(stash).equals(List.of(name)));
        MapHost.runUntil(() -> ViewFinder.itemNames(tab(1, InventoryView.class)).contains("Old Shield"));
    }

    @Test
    public void theItemPagedToInTheDescriptionIsTheOneMoved() throws Exception {
        open(() -> { });
        View bags = tab(1, InventoryView.class);
        MapHost.runUntil(() -> ViewFinder.itemNames(bags).size() > 1);
        String first = ViewFinder.itemNames(bags).get(0);
        ViewFinder.idle(2000);
        // Opens the description of the bags' first item.
        ViewFinder.item(bags, first).performClick();
        View dialog = ViewFinder.dialog(host.getChildFragmentManager(), "description_dialog");
        // the description's arrow (made in code, with no id) shows the bag's next item
        ((View) ReflectionHelpers.getField(ViewFinder.fragment(host.getChildFragmentManager(), "description_dialog"), "rightArrow")).performClick();
        // The dialog's first text after paging names the item now described.
        String paged = HeroHost.texts(dialog).get(0);
        dialog.findViewById(R.id.right_action_cost).performClick();
        // The paged item, not the one first tapped, is the one that leaves the bags.
        MapHost.runUntil(() -> !ViewFinder.itemNames(bags).contains(paged));
        assertTrue(ViewFinder.itemNames(bags).contains(first));
    }

    @Test
    public void aDragInTheStashIsSavedWhenTheStashCloses() throws Exception {
        open(() -> { });
        View stash = tab(0, StashFragmentView.class);
        MapHost.runUntil(() -> ViewFinder.item(stash, "Old Shield") != null);
        CustomInventoryItemImageView shield = ViewFinder.item(stash, "Old Shield");
        CustomInventoryGridView grid = (CustomInventoryGridView) shield.getParent();
        // The drop point lies four block widths plus one pixel from the grid's left edge, inside a
        // block rather than on a boundary. The events follow the system's order from start to end.
        HeroHost.drag(shield, grid, 4 * grid.getBlockPixels() + 1, 1, DragEvent.ACTION_DRAG_STARTED,
                DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED);
        // The column reached is recorded rather than predicted, and it only has to be past the
        // first.
        int col = ViewFinder.item(stash, "Old Shield").getCol();
        assertTrue(col > 0);
        MapView map = (MapView) host.getActivity();
        // Popping the back stack closes the stash, which is when the drag must be saved; reopening
        // gives a new host.
        map.getSupportFragmentManager().popBackStackImmediate();
        host = MapHost.openBuilding(map, 9);
        View again = tab(0, StashFragmentView.class);
        // The reopened stash must place the shield in the recorded column.
        MapHost.runUntil(() -> ViewFinder.item(again, "Old Shield") != null && ViewFinder.item(again, "Old Shield").getCol() == col);
    }

    @Test
    public void upgradingTheStashAddsABag() throws Exception {
        open(() -> { });
        View stash = tab(0, StashFragmentView.class);
        // The first upgrade costs 500, and the tap waits until that price shows.
        MapHost.runUntil(() -> "500".equals(ViewFinder.text(stash, R.id.upgrade_price)));
        stash.findViewById(R.id.upgrade_btn).performClick();
        ViewFinder.toast("Your stash is bigger now.");
        // After the upgrade, the next price and the gold in the header both read 1 000, with a
        // space between the thousands.
        MapHost.runUntil(() -> "1 000".equals(ViewFinder.text(stash, R.id.upgrade_price))
                && "1 000".equals(ViewFinder.header(host, R.id.resources_gold)));
        // The extra bag makes the bag navigator visible.
        assertEquals(View.VISIBLE, stash.findViewById(R.id.stash_bags_navigator).getVisibility());
    }

    // ----- the mercenaries' quarters -----

    /** The quarters' page; runs until it shows the party's and the quarters' slots. */
    private StashMercFragmentView quarters() {
        // Tab 2 is the quarters; the page fragment is then fetched directly to get its typed
        // instance.
        tab(2, StashMercFragmentView.class);
        StashMercFragmentView quarters = ViewFinder.fragment(host.getChildFragmentManager(), StashMercFragmentView.class);
        // Waits until slot views exist, since they come after the page itself.
        MapHost.runUntil(() -> !ViewFinder.all(quarters.getView(), MercSlot.class).isEmpty());
        return quarters;
    }

    /**
     * Any place other than party selects the quarters' container; index counts slots in that
     * container's view order.
     */
    private static MercSlot slot(StashMercFragmentView quarters, String place, int index) {
        View container = quarters.getView().findViewById("party".equals(place)
                ? R.id.stash_merc_screen_your_party_container : R.id.stash_merc_screen_mercenary_quarters_container);
        return ViewFinder.all(container, MercSlot.class).get(index);
    }

    /** Taps the party's first mercenary; her sheet, once it shows her dismiss button. */
    private View sheet(StashMercFragmentView quarters) {
        // Tapping a party mercenary opens the sheet in the stash's own fragment manager, not among
        // its child fragments.
        slot(quarters, "party", 0).getMainImage().performClick();
        View sheet = ViewFinder.shown(host.getFragmentManager(), HeroTabFragmentView.class).getView();
        MapHost.runUntil(() -> sheet.findViewById(R.id.dismiss_merc_button).isShown());
        return sheet;
    }

    /** The player's drag of the mercenary's picture onto the other slot, as the system reports it to the slots. */
    private static void drag(StashMercFragmentView quarters, MercSlot from, MercSlot to) {
        View picture = from.getMainImage();
        long now = SystemClock.uptimeMillis();
        // A press and a move on the picture, 90 pixels apart, give the picture's touch handling
        // the gesture that starts a drag.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 10, 0));
        List<MercSlot> slots = ViewFinder.all(quarters.getView(), MercSlot.class);
        // Every slot hears the start, only the target gets the drop, and every slot hears the end,
        // matching the order the system uses.
        for (MercSlot slot : slots) {
            listener(slot).onDrag(slot, event(DragEvent.ACTION_DRAG_STARTED, picture));
        }
        listener(to).onDrag(to, event(DragEvent.ACTION_DROP, picture));
        for (MercSlot slot : slots) {
            listener(slot).onDrag(slot, event(DragEvent.ACTION_DRAG_ENDED, picture));
        }
    }

    private static View.OnDragListener listener(View view) {
        // Reads the drag listener stored in View's private listener holder; a view that never had
        // a listener set has no holder to read.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnDragListener");
    }

    private static DragEvent event(int action, View dragged) {
        // Builds an empty DragEvent and sets only its action and its local state, the dragged
        // picture.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", dragged);
        return event;
    }

    @Test
    public void swappingMercenariesAndSaving() throws Exception {
        // Hires mercenaries 51 and 53 before the stash opens.
        open(() -> EconomyState.hire(51, 53));
        StashMercFragmentView quarters = quarters();
        View save = quarters.getView().findViewById(R.id.stash_merc_screen_save_text);
        // Saving stays disabled until the party changes.
        assertFalse(save.isEnabled());

        drag(quarters, slot(quarters, "party", 0), slot(quarters, "quarters", 0));
        assertEquals("Ysolde", slot(quarters, "party", 0).getMerc().getName());
        assertTrue(save.isEnabled());
        ViewFinder.idle(1000);
        save.performClick();
        ViewFinder.toast("Your party is set.");
        // The stored ids come out in swapped order after the save.
        assertEquals("53|51", EconomyState.mercs());

        // a tap on a mercenary opens its sheet
        ViewFinder.idle(1000);
        // After saving, a tap on the party's first picture still opens a sheet.
        slot(quarters, "party", 0).getMainImage().performClick();
        ViewFinder.shown(host.getFragmentManager(), HeroTabFragmentView.class);
    }

    @Test
    public void aMercenaryDismissedFromItsSheetLeavesForGood() throws Exception {
        open(() -> EconomyState.hire(51, 53));
        StashMercFragmentView quarters = quarters();
        View sheet = sheet(quarters);
        ViewFinder.idle(1000);
        // Dismissing opens a confirmation dialog tagged dismiss merc dialog, in the stash's own
        // fragment manager.
        sheet.findViewById(R.id.dismiss_merc_button).performClick();
        View confirm = ViewFinder.dialog(host.getFragmentManager(), "dismiss merc dialog");
        // the sheet closes itself once the answer comes, which it refuses within a second of the last tap
        ViewFinder.idle(1000);
        confirm.findViewById(R.id.confirm_dialog_positive_btn).performClick();
        MapHost.runUntil(() -> !sheet.isShown());
        // Only the quarters' mercenary remains, and the party's place is empty.
        assertEquals("|53", EconomyState.mercs());
    }

    @Test
    public void aMercenarysStanceSwitchedOffStaysOffForHerAlone() throws Exception {
        open(() -> EconomyState.hire(51, 53));
        StashMercFragmentView quarters = quarters();
        View sheet = sheet(quarters);
        // Switching off the first skill lowers the active count to one of two.
        HeroHost.tapSkill(sheet, 0);
        MapHost.runUntil(() -> "Active skills: 1/2".equals(ViewFinder.text(sheet, R.id.active_skills_msg)));
        AppHost.settle();
        MapView map = (MapView) host.getActivity();
        map.onBackPressed();
        ViewFinder.idle(1000);
        View again = sheet(quarters());
        // The sheet is opened anew, so it must be a different view, and it must still show one of
        // two active.
        MapHost.runUntil(() -> again != sheet && "Active skills: 1/2".equals(ViewFinder.text(again, R.id.active_skills_msg)));
        // the hero's own stance stays on
        View hero = HeroHost.openTab(HeroHost.openHero(map), 1);
        assertEquals("Active skills: 2/4", ViewFinder.text(hero, R.id.active_skills_msg));
    }

    @Test
    public void aMercenarySentToTheQuartersFromTheHeroScreenLeavesTheHerosSheetWorking() throws Exception {
        AppHost app = new AppHost().launch();
        // Here the hire happens before logging in, and the sheet is reached from the village's
        // first mercenary button instead of from the stash.
        EconomyState.hire(51, 0);
        MapView map = MapHost.logIn(app);
        HeroHost.tap(map.findViewById(R.id.village_merc_one_btn));
        // Waits until the shown hero screen has its second tab, tagged 1.
        MapHost.runUntil(() -> HeroHost.shown(map) != null && HeroHost.shown(map).getView() != null
                && HeroHost.shown(map).getView().findViewById(R.id.tab_scroller).findViewWithTag("1") != null);
        View sheet = HeroHost.openTab(map, 1);
        ViewFinder.idle(1000);
        sheet.findViewById(R.id.dismiss_merc_button).performClick();
        // Dismissing from this sheet opens a choice dialog among the hero screen's child
        // fragments. The left option is taken and confirmed, each after a second's idle.
        View choice = ViewFinder.dialog(HeroHost.shown(map).getChildFragmentManager(), "merc_dialog");
        ViewFinder.idle(1000);
        HeroHost.tap(choice.findViewById(R.id.left_option_button));
        ViewFinder.idle(1000);
        HeroHost.tap(choice.findViewById(R.id.merc_dialog_positive_btn));
        // the screen turns to the hero, whose stances still switch
        MapHost.runUntil(() -> "Active skills: 2/4".equals(ViewFinder.text(sheet, R.id.active_skills_msg)));
        // The mercenary now sits in the quarters' place.
        assertEquals("|51", EconomyState.mercs());
        // A skill switched on afterwards raises the count to three of four, so the sheet still
        // responds.
        HeroHost.tapSkill(sheet, 2);
        MapHost.runUntil(() -> "Active skills: 3/4".equals(ViewFinder.text(sheet, R.id.active_skills_msg)));
    }

    @Test
    public void aMercenaryAboveTheHeroesLevelStaysInTheQuarters() throws Exception {
        open(() -> EconomyState.hire(51, 52));
        StashMercFragmentView quarters = quarters();
        // A mercenary dragged from the quarters to the party is refused: the quarters' first slot
        // keeps Corwin, and saving stays disabled.
        drag(quarters, slot(quarters, "quarters", 0), slot(quarters, "party", 0));
        assertEquals("Corwin", slot(quarters, "quarters", 0).getMerc().getName());
        assertFalse(quarters.getView().findViewById(R.id.stash_merc_screen_save_text).isEnabled());
    }

    @Test
    public void buyingASlotInTheQuarters() throws Exception {
        open(() -> {
            // Gold is set to 500 before the stash opens.
            EconomyState.gold(500);
            EconomyState.hire(51, 53);
        });
        StashMercFragmentView quarters = quarters();
        // the quarters' first closed slot is the one to buy
        slot(quarters, "quarters", 1).getMainImage().performClick();
        ViewFinder.dialog(host.getChildFragmentManager(), "buy slot dialog").findViewById(R.id.confirm_dialog_positive_btn).performClick();
        ViewFinder.toast("One more slot in the quarters.");
        // The bought slot becomes open, and the next one becomes the slot to buy.
        MapHost.runUntil(() -> "open".equals(slot(quarters, "quarters", 1).getMerc().getSlotState()));
        assertTrue(slot(quarters, "quarters", 2).isBuySlot());

        ViewFinder.idle(1000);
        slot(quarters, "quarters", 2).getMainImage().performClick();
        ViewFinder.dialog(host.getChildFragmentManager(), "buy slot dialog").findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // The second purchase is refused for lack of gold.
        ViewFinder.toast("Not enough gold.");
    }
}
