package org.dravanex.android.mvc.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;

import org.dravanex.android.AppHost;
import org.dravanex.android.R;
import org.dravanex.android.mvc.view.map.MapView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The log-in form from the app's start: user name and password, realm choice, Facebook sign-in. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class LogInActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void signOutOfFacebook() {
        // Clears the Facebook user that a test may have set, so the next test starts signed out.
        Session.setSignedInUser(null, null, null);
    }

    @Test
    public void seededAccountLogsInAndReachesTheMap() throws Exception {
        // logIn launches first and returns only once the map activity shows.
        assertNotNull(host.logIn(AppHost.USERNAME, AppHost.PASSWORD));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheForm() throws Exception {
        // The password is wrong for the seeded user name.
        LogInActivity login = submit("aldric", "wrong-one");
        host.runUntil(LogInActivity.class, activity -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open after the refusal.
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedLogInRefusedByTheServerStaysOnTheStartScreen() throws Exception {
        // Saved preferences stand in for an earlier log-in, with the stored password now different
        // from the server's. commit writes them before the app starts and reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_time_play", false).putInt("last_login_type", 2)
                .putString("username", AppHost.USERNAME).putString("password", "changed-since").commit();
        LogInActivity start = host.launch().runUntil(LogInActivity.class);
        start.findViewById(R.id.login_btn).performClick();
        // The refusal is shown as the server's toast, from the start screen.
        host.runUntil(LogInActivity.class, activity -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        // Lets pending requests finish, so that a late answer finishing the activity would be
        // caught by the next check.
        AppHost.settle();
        assertFalse(start.isFinishing());
    }

    @Test
    public void emptyPasswordShowsTheServersMessage() throws Exception {
        // The empty password still goes to the server. The toast text checked is the server's
        // message.
        submit("aldric", "");
        host.runUntil(LogInActivity.class,
                activity -> "Please enter your user name and password.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountInTwoRealmsChoosesOneThenReachesTheMap() throws Exception {
        // This account's hero exists in two realms, so the form shows a realm spinner instead of
        // going to the map.
        LogInActivity login = submit("wanderer", "roads456");
        Spinner realms = host.runUntil(LogInActivity.class,
                activity -> activity.findViewById(R.id.login_realm_spinner).getVisibility() == View.VISIBLE)
                .findViewById(R.id.login_realm_spinner);
        // The spinner holds three items, and the realm at position 2 is Brightmoor.
        assertEquals(3, realms.getCount());
        assertEquals("Brightmoor", realms.getItemAtPosition(2));
        realms.setSelection(2);
        // Runs the main looper so the spinner's selection is delivered before the log-in button is
        // clicked again.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.login_screen_login_btn).performClick();
        host.runUntil(MapView.class);
    }

    @Test
    public void facebookUserSignsInAndReachesTheMap() throws Exception {
        // A signed-in Facebook user is set before the form opens, so the Facebook button can sign
        // in.
        Session.setSignedInUser("100200300", "Fay Doe", "fb-token");
        form().findViewById(R.id.login_screen_fb_btn).performClick();
        host.runUntil(MapView.class);
    }

    @Test
    public void refusedFacebookSignInShowsTheError() throws Exception {
        // No Facebook user is set, so the Facebook sign-in is refused.
        LogInActivity login = form();
        login.findViewById(R.id.login_screen_fb_btn).performClick();
        host.runUntil(LogInActivity.class, activity -> error(activity) != null);
        assertEquals("Facebook log-in failed", ((TextView) error(login).getView().findViewById(R.id.message)).getText().toString());

        // After the activity is recreated from saved state, the error dialog must come back with
        // the same message.
        LogInActivity again = host.recreate(LogInActivity.class);
        host.runUntil(LogInActivity.class, activity -> error(activity) != null && error(activity).getView() != null);
        assertEquals("Facebook log-in failed", ((TextView) error(again).getView().findViewById(R.id.message)).getText().toString());
    }

    /** The log-in form, opened from the start screen's log-in button. */
    private LogInActivity form() throws Exception {
        // Launches the host. The start screen's log-in button then switches the same activity to
        // the form, so the helper waits for the form's own button.
        host.launch().runUntil(LogInActivity.class).findViewById(R.id.login_btn).performClick();
        return host.runUntil(LogInActivity.class, activity -> activity.findViewById(R.id.login_screen_login_btn) != null);
    }

    private LogInActivity submit(String username, String password) throws Exception {
        // Returns right after the click, without waiting for an answer. Each test decides what to
        // wait for.
        LogInActivity login = form();
        ((EditText) login.findViewById(R.id.login_screen_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_screen_password)).setText(password);
        login.findViewById(R.id.login_screen_login_btn).performClick();
        return login;
    }

    private static DialogFragment error(LogInActivity activity) {
        // Looks up the error dialog in the child fragment manager of the fragment tagged with
        // LoginFragmentView's class name. It is polled until that dialog exists.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginFragmentView.class.getName())
                .getChildFragmentManager().findFragmentByTag("error_dialog_tag");
    }
}
