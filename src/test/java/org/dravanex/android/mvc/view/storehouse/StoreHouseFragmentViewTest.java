/*
 * Drives the storehouse screen through its views, never its logic directly. Setup logs in, opens
 * the storehouse from the bottom bar and holds until the first category lists two items. Each test
 * then clicks views and checks texts, toasts, list contents and the gold header. The helpers find
 * a weapon row by item name, switch category by child position, and press an action button
 * followed by the confirm dialog's positive button.
 */
package org.dravanex.android.mvc.view.storehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.dravanex.android.AppHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The storehouse, opened from the map's bottom bar: browse by category, sell, move, time left. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class StoreHouseFragmentViewTest {

    /**
     * Replaced before every test by the setup method; every helper reads views through it, so none
     * may run before setup.
     */
    private StoreHouseFragmentView storehouse;

    @Before
    public void openTheStorehouse() throws Exception {
        storehouse = (StoreHouseFragmentView) MapHost.openMenu(MapHost.logIn(new AppHost()),
                VillageBottomBar.STORE_HOUSE_TAG);
        // Tests start only once two item names are listed, so their name checks never read a list
        // that is still being filled.
        MapHost.runUntil(() -> ViewFinder.itemNames(storehouse.getView()).size() == 2);
    }

    /**
     * Scans every WeaponSlot under the storehouse view and returns the first that holds an item
     * with this name. If none does, for example after the item was sold or moved, it fails the
     * test with an AssertionError.
     */
    private WeaponSlot slot(String name) {
        for (WeaponSlot slot : ViewFinder.all(storehouse.getView(), WeaponSlot.class)) {
            if (ViewFinder.item(slot, name) != null) {
                return slot;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * The index is the child position in the categories container: 0 is the Weapons category shown
     * at start, 1 lists Worn Gloves, and 2 is empty in these tests. An index past the last child
     * makes getChildAt return null, and the click then fails.
     */
    private void category(int index) {
        ((LinearLayout) storehouse.getView().findViewById(R.id.store_house_weapons_categories_container))
                .getChildAt(index).performClick();
    }

    /** Presses the action button and confirms. */
    private void confirm(int button) {
        storehouse.getView().findViewById(button).performClick();
        // The dialog is found by its tag in the storehouse's child fragment manager, so the button
        // clicked just before must be the one that opens it.
        ViewFinder.dialog(storehouse.getChildFragmentManager(), "store_house_confirm_dialog")
                .findViewById(R.id.confirm_dialog_positive_btn).performClick();
    }

    @Test
    public void browsingByCategory() {
        // the bottom bar's box shows open while the storehouse holds items
        View box = storehouse.getActivity().findViewById(R.id.village_bottom_bar).findViewWithTag(VillageBottomBar.STORE_HOUSE_TAG);
        // The box icon is identified by the resource id its drawable was created from, read
        // through the Robolectric shadow.
        assertEquals(R.drawable.store_house_box_opened, shadowOf(((ImageButton) box).getDrawable()).getCreatedFromResId());
        assertEquals("[Rusty Sabre, Hunting Spear]", ViewFinder.itemNames(storehouse.getView()).toString());
        assertEquals("Weapons", ViewFinder.text(storehouse.getView(), R.id.store_house_weapons_category_text));
        // the hero has a stash to move to
        assertEquals(View.VISIBLE, storehouse.getView().findViewById(R.id.store_house_move_to_stash).getVisibility());
        category(1);
        assertEquals("[Worn Gloves]", ViewFinder.itemNames(storehouse.getView()).toString());
        category(2);
        assertTrue(ViewFinder.itemNames(storehouse.getView()).isEmpty());
        assertEquals("No Trinkets here.", ViewFinder.text(storehouse.getView(), R.id.store_house_no_items_information));
    }

    @Test
    public void sellingTheSelectedItems() {
        // With nothing ticked, sell answers with a toast instead of a confirm dialog.
        storehouse.getView().findViewById(R.id.store_house_sell_btn).performClick();
        ViewFinder.toast("Select at least one item.");
        slot("Rusty Sabre").getTickContainer().performClick();
        slot("Hunting Spear").getTickContainer().performClick();
        // The sell button shows the total price of the ticked items: both weapons together read
        // 100, and the sale toast repeats that amount.
        assertEquals("100", ViewFinder.text(storehouse.getView(), R.id.store_house_sell_btn));

        confirm(R.id.store_house_sell_btn);
        ViewFinder.toast("Sold for 100 gold.");
        // The condition needs the emptied list and the gold header reading "1 600", with a space
        // grouping the thousands.
        MapHost.runUntil(() -> ViewFinder.itemNames(storehouse.getView()).isEmpty()
                && "1 600".equals(ViewFinder.header(storehouse, R.id.resources_gold)));
    }

    @Test
    public void movingToTheBagsAndTheTimeLeft() {
        // Tapping a slot's time bar reports its remaining time as a toast instead of ticking it.
        slot("Rusty Sabre").getTimeBar().performClick();
        ViewFinder.toast("Removed in 12:00:00");
        slot("Rusty Sabre").getTickContainer().performClick();
        ViewFinder.idle(1000);
        confirm(R.id.store_house_move_to_inventory);
        ViewFinder.toast("Moved.");
        // Moving only the ticked Rusty Sabre leaves Hunting Spear as the single item.
        MapHost.runUntil(() -> ViewFinder.itemNames(storehouse.getView()).toString().equals("[Hunting Spear]"));
    }
}
