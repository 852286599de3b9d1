/*
 * Handles login, registration, realm choice and logout against the server. Every login path
 * (partner, dev and password) starts by calling logout. That call resets tutorial state, issues a
 * mobileLogout request and clears cookies on the shared IHHttpClient. Replies go to updateView
 * with LogInEntityParser, except loadUsername, which uses LoginRegistrationEntityParser.
 */
package org.dravanex.android.mvc.controller.login;

import android.os.AsyncTask;

import org.dravanex.android.connector.IHHttpClient;
import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.login.LogInEntityParser;
import org.dravanex.android.gson.registration.LoginRegistrationEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.view.login.LogInActivity;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;

public class LogInRegistrationController extends AbstractController {

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    private static final String EMAIL = "email";
    public static final String LANG = "lang";
    public static final String DO_LOGIN = "doLogin";
    private static final String DO_REGISTRATION = "doRegistration";
    private static final String REGISTER = "register";
    private static final String CHOOSE_REALM = "chooseRealm";
    private static final String REALM_ID = "realmId";
    private static final String MOBILE_LOGOUT = "mobileLogout";
    private static final String HOME = "home";
    private static final String USER_ID = "userId";
    private static final String MOBILE_LOGIN_PARTNER_FACEBOOK = "partner/facebook";

    public LogInRegistrationController(OnGetResponseListener responseListener) {
        super(responseListener);
    }

    /**
     * Logs in through the Facebook partner route.
     *
     * @param jsonRequest partner login data sent as the JSON request.
     */
    public void doPartnerLogin(String jsonRequest) {
        logout();

        // The partner data is passed through unchanged under the "jsonRequest" key on the
        // partner/facebook route.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[]{
                MOBILE_LOGIN_PARTNER_FACEBOOK, "jsonRequest", jsonRequest});
        updateView(asyncTask, LogInEntityParser.class.getName());
    }

    public void doDevLogin(LogInActivity activity, String userId) {
        logout();

        final AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[]{
                HOME, USER_ID, userId});
        // Starts as an empty string so that a failed wait, whose exception is only printed, falls
        // through to the else branch.
        String response = "";
        try {
            // get() blocks the calling thread until the home request finishes, so its reply can be
            // checked before deciding what to do.
            response = asyncTask.get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A non-empty reply goes to updateView for login parsing. An empty reply, or a failed
        // wait, starts the game directly with the argument 1.
        if (response.length() > 0) {
            updateView(asyncTask, LogInEntityParser.class.getName());
        } else {
            activity.startGame(1);
        }
    }

    public void doLogin(String username, String password) {
        logout();

        AsyncTask<String, Integer, String> asyncTask = executeUpdate(new String[]{
                DO_LOGIN, USERNAME, username, PASSWORD, password});
        updateView(asyncTask, LogInEntityParser.class.getName());
    }

    public void loadUsername(String username) {
        // Sends only the username on the doRegistration route, without the register flag, and
        // passes false first to executeUpdate.
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(false, new String[]{
                DO_REGISTRATION, USERNAME, username});
        updateView(asyncTask, LoginRegistrationEntityParser.class.getName());
    }

    public void doRegistration(String username, String password, String email, String lang) {
        AsyncTask<String, Integer, String> asyncTask = executeUpdate(false, new String[]{
                DO_REGISTRATION, USERNAME, username, PASSWORD, password, EMAIL, email, LANG, lang, REGISTER, "true"});
        updateView(asyncTask, LogInEntityParser.class.getName());
    }

    public void chooseRealm(int realmId) {
        // Uses execute with true rather than executeUpdate, and names no parser for the reply.
        execute(true, CHOOSE_REALM, REALM_ID, Integer.toString(realmId));
    }

    public void logout() {
        // Tutorial state is cleared before the logout request is issued. After that request,
        // cookies on the same shared client are cleared.
        TutorialWrapper.clean();
        TutorialStepExecutor.clearTutorialStepExecutor();
        final IHHttpClient client = IHHttpClient.getHttpClientInstance();
        client.executeTask(MOBILE_LOGOUT);
        client.clearCookies();
    }

}
