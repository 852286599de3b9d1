/*
 * Opens the hero screen with the item state reset, taps item 101, and waits for the latest dialog
 * to show its name. It then checks that the dialog lists the item's type, rarity, stats,
 * durability, compare button and a value of 40.
 */
package org.dravanex.android.dialog.description;

import static org.dravanex.android.HeroHost.item;
import static org.dravanex.android.HeroHost.texts;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.ItemState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** An item tapped in the inventory shows its description. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class DescriptionDialogFragmentTest {

    @Test
    public void aTappedItemShowsItsDescription() throws Exception {
        // The reset comes before the hero screen opens, so item 101 has its starting values when
        // it is shown.
        ItemState.reset();
        MapView map = HeroHost.openHero();
        HeroHost.tap(item(map, 101));
        // The latest dialog may be an earlier one, so the wait also requires it to contain the
        // item's name.
        MapHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Short Sword"));
        List<String> texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // containsAll ignores order and extra texts; the failure message prints every text found.
        assertTrue(texts.toString(), texts.containsAll(List.of("Short Sword", "Sword (Level 1)", "Common", "Damage", "3-7",
                "Strength", "+2", "Durability", "30/30", "Compare view", "40")));
    }
}
