/*
 * Covers the guild stash, building type 16, for a hero in Ember Court (guild 8). The tests buy a
 * chest and raise a research with the guild treasury, and check the rights check on research. They
 * also move a bag item into a chest and keep a drag made inside it, and check the founding offer
 * shown to a hero without a guild. Setup lambdas passed to logIn set the hero's membership and the
 * treasury's gold in SocialState before anything opens. described searches the fragment tree for
 * the item description dialog, which the item test needs.
 */
package org.dravanex.android.mvc.view.guildstash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.dravanex.android.HeroHost;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.ViewFinder;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.mvc.view.guild.CreateGuildView;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.SocialState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The guild stash building (type 16): the guild's chests, the hero's bags and the guild's research. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class GuildStashTest {

    private static final int GUILD_STASH = 16;
    private static final int EMBER_COURT = 8;

    @Test
    public void anOfficerBuysAChestWithTheTreasurysGoldWhileItLasts() throws Exception {
        MapView map = SocialHost.logIn(() -> SocialState.member(1, EMBER_COURT, 2),
                () -> SocialState.guild(EMBER_COURT, "gold", 5000));
        GuildStashFragmentView chests = SocialHost.page(MapHost.openBuilding(map, GUILD_STASH), GuildStashFragmentView.class);
        TextView price = chests.getView().findViewById(R.id.upgrade_price);
        // The first chest costs 2 000, shown with a space between the thousands, and the 5000 in
        // the treasury is enough to pay for it.
        assertEquals("2 000", price.getText().toString());
        chests.getView().findViewById(R.id.upgrade_btn).performClick();
        // The next price, 4 000, appears once the purchase is recorded, and the treasury holds
        // 5000 - 2000 = 3000.
        MapHost.runUntil(() -> "4 000".equals(price.getText().toString()));
        assertEquals("The guild stash has a new chest.", ShadowToast.getTextOfLatestToast());
        assertEquals("3000", SocialState.guild(EMBER_COURT, "gold"));

        // The second click meets 3000 against a price of 4000, so it must be refused and the
        // treasury must stay at 3000.
        SocialHost.pause();
        chests.getView().findViewById(R.id.upgrade_btn).performClick();
        MapHost.runUntil(() -> "Not enough gold in the guild treasury.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3000", SocialState.guild(EMBER_COURT, "gold"));
    }

    @Test
    public void anOfficerRaisesAResearchWithTheTreasurysGold() throws Exception {
        MapView map = SocialHost.logIn(() -> SocialState.member(1, EMBER_COURT, 2),
                () -> SocialState.guild(EMBER_COURT, "gold", 5000));
        Fragment stash = MapHost.openBuilding(map, GUILD_STASH);
        SocialHost.tab(stash, 2);
        GuildResearchFragmentView research = SocialHost.page(stash, GuildResearchFragmentView.class);
        View list = research.getView().findViewById(R.id.researches_list);
        MapHost.runUntil(() -> list.findViewById(R.id.research_upgrade_button) != null);
        assertTrue(SocialHost.texts(list).startsWith("Barracks\n"));
        // The starting level is read from the screen, and the expected cost follows from it.
        int level = Integer.parseInt(((TextView) list.findViewById(R.id.research_current_level)).getText().toString());
        list.findViewById(R.id.research_upgrade_button).performClick();
        // the list's rows are laid out anew once the answer lands
        MapHost.runUntil(() -> list.findViewById(R.id.research_current_level) != null
                && ((TextView) list.findViewById(R.id.research_current_level)).getText().toString().equals(Integer.toString(level + 1)));
        TextView treasury = research.getView().findViewById(R.id.guild_treasure_amount);
        // A raise costs 1000 times the new level: from level 1 the raise to 2 costs 2000, and the
        // label shows formatMillions(3000).
        assertEquals(org.dravanex.android.utils.NumberUtils.formatMillions(5000 - 1000 * (level + 1)), treasury.getText().toString());
    }

    @Test
    public void aMemberWithoutRightsIsToldSoWhenResearching() throws Exception {
        // At rank 10 the hero has none of the officer's rights.
        MapView map = SocialHost.logIn(() -> SocialState.member(1, EMBER_COURT, 10));
        Fragment stash = MapHost.openBuilding(map, GUILD_STASH);
        SocialHost.tab(stash, 2);
        View list = SocialHost.page(stash, GuildResearchFragmentView.class).getView().findViewById(R.id.researches_list);
        MapHost.runUntil(() -> list.findViewById(R.id.research_upgrade_button) != null);
        list.findViewById(R.id.research_upgrade_button).performClick();
        // The refusal is asserted without runUntil, so the toast must be shown at once.
        assertEquals("You have no permission to research", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anItemOfTheBagsMovesIntoTheGuildStashAndADragThereIsSaved() throws Exception {
        MapView map = SocialHost.logIn(() -> SocialState.member(1, EMBER_COURT, 2));
        Fragment stash = MapHost.openBuilding(map, GUILD_STASH);
        SocialHost.tab(stash, 1);
        // Tab 1 shows the hero's bags beside the chests, and item 101 is the Short Sword.
        MapHost.runUntil(() -> SocialHost.showsItem(stash.getView(), 101));
        View sword = null;
        // More than one view can show item 101. Only views that are currently shown count, and the
        // last match wins.
        for (CustomInventoryItemImageView each : ViewFinder.all(stash.getView(), CustomInventoryItemImageView.class)) {
            if (each.isShown() && each.getItemId() == 101) {
                sword = each;
            }
        }
        sword.performClick();
        // The description dialog is added as a child fragment somewhere in the tree, so the test
        // polls described until the dialog exists and has a view.
        MapHost.runUntil(() -> described(stash) != null && described(stash).getView() != null);
        assertTrue(SocialHost.texts(described(stash).getView()).startsWith("Short Sword\n"));
        // right_action_cost is the dialog's action button, here the move into the guild stash.
        // Success shows as the item leaving the bags.
        described(stash).getView().findViewById(R.id.right_action_cost).performClick();
        View bags = SocialHost.page(stash, InventoryView.class).getView();
        MapHost.runUntil(() -> !SocialHost.showsItem(bags, 101));

        // The building is closed and opened again so the check covers the stored state, not the
        // screen that made the change.
        SocialHost.close(stash);
        Fragment again = MapHost.openBuilding(map, GUILD_STASH);
        MapHost.runUntil(() -> SocialHost.showsItem(SocialHost.page(again, GuildStashFragmentView.class).getView(), 101));

        // a drag inside the guild stash is saved (moveItem, route guildStash) when the screen closes
        CustomInventoryItemImageView dragged = ViewFinder.item(SocialHost.page(again, GuildStashFragmentView.class).getView(), "Short Sword");
        CustomInventoryGridView chest = (CustomInventoryGridView) dragged.getParent();
        // The sword is dragged four blocks plus one pixel to the right through the full event
        // sequence, so its column must end above 0.
        HeroHost.drag(dragged, chest, 4 * chest.getBlockPixels() + 1, 1, DragEvent.ACTION_DRAG_STARTED,
                DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED);
        int col = dragged.getCol();
        assertTrue(col > 0);
        SocialHost.close(again);
        // A third opening reads the stash again, and the sword must sit in the column the drag
        // gave it.
        View last = SocialHost.page(MapHost.openBuilding(map, GUILD_STASH), GuildStashFragmentView.class).getView();
        MapHost.runUntil(() -> ViewFinder.item(last, "Short Sword") != null && ViewFinder.item(last, "Short Sword").getCol() == col);
    }

    /** The item description dialog some page of the screen shows, or null. */
    private static Fragment described(Fragment screen) {
        // Searches depth first through child fragment managers. A fragment tagged
        // description_dialog is returned as soon as it is met; otherwise its children are
        // searched, and null means no branch has one.
        for (Fragment child : screen.getChildFragmentManager().getFragments()) {
            Fragment found = "description_dialog".equals(child.getTag()) ? child : described(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withoutAGuildTheStashOffersToFoundOne() throws Exception {
        MapView map = SocialHost.logIn();
        Fragment stash = MapHost.openBuilding(map, GUILD_STASH);
        // Without a guild, the stash building shows the founding page. Entering a name must turn
        // it into the stash tab host with its chest page.
        CreateGuildView create = SocialHost.page(stash, CreateGuildView.class);
        ((EditText) create.getView().findViewById(R.id.guild_name_edit_text)).setText("Stash Keepers");
        create.getView().findViewById(R.id.create_guild_button).performClick();
        Fragment founded = SocialHost.screen(map, GuildStashTabHostFragment.class, stash);
        SocialHost.page(founded, GuildStashFragmentView.class);
    }
}
