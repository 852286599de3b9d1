/*
 * Tests of the hero screen's inventory, opened from the map through HeroHost and run against
 * ItemState, which is reset before each test so every test starts from the same seeded items. Each
 * test finds an item view by its id with HeroHost.item and learns where the item sits by casting
 * the item's parent to a bag grid or a puppet slot. Moves are simulated by sending DragEvent
 * sequences to a target view at pixel coordinates. Server answers arrive later, so tests poll with
 * MapHost.runUntil until the rebuilt views show the expected state.
 */
package org.dravanex.android.mvc.view.inventory;

import static org.dravanex.android.HeroHost.drag;
import static org.dravanex.android.HeroHost.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.DragEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.CustomPuppetItemView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.ItemState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The inventory (the hero screen's first tab, from the map's hero button): bags, equipment, drags. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class InventoryViewTest {

    /**
     * Set in openInventory before every test; JUnit builds a new instance per test, so no map
     * survives between tests.
     */
    private MapView map;

    @Before
    public void openInventory() throws Exception {
        // Must run before openHero, so the screen is built from the seeded items and not from what
        // an earlier test moved, removed or hired.
        ItemState.reset();
        map = HeroHost.openHero();
    }

    @Test
    public void showsTheBagsAndTheEquipment() {
        // Items 101 and 108 start in different bags, 1 and 2, so bag ids are checked on both.
        assertEquals(1, grid(item(map, 101)).getBagId());
        assertEquals(2, grid(item(map, 108)).getBagId());
        // A stack shows its count as its text: item 103 holds 5, which later tests see fall to 4
        // after use and rise to 8 after a merge.
        assertEquals("5", item(map, 103).getText().toString());
        assertEquals(CustomPuppetView.MAIN_HAND, slot(item(map, 106)).getDollSlot());
        assertEquals(CustomPuppetView.TORSO, slot(item(map, 105)).getDollSlot());
        // one gold for each point of durability the equipment lost
        assertEquals("47", ((TextView) map.findViewById(R.id.repair_price)).getText().toString());
    }

    @Test
    public void anItemDraggedToAnotherBagSlotStaysThere() throws Exception {
        CustomInventoryGridView bag = grid(item(map, 101));
        // With block pixels b, row 0 and column 7 become the drop point (7b + 1, 1), inside the
        // eighth cell of the first row.
        dragToCell(item(map, 101), bag, 0, 7);
        assertEquals(7, item(map, 101).getCol());

        // Closing and reopening rebuilds the inventory from the stored state, so the column
        // checked afterwards proves that the move was kept and not only drawn.
        map.onBackPressed();
        HeroHost.openHero(map);
        assertEquals(7, item(map, 101).getCol());
        assertEquals(1, grid(item(map, 101)).getBagId());
    }

    @Test
    public void anItemDraggedOntoThePuppetIsEquipped() throws Exception {
        CustomInventoryItemImageView sword = item(map, 101);
        dragOntoPuppet(item(map, 102));
        // the answer rebuilds the bags
        MapHost.runUntil(() -> item(map, 101) != sword);
        // Every puppet drag drops at (1, 1), so the head slot is chosen by the item, not by where
        // it lands.
        assertEquals(CustomPuppetView.HEAD, slot(item(map, 102)).getDollSlot());
    }

    @Test
    public void anItemThatCannotBeEquippedStaysInTheBag() throws Exception {
        // Item 107 is refused by the puppet; the bag id and the empty head slot both show that
        // nothing moved.
        dragOntoPuppet(item(map, 107));
        assertEquals(1, grid(item(map, 107)).getBagId());
        assertEquals(0, puppet().getPuppetItemView(CustomPuppetView.HEAD).getChildCount());
    }

    @Test
    public void aMoveTheServerRefusesShowsItsMessage() throws Exception {
        // Removes item 102 from the stored state while its view still shows, so the equip request
        // is refused and the refusal's text appears as a toast.
        ItemState.removeItem(102);
        dragOntoPuppet(item(map, 102));
        MapHost.runUntil(() -> "The item is gone".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPotionDroppedOnTheHeroIsUsed() throws Exception {
        // Index 0 of the icons in hero_icon_container is the hero; after hireMerc, index 1 is the
        // mercenary.
        HeroView hero = HeroHost.views(map.findViewById(R.id.hero_icon_container), HeroView.class).get(0);
        // Only ACTION_DROP is sent, with no start or location events, and dropping 103 on the hero
        // still uses one potion, so 5 becomes 4.
        drag(item(map, 103), hero, 1, 1, DragEvent.ACTION_DROP);
        MapHost.runUntil(() -> "4".equals(item(map, 103).getText().toString()));
    }

    @Test
    public void aStackDroppedOnAnotherStackOfTheSameKindJoinsIt() throws Exception {
        CustomInventoryItemImageView target = item(map, 103);
        // Drops 104 onto the very cell of 103; the merge removes 104's view and 103's count
        // becomes 8.
        dragToCell(item(map, 104), grid(target), target.getRow(), target.getCol());
        MapHost.runUntil(() -> item(map, 104) == null);
        assertEquals("8", item(map, 103).getText().toString());
    }

    @Test
    public void repairBringsTheEquipmentBackForItsPrice() throws Exception {
        map.findViewById(R.id.repair_btn).performClick();
        // The toast is checked at once after the click, while the price is only awaited, because
        // the price waits for the refreshed data.
        assertEquals("Your equipment was repaired", ShadowToast.getTextOfLatestToast());
        TextView price = map.findViewById(R.id.repair_price);
        MapHost.runUntil(() -> "0".equals(price.getText().toString()));
        // With the price at 0 there is nothing to repair, and the button stays disabled.
        assertFalse(((Button) map.findViewById(R.id.repair_btn)).isEnabled());
    }

    @Test
    public void aMercenaryShowsItsOwnEquipmentAndWearsWhatItIsGiven() throws Exception {
        // The hire is only seen after the hero screen is closed and reopened, which rebuilds it
        // with the second icon.
        ItemState.hireMerc();
        map.onBackPressed();
        HeroHost.openHero(map);
        HeroHost.views(map.findViewById(R.id.hero_icon_container), HeroView.class).get(1).performClick();
        // The hero's own puppet is the grandparent of the main-hand item 106: item, then slot,
        // then puppet.
        CustomPuppetView hero = (CustomPuppetView) slot(item(map, 106)).getParent().getParent();
        CustomPuppetView merc = null;
        // Keeps the last exact CustomPuppetView that is not the hero's; subclasses are skipped by
        // the class comparison, and merc stays null if no other puppet exists.
        for (CustomPuppetView puppet : HeroHost.views(map.getWindow().getDecorView(), CustomPuppetView.class)) {
            merc = puppet.getClass() == CustomPuppetView.class && puppet != hero ? puppet : merc;
        }
        // AppHost.settle lets the drop's work finish before the screen is closed.
        drag(item(map, 102), merc, 1, 1, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP);
        AppHost.settle();

        map.onBackPressed();
        HeroHost.openHero(map);
        // Waits until 102 exists again after the reopen and sits in a puppet slot.
        MapHost.runUntil(() -> item(map, 102) != null && item(map, 102).getParent() instanceof CustomPuppetItemView);
        // The two slots having different parents places 102 on the mercenary's puppet, not on the
        // hero's.
        assertNotSame(slot(item(map, 106)).getParent(), slot(item(map, 102)).getParent());
    }

    private void dragToCell(CustomInventoryItemImageView item, CustomInventoryGridView bag, int row, int col) throws Exception {
        // Turns a cell into pixels: with 40-pixel blocks, row 2 and column 3 become (121, 81), one
        // pixel inside the cell's corner so the point does not fall on the edge shared with the
        // neighbour.
        int block = bag.getBlockPixels();
        drag(item, bag, col * block + 1, row * block + 1, DragEvent.ACTION_DRAG_STARTED,
                DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP);
    }

    private void dragOntoPuppet(CustomInventoryItemImageView item) throws Exception {
        // Unlike dragToCell, no ACTION_DRAG_STARTED is sent; location and drop at (1, 1) reach the
        // puppet.
        drag(item, puppet(), 1, 1, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP);
    }

    private CustomPuppetView puppet() {
        // Returns the first visible view whose class is exactly CustomPuppetView, and fails the
        // test with an AssertionError when none shows.
        for (CustomPuppetView puppet : HeroHost.views(map.getWindow().getDecorView(), CustomPuppetView.class)) {
            if (puppet.getVisibility() == View.VISIBLE && puppet.getClass() == CustomPuppetView.class) {
                return puppet;
            }
        }
        throw new AssertionError("no puppet shows");
    }

    private static CustomInventoryGridView grid(View item) {
        // Holds only while the item lies directly in a bag; for an equipped item the cast fails
        // with ClassCastException.
        return (CustomInventoryGridView) item.getParent();
    }

    private static CustomPuppetItemView slot(View item) {
        return (CustomPuppetItemView) item.getParent();
    }
}
