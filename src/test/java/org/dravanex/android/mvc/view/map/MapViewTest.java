package org.dravanex.android.mvc.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.dravanex.android.AppHost;
import org.dravanex.android.FragmentFactory;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.standin.MapState;
import org.dravanex.standin.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The map after log-in: the zone, buildings, bottom bar, travel, zone and province info, notices. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class MapViewTest {

    private static MapView logIn() throws Exception {
        return MapHost.logIn(new AppHost());
    }

    /** Logs in after putting the JSON value at the path of the stand-in's state. */
    private static MapView logInWith(String path, String json) throws Exception {
        // Launches first so the state is changed before log-in loads the map, and the map shows
        // the new value.
        AppHost host = new AppHost().launch();
        MapState.put(path, json);
        return MapHost.logIn(host);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the fragment with the tag is added and its view exists, because dialogs are
     * shown asynchronously.
     */
    private static DialogFragment dialog(MapView map, String tag) {
        MapHost.runUntil(() -> map.getSupportFragmentManager().findFragmentByTag(tag) != null
                && map.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theMapShowsTheHerosVillageAndResources() throws Exception {
        MapView map = logIn();
        assertTrue(MapHost.titles(map).containsAll(Arrays.asList("Tavern", "Bank", "Marketplace", "Keep")));
        // The resource labels fill after the map shows, so the test waits for the gold label
        // before reading any label.
        MapHost.runUntil(() -> text(map.getWindow().getDecorView(), R.id.village_resources_gold).length() > 0);
        // The seeded hero has 1500 gold, shown as "1 500", and 20 diamonds.
        assertEquals("1 500", text(map.getWindow().getDecorView(), R.id.village_resources_gold));
        assertEquals("20", text(map.getWindow().getDecorView(), R.id.village_resources_diamonds));
        assertEquals("3", text(map.getWindow().getDecorView(), R.id.village_hero_level));
    }

    @Test
    public void everyBuildingTypeOpensItsScreenAndBackClosesIt() throws Exception {
        // the mines open from level 10 on
        MapView map = logInWith("hero.level", "10");
        // Building types 2 and 18 are not in the list. The factory test below shows that type 18
        // gives no screen.
        for (int type : new int[] { 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19, 20, 21, 22, 23, 24 }) {
            Fragment screen = MapHost.openBuilding(map, type);
            // Each building's screen must be the class FragmentFactory returns for that type with
            // id -1.
            assertEquals(FragmentFactory.getFragment(-1, type).getClass(), screen.getClass());
            assertEquals(100 + type, screen.getArguments().getInt("buildingId"));
            map.onBackPressed();
            // Waits until the container is empty, so the next building is not compared with the
            // screen just closed.
            MapHost.runUntil(() -> map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) == null);
        }
    }

    @Test
    public void theMineIsRefusedBelowLevelTen() throws Exception {
        MapView map = logIn();
        // The seeded hero's level is below 10, so the tap is expected to give a toast and no
        // screen.
        MapHost.tapBuilding(map, 6);
        MapHost.runUntil(() -> "The world map opens at level 10.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
    }

    @Test
    public void theBottomBarOpensEachMenuScreen() throws Exception {
        MapView map = logIn();
        // The tags and ids arrays are read pairwise. For example, tag 1 must open the screen
        // FragmentFactory gives for id -118.
        int[] tags = { 1, 2, 3, 4, 5, 6, 8, 10, 7 };
        int[] ids = { -118, -105, -103, -108, -110, -121, -115, -122, -104 };
        for (int i = 0; i < tags.length; i++) {
            Fragment screen = MapHost.openMenu(map, tags[i]);
            assertEquals(FragmentFactory.getFragment(ids[i], -1).getClass(), screen.getClass());
        }
    }

    @Test
    public void aLockedGuildShowsItsTooltipInstead() throws Exception {
        // The JSON string "locked" is written into the guild's state before log-in.
        MapView map = logInWith("map.elements.guild.state", "\"locked\"");
        MapHost.click(((VillageBottomBar) map.findViewById(R.id.village_bottom_bar)).findViewWithTag(VillageBottomBar.GUILD_TAG));
        MapHost.runUntil(() -> "The guild opens at level 15.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
    }

    @Test
    public void feedbackWrittenInItsDialogReachesTheMakersServer() throws Exception {
        MapView map = logIn();
        MapHost.click(((VillageBottomBar) map.findViewById(R.id.village_bottom_bar)).findViewWithTag(VillageBottomBar.FEEDBACK_TAG));
        // The feedback form is a plain dialog, not a fragment, so it is taken from the latest
        // dialog shown.
        android.app.Dialog feedback = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        // Counts earlier feedback first, so the checks below look only at the entry this test
        // sends.
        int sent = StandIn.feedback().size();
        ((EditText) feedback.findViewById(R.id.feedback_dialog_email)).setText("aldric@example.org");
        ((EditText) feedback.findViewById(R.id.feedback_dialog_message)).setText("The bridge is too narrow");
        feedback.findViewById(R.id.feedback_dialog_send).performClick();
        MapHost.runUntil(() -> StandIn.feedback().size() > sent && !feedback.isShowing());
        // The new entry is at index sent, and the message must be one of its values.
        assertTrue(StandIn.feedback().get(sent).containsValue("The bridge is too narrow"));
    }

    @Test
    public void travellingToAnotherVillageShowsItOnceThereForDiamonds() throws Exception {
        MapView map = logIn();
        MapHost.click(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Stonehaven"));
        // Taps the node at (2,2), which opens the province info for Stonehaven.
        MapHost.tapNode(map, 2, 2);
        DialogFragment province = dialog(map, "province_info_dialog");
        assertEquals("Stonehaven", text(province.getView(), R.id.abstract_info_dialog_title));
        province.getView().findViewById(R.id.province_travel_btn).performClick();
        View travel = map.findViewById(R.id.map_dialog);
        // Instant arrival is offered at a price of 5 diamonds, read from the end of the button
        // text.
        MapHost.runUntil(() -> travel.getVisibility() == View.VISIBLE
                && text(travel, R.id.map_instant_btn).endsWith(" 5"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_cancel_btn).getVisibility());

        MapHost.click(map.findViewById(R.id.map_instant_btn));
        // Once there, the map shows exactly the other village's buildings, and the travel panel is
        // hidden.
        MapHost.runUntil(() -> MapHost.titles(map).equals(Arrays.asList("Healer", "Bank")));
        assertEquals(View.GONE, travel.getVisibility());
        // 20 diamonds less the 5 paid leaves 15.
        MapHost.runUntil(() -> "15".equals(text(map.getWindow().getDecorView(), R.id.village_resources_diamonds)));
    }

    @Test
    public void instantArrivalWithTooFewDiamondsIsRefused() throws Exception {
        // Four diamonds are fewer than the 5 that instant arrival costs.
        MapView map = logInWith("hero.diamonds", "4");
        MapHost.click(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Stonehaven"));
        MapHost.tapNode(map, 2, 2);
        dialog(map, "province_info_dialog").getView().findViewById(R.id.province_travel_btn).performClick();
        MapHost.runUntil(() -> text(map.getWindow().getDecorView(), R.id.map_instant_btn).endsWith(" 5"));
        MapHost.click(map.findViewById(R.id.map_instant_btn));
        // The refusal is checked right after the click without waiting, and the travel panel stays
        // open.
        assertEquals("Not enough diamonds", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_dialog).getVisibility());
    }

    @Test
    public void theWorldMapShowsTheProvinces() throws Exception {
        MapView map = logIn();
        MapHost.click(map.findViewById(R.id.global_map_btn));
        // The world map must show exactly these two provinces, in this order.
        MapHost.runUntil(() -> MapHost.titles(map).equals(Arrays.asList("Greenvale", "Ashlands")));
    }

    @Test
    public void buyingActionPointsAddsThemForDiamonds() throws Exception {
        MapView map = logIn();
        MapHost.click(map.findViewById(R.id.map_buy_ap_btn));
        DialogFragment confirm = dialog(map, "buy_ap_dialog");
        confirm.getView().findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // The purchase raises action points to 60 and spends 10 of the 20 diamonds.
        MapHost.runUntil(() -> "60".equals(text(map.getWindow().getDecorView(), R.id.village_stamina_view)));
        assertEquals("10", text(map.getWindow().getDecorView(), R.id.village_resources_diamonds));
    }

    @Test
    public void zoneInfoShowsTheZonesEnemies() throws Exception {
        MapView map = logIn();
        MapHost.click(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Whispering Woods"));
        MapHost.tapNode(map, 11, 3);
        DialogFragment info = dialog(map, "zone_info_dialog");
        // The zone's description arrives after the dialog opens, so the test waits for the text.
        MapHost.runUntil(() -> text(info.getView(), R.id.zone_description).equals("Wolves and bandits roam these woods."));
        ViewGroup enemies = info.getView().findViewById(R.id.possible_enemies_container);
        // The first row of the enemies container is expected to hold two enemies.
        assertEquals(2, ((ViewGroup) enemies.getChildAt(0)).getChildCount());
    }

    @Test
    public void zoneInfoComesBackWhenTheMapIsRecreated() throws Exception {
        AppHost app = new AppHost();
        MapView map = MapHost.logIn(app);
        MapHost.click(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Whispering Woods"));
        MapHost.tapNode(map, 11, 3);
        dialog(map, "zone_info_dialog");

        // The dialog is looked up again on the recreated activity. Its description must load
        // again.
        DialogFragment info = dialog(app.recreate(MapView.class), "zone_info_dialog");
        MapHost.runUntil(() -> text(info.getView(), R.id.zone_description).equals("Wolves and bandits roam these woods."));
    }

    @Test
    public void provinceInfoComesBackAndTravelsWhenTheMapIsRecreated() throws Exception {
        AppHost app = new AppHost();
        MapView map = MapHost.logIn(app);
        MapHost.click(map.findViewById(R.id.province_btn));
        MapHost.runUntil(() -> MapHost.titles(map).contains("Stonehaven"));
        MapHost.tapNode(map, 2, 2);
        dialog(map, "province_info_dialog");

        MapView again = app.recreate(MapView.class);
        DialogFragment province = dialog(again, "province_info_dialog");
        assertEquals("Stonehaven", text(province.getView(), R.id.abstract_info_dialog_title));
        province.getView().findViewById(R.id.province_travel_btn).performClick();
        // Travel started from the restored dialog must offer instant arrival for 5 again.
        MapHost.runUntil(() -> text(again.findViewById(R.id.map_dialog), R.id.map_instant_btn).endsWith(" 5"));
    }

    @Test
    public void aLevelGainedShowsTheLevelUpDialog() throws Exception {
        // A level-up notice in the map state is expected to open the level-up dialog with the
        // notice's title.
        MapView map = logInWith("map.notices.levelUp", "{\"txt\": {\"title\": \"Level 4!\"}, \"options\": {\"1\": \"+1 skill point\"}}");
        DialogFragment levelUp = dialog(map, org.dravanex.android.dialog.levelup.LevelUpDialog.TAG);
        assertEquals("Level 4!", text(levelUp.getView(), R.id.level_up_title));
    }

    @Test
    public void comingBackShowsTheReturnsRewards() throws Exception {
        MapView map = logInWith("map.notices.popupMessage", "[{\"type\": \"welcomeBack\", \"data\": {\"rewards\":"
                + " {\"stamina\": 10, \"gold\": 250, \"diamonds\": 1}, \"txt\": {\"title\": \"Welcome back\", \"description\": \"[b]Rested[/b]\"}}}]");
        DialogFragment popup = dialog(map, "popup_msg_dialog");
        // The notice lists three rewards (stamina, gold, diamonds), and each becomes one child of
        // the rewards container.
        assertEquals(3, ((ViewGroup) popup.getView().findViewById(R.id.rewards_container)).getChildCount());
    }

    @Test
    public void theFactoryPicksByTypeOverId() {
        // A given type chooses the same class whatever the id, here type 4 with id -1 or 1.
        assertEquals(FragmentFactory.getFragment(-1, 4).getClass(), FragmentFactory.getFragment(1, 4).getClass());
        // With id 1, type 2 gives the same class as no type.
        assertEquals(FragmentFactory.getFragment(1, -1).getClass(), FragmentFactory.getFragment(1, 2).getClass());
        // Ids -121 and -119 map to the same screen class.
        assertEquals(FragmentFactory.getFragment(-121, -1).getClass(), FragmentFactory.getFragment(-119, -1).getClass());
        // Type 18 with no id, and id 5 with no type, give no fragment.
        assertNull(FragmentFactory.getFragment(-1, 18));
        assertNull(FragmentFactory.getFragment(5, -1));
    }
}
