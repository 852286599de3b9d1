package org.dravanex.android.mvc.view.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.dialog.PickerDialog;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.standin.SocialState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The guild from the map's bottom bar: founding one, its members, info, rules and treasury. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class GuildTest {

    private static final int STONE_RAVENS = 9;

    @Test
    public void aNamedGuildIsFoundedAndShowsItsLeader() throws Exception {
        MapView map = SocialHost.logIn();
        Fragment guild = MapHost.openMenu(map, VillageBottomBar.GUILD_TAG);
        CreateGuildView create = SocialHost.page(guild, CreateGuildView.class);
        // Clicking create while the name field is still empty must give the invalid-name toast.
        create.getView().findViewById(R.id.create_guild_button).performClick();
        MapHost.runUntil(() -> map.getString(R.string.enter_valid_guild_name).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) create.getView().findViewById(R.id.guild_name_edit_text)).setText("Dawn Blades");
        create.getView().findViewById(R.id.create_guild_button).performClick();
        // Once the name is valid, the menu must turn into the guild's own
        // GuildPreviewTabHostFragment, and the members page is then read from it.
        GuildPreviewTabHostFragment own = SocialHost.screen(map, GuildPreviewTabHostFragment.class, guild);
        View members = SocialHost.page(own, GuildMembersView.class).getView();
        // Aldric is the logged-in hero, and his row joins name, level 3 and the position Leader
        // with newlines.
        MapHost.runUntil(() -> SocialHost.texts(members).contains("Aldric\n3\nLeader"));
        assertEquals("Dawn Blades", SocialHost.title(own));
    }

    @Test
    public void aDonationMovesGoldIntoTheTreasuryAndTooMuchIsRefused() throws Exception {
        MapView map = SocialHost.logIn(() -> SocialState.member(1, STONE_RAVENS, 2));
        // Both balances are read from SocialState before any donation, so the expected results
        // below follow from them instead of being fixed.
        int treasury = Integer.parseInt(SocialState.guild(STONE_RAVENS, "gold"));
        int gold = Integer.parseInt(SocialState.hero("gold"));
        Fragment guild = MapHost.openMenu(map, VillageBottomBar.GUILD_TAG);
        SocialHost.tab(guild, 2);
        GuildDetailsTreasure treasure = SocialHost.page(guild, GuildDetailsTreasure.class);
        EditText amount = treasure.getView().findViewById(R.id.donate_amount_edit_text);
        TextView treasureGold = treasure.getView().findViewById(R.id.treasure_gold);

        // Three donations run in turn. 0 is refused at once, without waiting. gold + 1 is refused
        // with "Not enough gold." 100 goes through: with, say, 2000 in the treasury, the label
        // ends at formatMillions(2100) and the hero has 100 less.
        amount.setText("0");
        treasure.getView().findViewById(R.id.donate_button).performClick();
        assertEquals("Enter a valid amount of gold", ShadowToast.getTextOfLatestToast());
        amount.setText(Integer.toString(gold + 1));
        treasure.getView().findViewById(R.id.donate_button).performClick();
        MapHost.runUntil(() -> "Not enough gold.".equals(ShadowToast.getTextOfLatestToast()));
        amount.setText("100");
        treasure.getView().findViewById(R.id.donate_button).performClick();
        // The label is compared with formatMillions of the sum, so the check also covers how the
        // number is displayed.
        MapHost.runUntil(() -> treasureGold.getText().toString().equals(NumberUtils.formatMillions(treasury + 100)));
        assertEquals(gold - 100, Integer.parseInt(SocialState.hero("gold")));
    }

    @Test
    public void anOfficerPromotesAMemberAndKicksHerOut() throws Exception {
        MapView map = SocialHost.logIn(() -> SocialState.member(1, STONE_RAVENS, 2));
        GuildMembersView members = SocialHost.page(MapHost.openMenu(map, VillageBottomBar.GUILD_TAG), GuildMembersView.class);
        View list = members.getView().findViewById(R.id.ranking_users_recycler_view);
        // changePositionBtn opens the picker dialog, and picker value 2 must leave Hilde's row
        // reading level 10 and Officer.
        actionsOf(members, list, "Hilde").findViewWithTag("changePositionBtn").performClick();
        View picker = SocialHost.dialog(members, PickerDialog.TAG);
        ((NumberPicker) picker.findViewById(R.id.picker)).setValue(2);
        picker.findViewById(R.id.picker_dialog_positive_button).performClick();
        MapHost.runUntil(() -> SocialHost.texts(list).contains("Hilde\n10\nOfficer"));

        // The kick goes through a confirm dialog. Success shows as Hilde's row leaving the list
        // and a toast saying she left.
        actionsOf(members, list, "Hilde").findViewWithTag("kickMemberBtn").performClick();
        SocialHost.dialog(members, "confirmChange").findViewById(R.id.confirm_dialog_positive_btn).performClick();
        MapHost.runUntil(() -> !SocialHost.texts(list).contains("Hilde"));
        assertEquals("Hilde has left the guild.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnGuildsRulesAreEditedAndSaved() throws Exception {
        MapView map = SocialHost.logIn(() -> SocialState.member(1, STONE_RAVENS, 2));
        Fragment guild = MapHost.openMenu(map, VillageBottomBar.GUILD_TAG);
        SocialHost.tab(guild, 1);
        GuildInfoView info = SocialHost.page(guild, GuildInfoView.class);
        String shown = SocialHost.texts(info.getView());
        // The shown text is the assertion message, so a failure prints what the info page actually
        // held.
        assertTrue(shown, shown.contains("Watchers of the mountain passes.") && shown.contains("Rules"));

        View edit = info.getView().findViewById(R.id.rules_save_edit_button);
        // The same button is clicked twice, once to start editing and once to save, and the saved
        // rules are then checked in SocialState instead of on screen.
        edit.performClick();
        ((EditText) info.getView().findViewById(R.id.guild_rules_text)).setText("Keep watch. Share the spoils.");
        edit.performClick();
        MapHost.runUntil(() -> "Keep watch. Share the spoils.".equals(SocialState.guild(STONE_RAVENS, "rules")));
    }

    @Test
    public void aMemberWhoLeavesIsOfferedToFoundAGuild() throws Exception {
        // At rank 10 the hero's own row has no kick button, as the assertNull below checks, but it
        // has a leave button.
        MapView map = SocialHost.logIn(() -> SocialState.member(1, STONE_RAVENS, 10));
        Fragment guild = MapHost.openMenu(map, VillageBottomBar.GUILD_TAG);
        GuildMembersView members = SocialHost.page(guild, GuildMembersView.class);
        View list = members.getView().findViewById(R.id.ranking_users_recycler_view);
        View actions = actionsOf(members, list, "Aldric");
        assertNull(actions.findViewWithTag("kickMemberBtn"));
        actions.findViewWithTag("leaveBtn").performClick();
        SocialHost.dialog(members, "confirmChange").findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // After leaving, the guild menu must show the founding page, CreateGuildView, inside a
        // GuildPreviewTabHostFragment.
        SocialHost.page(SocialHost.screen(map, GuildPreviewTabHostFragment.class, guild), CreateGuildView.class);
    }

    /** Taps the member's action button in the list; returns the actions dialog's buttons. */
    private static View actionsOf(GuildMembersView members, View list, String name) {
        // Waiting for the name first means the row is already in the list when the scan starts.
        MapHost.runUntil(() -> SocialHost.texts(list).contains(name));
        // The loop has no bound of its own and stops only when it finds the row. startsWith on the
        // name plus a newline matches only a row whose first text is exactly that name.
        for (int i = 0; ; i++) {
            View row = ((android.view.ViewGroup) list).getChildAt(i);
            if (SocialHost.texts(row).startsWith(name + "\n")) {
                // The dialog that message_button opens is tagged actionsDialog, and only its
                // button container is returned to the caller.
                row.findViewById(R.id.message_button).performClick();
                return SocialHost.dialog(members, "actionsDialog").findViewById(R.id.action_buttons_container);
            }
        }
    }
}
