/*
 * Runs the login screen, where the user signs in with a username and password or through Facebook,
 * and then picks a realm before the game starts. Button clicks go to the controller (`doLogin` or
 * `doPartnerLogin`). The controller's reply comes back in `updateReceived`, which either starts
 * the game directly, chooses the only realm itself, or fills a spinner so the user can pick one.
 * The fields `loginType` and `realmId` carry state between clicks and replies. The Facebook
 * service is created in `onCreate`, gets each lifecycle callback forwarded to it, and reports back
 * through a listener that caches the partner JSON in shared preferences.
 */
package org.dravanex.android.mvc.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.authenticationservice.AuthenticationService;
import org.dravanex.android.authenticationservice.AuthenticationServiceFacebookImpl;
import org.dravanex.android.authenticationservice.UserData;
import org.dravanex.android.custom.view.EditTextCustomBackButton;
import org.dravanex.android.dialog.ErrorDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.login.LogInEntityParser;
import org.dravanex.android.mvc.controller.login.LogInRegistrationController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.login.LogInEntity;
import org.dravanex.android.mvc.view.AbstractFragmentActivity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.SharedPreferencesUtil;

/**
 * The fragment is its own listener for both buttons, for the realm spinner and for text changes in
 * the username field.
 */
public class LoginFragmentView extends AbstractFragmentView<LogInEntity, LogInRegistrationController> implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * These lists run in parallel: index i of `realmIdList` is the realm id for spinner position
     * i, and index 0 holds a placeholder whose id is 0.
     */
    private List<Integer> realmIdList = new ArrayList<Integer>();
    private List<String> realmStrList = new ArrayList<String>();
    /**
     * A value of 0 means no realm has been chosen; any other value makes the next button click
     * confirm that realm instead of logging in.
     */
    private int realmId = 0;
    /**
     * Set on each click to 2 for a password login or 3 for a Facebook login, and passed to
     * `startGame` once a login and realm are settled.
     */
    private int loginType;

    private EditTextCustomBackButton usernameEditText;
    private EditTextCustomBackButton passwordEditText;

    private Button loginBtn;
    private Button fbBtn;

    private static final int MAX_USERNAME_LENGTH = 15;
    private static final int MAX_PASSWORD_LENGTH = 20;

    private InputFilter.LengthFilter usernameFilter;
    private InputFilter.LengthFilter passwordFilter;

    private AuthenticationService fbService;
    private Spinner spinner;

    public LoginFragmentView() {
        super();
        forceUpdateUI = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is built here, before `onViewInitialized` is called on it, so it is non-null
        // for every later lifecycle callback.
        initFacebookAuthenticationService(savedInstanceState);
        if(fbService != null) {
            fbService.onViewInitialized((AbstractFragmentActivity)getActivity(), savedInstanceState);
        }
    }

    private void initFacebookAuthenticationService(Bundle savedInstanceState) {
        fbService = new AuthenticationServiceFacebookImpl(new AuthenticationService.OnAuthenticationStateChangeListener() {
            @Override
            public void onAuthenticationSuccess(final UserData userData) {
                onSuccessfulFacebookLogin(userData);
            }

            @Override
            public void onAuthenticationFailed(final Bundle params) {
                onSocialPartnerAuthenticationFailed();
            }
        });
        // A logout is requested each time the fragment is created, before the service is told the
        // view is initialized.
        fbService.requestLogout((AbstractFragmentActivity) getActivity(), savedInstanceState);
    }

    private void onSuccessfulFacebookLogin(UserData userData) {
        if (userData != null) {
            Gson gson = new Gson();
            // This serializes to a JSON object with `accessToken` and `fbId` keys; it is stored so
            // later Facebook clicks can skip the Facebook flow.
            Map<String, String> itemMap = new HashMap<String, String>();
            itemMap.put(ACCESS_TOKEN, userData.getToken());
            itemMap.put(FB_ID, userData.getPlayerId());
            String json = gson.toJson(itemMap);
            SharedPreferencesUtil.setString("partner_json_str", json);
            controller.doPartnerLogin(json);
        }
    }

    private void onSocialPartnerAuthenticationFailed() {
        ErrorDialog dialog = new ErrorDialog(getStringResource(R.string.partner_login_fail));
        dialog.show(getChildFragmentManager(), "error_dialog_tag");
    }

    private void doFacebookLogin() {
        // If cached partner JSON exists it is sent straight to the controller; only when nothing
        // is cached does the full Facebook login run.
        String partnerJson = SharedPreferencesUtil.getString("partner_json_str", null);
        if(partnerJson == null) {
            if (fbService != null) {
                fbService.requestLogin((AbstractFragmentActivity) getActivity(), null);
            }
        } else {
            controller.doPartnerLogin(partnerJson);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fbService != null) {
            // Results are forwarded so the service can finish a login that `requestLogin` started.
            fbService.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if(fbService != null) {
            fbService.onViewStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(fbService != null) {
            fbService.onViewStop();
        }
    }

    @Override
    public void initUI(View contentView) {
        // Filters must exist before `initEditTextViews` installs them; the spinner is looked up
        // here so `showChooseRealm` can use it later.
        hideResources();
        initFilters();
        initEditTextViews(contentView);
        initBtns(contentView);
        initLabels(contentView);
        spinner = (Spinner) contentView.findViewById(R.id.login_realm_spinner);
    }

    private void initFilters() {
        usernameFilter = new InputFilter.LengthFilter(MAX_USERNAME_LENGTH);
        passwordFilter = new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH);
    }

    private void initEditTextViews(View contentView) {
        usernameEditText = (EditTextCustomBackButton) contentView.findViewById(R.id.login_screen_username);
        usernameEditText.enableKeyboardHidding(true);
        usernameEditText.setFilters(new InputFilter[]{usernameFilter});
        // Only the username field is watched, so `afterTextChanged` always deals with username
        // text.
        usernameEditText.addTextChangedListener(this);

        passwordEditText = (EditTextCustomBackButton) contentView.findViewById(R.id.login_screen_password);
        passwordEditText.enableKeyboardHidding(true);
        passwordEditText.setFilters(new InputFilter[]{passwordFilter});
    }

    private void initBtns(View contentView) {
        loginBtn = (Button) contentView.findViewById(R.id.login_screen_login_btn);
        fbBtn = (Button) contentView.findViewById(R.id.login_screen_fb_btn);

        loginBtn.setOnClickListener(this);
        // The label comes from the global text entity; unlike `getViewTitle`, there is no fallback
        // when that text is null.
        loginBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("login"));
        fbBtn.setOnClickListener(this);
    }

    private void initLabels(View contentView) {
        String usernameStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("username");
        if (usernameStr != null) {
            TextView usernameLabel = (TextView) contentView.findViewById(R.id.login_screen_username_text);
            usernameLabel.setText(usernameStr);
        }
        String passwordStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("password");
        if (passwordStr != null) {
            TextView passwordLabel = (TextView) contentView.findViewById(R.id.login_screen_password_text);
            passwordLabel.setText(passwordStr);
        }
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting delays the work until the view is laid out and has a window token; the activity
        // check covers a fragment that was detached before the runnable ran.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();

                if (activity != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInputFromWindow(usernameEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,0);
                    usernameEditText.requestFocus();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before `super.onPause`, while the activity and its focused view
        // are still reachable.
        hideOnScreenKeyboard();

        super.onPause();
    }

    private void hideOnScreenKeyboard() {
        //hide the soft keyboard of the focused view
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @Override
    public String getViewTitle() {
        String title = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("login");
        if (title == null) {
            // Falls back to the bundled string resource when the global text entity has no "login"
            // entry.
            title = getStringResource(R.string.login);
        }
        return title;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.login_screen_view;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        return null;
    }

    @Override
    public AbstractEntityParser<LogInEntity> getParser(JsonElement configResponseElement) {
        return new LogInEntityParser(configResponseElement);
    }

    @Override
    public LogInRegistrationController getController() {
        return new LogInRegistrationController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // After the user has picked a realm from the spinner, a click on either button confirms
        // it, resets `realmId` and starts the game with the earlier `loginType`. For example: tap
        // login (`loginType` = 2), the server returns three realms, the user picks position 2,
        // then any tap calls `chooseRealm(realmIdList.get(2))` and `startGame(2)`.
        if (realmId != 0) {
            controller.chooseRealm(realmId);
            realmId = 0;
            appEventListener.startGame(loginType);
        } else {
            // The keyboard is hidden before the login starts, so it does not cover any dialog or
            // spinner that appears next.
            hideOnScreenKeyboard();

            AnimationUtil.scaleClickAnimation(v);

            switch (v.getId()) {
                case R.id.login_screen_login_btn:
                    // normal login
                    loginType = 2;
                    String username = usernameEditText.getText().toString();
                    String password = passwordEditText.getText().toString();

                    // Credentials are saved before the controller call, whatever the login's
                    // outcome turns out to be.
                    SharedPreferencesUtil.saveUsernameAndPassword(username, password);
                    controller.doLogin(username, password);
                    break;
                case R.id.login_screen_fb_btn:
                    // facebook login
                    loginType = 3;
                    doFacebookLogin();
                    break;
                default:
                    break;
            }
        }

    }

    private void showChooseRealm(LogInEntity model) {
        // Both lists are cleared first so that repeated login replies do not add duplicate spinner
        // entries or shift the id mapping.
        realmIdList.clear();
        realmStrList.clear();
        spinner.setVisibility(View.VISIBLE);

        // The placeholder occupies position 0 with id 0, which matches the `position != 0` check
        // in `onItemSelected`.
        realmIdList.add(0);
        realmStrList.add("Choose realm.");

        // Reached only from `updateReceived` when there is more than one realm, so `getRealms` is
        // non-null here.
        LogInEntity.Realm[] realms = model.getRealms();
        for (LogInEntity.Realm value : realms) {
            realmIdList.add(value.getRealmId());
            realmStrList.add(value.getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, realmStrList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, so choosing the placeholder after a real realm keeps the earlier
        // `realmId`; a spinner's first automatic selection of the placeholder changes nothing.
        if (position != 0) {
            realmId = realmIdList.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void updateReceived(BaseEntity model) {
        // Messages are shown for every entity received, before its type is checked.
        showMessages(model);

        if (model instanceof LogInEntity) {
            LogInEntity entity = (LogInEntity) model;
            boolean status = entity.isStatus();

            // When `status` is false nothing more happens and the user stays on this screen.
            if (status) {
                LogInEntity.Realm[] realms = entity.getRealms();
                // With no realms the game starts at once; with exactly one realm it is chosen
                // automatically; with more the user must pick one from the spinner and then click
                // again.
                if (realms == null || realms.length == 0) {
                    appEventListener.startGame(loginType);
                } else if (realms.length == 1) {
                    controller.chooseRealm(realms[0].getRealmId());
                    appEventListener.startGame(loginType);
                } else {
                    showChooseRealm(entity);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Removes every space, so "ab c" becomes "abc" and the cursor moves to the end. Calling
        // `setText` fires this method again, but the cleaned text then equals itself, so the
        // recursion stops after one pass.
        String result = text.replaceAll(" ", "");
        if (!text.equals(result)) {
            usernameEditText.setText(result);
            usernameEditText.setSelection(result.length());
        }
    }

    /**
     * These are the JSON keys for the partner login payload built in `onSuccessfulFacebookLogin`.
     */
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String FB_ID = "fbId";

}
