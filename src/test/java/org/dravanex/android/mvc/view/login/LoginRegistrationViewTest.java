/*
 * Tests of registration, which uses one screen with one field and a next button for every step.
 * The action text shows the current step (user name, password, e-mail), read from the app's global
 * texts, and the prompt turns RED when an input is refused. Helpers type into the field and press
 * next, then poll until the step changes or the prompt's colour does. The full path registers,
 * checks that cookies were stored, logs out through the settings' confirm dialog, checks that they
 * are gone, and logs back in with one tap.
 */
package org.dravanex.android.mvc.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.connector.IHHttpClient;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.view.map.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Registration from the start screen's register button: user name, password, e-mail, each checked. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class LoginRegistrationViewTest {

    /**
     * The prompt's colour for a refused input, as opaque ARGB, compared exactly against
     * getCurrentTextColor.
     */
    private static final int RED = 0xFFC42020;

    private final AppHost host = new AppHost();

    @Test
    public void newAccountIsRegisteredThenLogsOutAndInAgain() throws Exception {
        // The input for one step and the step expected next: the name leads to the password step,
        // the password to the e-mail step, and the e-mail ends the registration on the map.
        LogInActivity login = open();
        next(login, "newbie1", "password");
        next(login, "secret12", "email");
        enter(login, "newbie1@mail.example");
        MapView map = host.runUntil(MapView.class);
        // Cookies being present after registration show that a session was opened.
        assertFalse(IHHttpClient.getHttpClientInstance().checkIfCookiesAreEmpty());

        // log out through the map's settings: back on the start screen, the cookies gone
        map.findViewById(R.id.village_bottom_bar).findViewWithTag(VillageBottomBar.SETTINGS_TAG).performClick();
        // Keeps the settings fragment, found in main_fragment_container once the logout button
        // exists, because the confirm dialog is looked up in its child fragment manager.
        Fragment settings = host.runUntil(MapView.class, activity -> activity.findViewById(R.id.logout_button) != null)
                .getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        map.findViewById(R.id.logout_button).performClick();
        // Waits until the confirm dialog is added under the tag "confirmDialog" before its
        // positive button is pressed.
        host.runUntil(MapView.class, activity -> settings.getChildFragmentManager().findFragmentByTag("confirmDialog") != null);
        ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("confirmDialog")).getDialog()
                .findViewById(R.id.confirm_dialog_positive_btn).performClick();
        login = host.runUntil(LogInActivity.class);
        assertTrue(IHHttpClient.getHttpClientInstance().checkIfCookiesAreEmpty());
        Button logIn = login.findViewById(R.id.login_btn);
        // After logout, the start screen's log-in button offers the registered name.
        assertEquals("Log in as newbie1", logIn.getText().toString());

        // One tap, with nothing typed, is enough to reach the map again.
        logIn.performClick();
        host.runUntil(MapView.class);
    }

    @Test
    public void takenUserNameIsRefused() throws Exception {
        LogInActivity login = open();
        // the check that runs two seconds after typing finds the taken name taken, then a free one free
        EditText field = login.findViewById(R.id.registration_screen_edit_text);
        // The seeded user name is taken, so the delayed check turns the prompt red.
        field.setText(AppHost.USERNAME);
        host.runUntil(LogInActivity.class, activity -> prompt(activity).getCurrentTextColor() == RED);
        field.setText("newbie3");
        // A free name brings the prompt back out of RED.
        host.runUntil(LogInActivity.class, activity -> prompt(activity).getCurrentTextColor() != RED);
        // the taken name typed again and sent at once is checked again
        enter(login, AppHost.USERNAME);
        host.runUntil(LogInActivity.class, activity -> prompt(activity).getCurrentTextColor() == RED);
        // The prompt shows the global text for a taken name, and the step is still the user-name
        // step.
        assertEquals(text("error_uname_exist"), prompt(login).getText().toString());
        assertEquals(text("username"), action(login).getText().toString());
    }

    @Test
    public void tooShortPasswordIsRefusedBeforeTheEmail() throws Exception {
        LogInActivity login = open();
        next(login, "newbie2", "password");
        // "abc" is sent as the password; the step stays on password with a red prompt, so no
        // e-mail step follows.
        enter(login, "abc");
        // Runs with no condition, only until the activity shows, to let the refusal arrive before
        // the checks.
        host.runUntil(LogInActivity.class);
        assertEquals(RED, prompt(login).getCurrentTextColor());
        assertEquals(text("password"), action(login).getText().toString());
    }

    private LogInActivity open() throws Exception {
        // The start screen's register button opens the registration screen, in the same activity
        // class, so the wait is for the action text to exist.
        host.launch().runUntil(LogInActivity.class).findViewById(R.id.register_btn).performClick();
        return host.runUntil(LogInActivity.class, activity -> action(activity) != null);
    }

    /** Taps the one field, types into it and presses next. */
    private static void enter(LogInActivity login, String input) {
        EditText field = login.findViewById(R.id.registration_screen_edit_text);
        // Focus is set both on the field and in the activity's shadow before the text is typed and
        // next is pressed.
        field.requestFocus();
        // Robolectric's activity reports focus only as the host tells it
        shadowOf(login).setCurrentFocus(field);
        field.setText(input);
        login.findViewById(R.id.registration_screen_next_btn).performClick();
    }

    /** Enters the input and runs until the next step, named by its global text, shows. */
    private void next(LogInActivity login, String input, String nextStep) throws Exception {
        enter(login, input);
        // For example, next(login, "newbie1", "password") presses next and waits until the action
        // text equals text("password").
        host.runUntil(LogInActivity.class, activity -> text(nextStep).equals(action(activity).getText().toString()));
    }

    private static TextView action(LogInActivity login) {
        return login.findViewById(R.id.registration_screen_action_text_view);
    }

    private static TextView prompt(LogInActivity login) {
        return login.findViewById(R.id.registration_screen_prompt);
    }

    private static String text(String key) {
        // Expected strings are read from the global text entity, so the tests compare against what
        // the app itself shows.
        return DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText(key);
    }
}
