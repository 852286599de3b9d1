/*
 * Covers the settings menu: switching the language to German and logging out. The language test
 * checks the app's global texts and the hero's stored language, then reopens settings to see the
 * new texts. The log-out test confirms the dialog and waits for the log-in activity.
 */
package org.dravanex.android.mvc.view.settings;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.view.login.LogInActivity;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.SocialState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Settings from the map's bottom bar: the language and logging out. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class SettingsTest {

    @Test
    public void anotherLanguageBringsItsTexts() throws Exception {
        MapView map = SocialHost.logIn();
        Fragment settings = MapHost.openMenu(map, VillageBottomBar.SETTINGS_TAG);
        // Tapping the language button opens a dialog tagged changeLanguageDialog inside the
        // settings fragment.
        SocialHost.screen(map, SettingsView.class, null).getView().findViewById(R.id.change_language_button).performClick();
        ListView languages = SocialHost.dialog(settings, "changeLanguageDialog").findViewById(R.id.dialogListView);
        // Selecting position 12 scrolls the list so the wanted row is created; rows outside the
        // visible part have no views to tap.
        languages.setSelection(12);
        MapHost.runUntil(() -> SocialHost.texts(languages).contains("Deutsch\n"));
        for (int i = 0; i < languages.getChildCount(); i++) {
            if (SocialHost.texts(languages.getChildAt(i)).equals("Deutsch\n")) {
                // Child i is only the i-th visible row, so the list position adds the first
                // visible position.
                languages.performItemClick(languages.getChildAt(i), languages.getFirstVisiblePosition() + i, 0);
            }
        }
        // Choosing a language closes the menu; the empty main container shows the change went
        // through.
        MapHost.runUntil(() -> map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) == null);
        assertEquals("Einstellungen", DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("settings"));
        assertEquals("de", SocialState.hero("language"));

        // After a pause, the settings menu is opened again and must show German texts, including
        // the language's own name on the button.
        SocialHost.pause();
        MapHost.openMenu(map, VillageBottomBar.SETTINGS_TAG);
        // The reopened view is looked up with the first settings fragment passed alongside.
        SettingsView german = SocialHost.screen(map, SettingsView.class, settings);
        assertEquals("Einstellungen", ((TextView) german.getView().findViewById(R.id.settings_label_text)).getText().toString());
        assertEquals("Deutsch", ((TextView) german.getView().findViewById(R.id.change_language_button)).getText().toString());
    }

    @Test
    public void loggingOutLeadsBackToTheLogIn() throws Exception {
        AppHost host = new AppHost();
        MapView map = MapHost.logIn(host);
        Fragment settings = MapHost.openMenu(map, VillageBottomBar.SETTINGS_TAG);
        SettingsView view = SocialHost.screen(map, SettingsView.class, null);
        // The logged-in hero's name heads the view.
        assertEquals("Aldric", ((TextView) view.getView().findViewById(R.id.user_name_label)).getText().toString());
        assertEquals("Log out", ((TextView) view.getView().findViewById(R.id.logout_button)).getText().toString());
        view.getView().findViewById(R.id.logout_button).performClick();
        View confirm = SocialHost.dialog(settings, "confirmDialog");
        // The message is trimmed before comparing, so surrounding whitespace does not matter.
        assertEquals("Log out?", ((TextView) confirm.findViewById(R.id.confirm_dialog_msg)).getText().toString().trim());
        confirm.findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // Confirming ends the session; the test passes once the log-in activity is reached.
        host.runUntil(LogInActivity.class);
    }
}
