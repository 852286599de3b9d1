/*
 * Starts the app through AppHost and follows the splash screen toward the log-in screen under
 * several conditions: a missing expansion file, config servers down, too little free space,
 * download state changes and a lost network. The config servers' state set through StandIn
 * outlives a test, so the @After method restores it. Tests that need the splash itself wait on
 * SplashActivity with a condition, often a dialog tag. They then drive it by calling its download
 * callback or by broadcasting connectivity changes.
 */
package org.dravanex.android.mvc.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.dravanex.android.AppHost;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.view.login.LogInActivity;
import org.dravanex.standin.StandIn;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.sdk.util.PreferencesUtil;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app's start: splash, global texts, expansion file, remote config, then the log-in screen. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class SplashActivityTest {

    @After
    public void bringConfigServersBack() {
        // Both servers are put back up after every test, so a test that takes them down cannot
        // affect the next one.
        StandIn.setConfigServersDown(false, false);
    }

    @Test
    public void startDownloadsAssetsLoadsTextsAndConfigThenShowsLogIn() throws Exception {
        // The stats event count is read first, so the test can require that starting the app added
        // events, whatever earlier tests sent.
        int statsEvents = StandIn.statsEvents();
        // Without the expansion file, the start must download it before log-in shows.
        LogInActivity login = new AppHost().withoutExpansionFile().launch().runUntil(LogInActivity.class);

        assertEquals("Register", ((Button) login.findViewById(R.id.register_btn)).getText().toString());
        assertEquals("Log in", ((Button) login.findViewById(R.id.login_btn)).getText().toString());
        assertEquals("OK", DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("ok"));
        File obb = new File(login.getObbDir(), "main.11.org.dravanex.android.obb");
        // The downloaded file must have exactly this length in bytes.
        assertEquals(202048477L, obb.length());
        // The flag is read with default false, so the check passes only if true was stored.
        assertTrue(PreferencesUtil.getBoolean(login, "is_config_loaded", false));
        assertEquals("http://www.game.example/stats", PreferencesUtil.getString(login, "statsUrl", null));
        assertTrue(StandIn.statsEvents() > statsEvents);
    }

    @Test
    public void configComesFromTheBackupServerWhenTheMainOneIsDown() throws Exception {
        // Only the first server is down; log-in must still come with the config loaded.
        StandIn.setConfigServersDown(true, false);
        LogInActivity login = new AppHost().launch().runUntil(LogInActivity.class);
        assertTrue(PreferencesUtil.getBoolean(login, "is_config_loaded", false));
    }

    @Test
    public void logInStillShowsWhenBothConfigServersAreDown() throws Exception {
        StandIn.setConfigServersDown(true, true);
        LogInActivity login = new AppHost().launch().runUntil(LogInActivity.class);
        // The default here is true, so the check fails unless false was stored.
        assertFalse(PreferencesUtil.getBoolean(login, "is_config_loaded", true));
    }

    @Test
    public void tooLittleSpaceShowsTheShortfallAndStartsNoDownload() throws Exception {
        // The free space is set too low for the download to fit.
        AppHost host = new AppHost().withoutExpansionFile().withFreeSpace(4096000).launch();
        SplashActivity splash = host.runUntil(SplashActivity.class,
                activity -> activity.getSupportFragmentManager().findFragmentByTag("insufficient_space_dialog") != null);
        Fragment dialog = splash.getSupportFragmentManager().findFragmentByTag("insufficient_space_dialog");
        String message = ((TextView) dialog.getView().findViewById(R.id.confirm_dialog_msg)).getText().toString();
        // The figures fit decimal megabytes: 4096000 bytes reads as 4.10 MB, and the gap to the
        // needed 202 MB, about 197.9, rounds to 198.
        assertTrue(message, message.contains("Free: 4.10 MB, needed: 202 MB. Please free 198 MB."));
        // No progress dialog means no download was started.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("dialog_download_progress"));
    }

    @Test
    public void downloadStatesShowTheirMessagesAndAskBeforeUsingMobileData() throws Exception {
        AppHost host = new AppHost().withoutExpansionFile().withoutServices().launch();
        // The progress dialog's presence shows the splash reached the download step.
        SplashActivity splash = host.runUntil(SplashActivity.class,
                activity -> activity.getSupportFragmentManager().findFragmentByTag("dialog_download_progress") != null);
        View dialog = splash.getSupportFragmentManager().findFragmentByTag("dialog_download_progress").getView();
        TextView message = dialog.findViewById(R.id.dialog_download_progress_message);

        // After state 9, the main looper is idled before checking. This lets queued work run
        // before the message, the OK button and the cellular confirmation dialog are checked.
        splash.onDownloadStateChanged(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download paused: Wi-Fi unavailable", message.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_download_progress_ok_button).getVisibility());
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("cellular_confirmation_dialog"));

        // State 4 is checked without idling: its message and the hidden OK button must be set at
        // once.
        splash.onDownloadStateChanged(4);
        assertEquals("Downloading the game data", message.getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_download_progress_ok_button).getVisibility());

        // After state 19, the now visible OK button closes the splash.
        splash.onDownloadStateChanged(19);
        assertEquals("Download failed", message.getText().toString());
        dialog.findViewById(R.id.dialog_download_progress_ok_button).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void losingTheNetworkWhileTheFileIsMissingShowsNoConnection() throws Exception {
        SplashActivity splash = new AppHost().withoutExpansionFile().withoutServices().launch().runUntil(SplashActivity.class);
        ShadowConnectivityManager network = shadowOf(splash.getSystemService(ConnectivityManager.class));
        // A connected Wi-Fi network is broadcast first, then none, so the splash sees the network
        // go away while the file is still missing.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        network.setActiveNetworkInfo(null);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets both broadcasts be handled before the error dialog is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = splash.getSupportFragmentManager().findFragmentByTag("error_dialog").getView();
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString()
                .contains("No internet connection"));
    }
}
