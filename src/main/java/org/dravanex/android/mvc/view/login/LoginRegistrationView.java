/*
 * Runs a three-step sign-up wizard (username, then password, then email) that reuses one edit
 * text, one prompt and one action label for every step. currentScreenState chooses which step
 * updateUI draws. Next checks the typed text through checkInputInfo, then either asks the
 * controller about the username or moves ahead through showNextStep. While the user types a
 * username, handler delays a fillter check by two seconds. The controller's reply reaches
 * updateReceived, which sets isUsernameExist and finishes a pending Next. After the email step,
 * the credentials are saved, doRegistration is called, and a LogInEntity whose status is true
 * starts the game.
 */
package org.dravanex.android.mvc.view.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.EditTextCustomBackButton;
import org.dravanex.android.dialog.InformationDialog;
import org.dravanex.android.gson.registration.LoginRegistrationEntityParser;
import org.dravanex.android.mvc.controller.login.LogInRegistrationController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.login.LogInEntity;
import org.dravanex.android.mvc.entity.registration.LoginRegistrationEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.settings.SettingsView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.SharedPreferencesUtil;

public class LoginRegistrationView extends AbstractFragmentView<LoginRegistrationEntity, LogInRegistrationController> implements View.OnClickListener, TextWatcher {

    /**
     * The step numbers run 1 to 3 in a row, so previousBtnAction and showNextStep can move between
     * steps with -- and ++. A value below 1 closes the view, and a value above 3 triggers
     * registration.
     */
    private static final int SCREEN_STATE_USERNAME = 1;
    private static final int SCREEN_STATE_PASSWORD = 2;
    private static final int SCREEN_STATE_EMAIL = 3;

    /**
     * Inclusive bounds used by checkUsername and fillter. The maximum is also enforced while
     * typing by usernameFilter.
     */
    private static final int MIN_USERNAME_LENGTH = 4;
    private static final int MAX_USERNAME_LENGTH = 15;

    /**
     * Inclusive bounds used by checkPassword. The maximum also caps typing through passwordFilter.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 20;

    /**
     * Text colour for the prompt whenever input is rejected or the username check fails.
     */
    private static final int RED_COLOR = 0xFFC42020;
    private Pattern pattern;

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Shared by updateUI, checkInputInfo, afterTextChanged and nextBtnAction. They all read this
     * value to decide which step's rules apply.
     */
    private int currentScreenState = SCREEN_STATE_USERNAME;

    private TextView actionTv;
    private TextView promptView;

    private Button next;
    private Button previous;

    private TextView iAgreeTv;

    private CheckBox checkBox;

    private LinearLayout termsContainer;

    private LinearLayout containerLayout;

    private EditTextCustomBackButton editText;

    private InputFilter.LengthFilter usernameFilter;
    private InputFilter.LengthFilter passwordFilter;
    /**
     * A one-slot array. The username and password steps each put their own length filter in slot 0
     * before calling setFilters.
     */
    private InputFilter[] inputFilter;

    /**
     * Debounced username check, posted by afterTextChanged and cancelled by onPause and
     * nextBtnAction.
     */
    private Runnable fillter;

    private Handler handler;


    /**
     * True between onResume and onPause. It limits the focus listener so the keyboard is only
     * brought back while the fragment is showing.
     */
    private boolean isVisible;

    /**
     * Holds either nextSet or previousSet. onClick picks one before the step changes so the redraw
     * slides in from the matching side.
     */
    private AnimatorSet animatorSet;
    private AnimatorSet nextSet;
    private AnimatorSet previousSet;
    /**
     * Marks a Next press that is waiting on the username reply, so updateReceived moves ahead
     * instead of only updating the prompt.
     */
    private boolean isNextBtnPressed;
    /**
     * Holds the last reply's isValid flag, so true means the username check passed. It is reset to
     * false whenever the typed username changes.
     */
    private boolean isUsernameExist;

    /**
     * These flags start true so the combined check in nextBtnAction is not blocked by steps the
     * user has not reached yet.
     */
    private boolean isValidUsername = true;
    private boolean isValidPassword = true;
    private boolean isValidEmail = true;

    /**
     * Only accepted input is stored here. Each field is written back into the edit text when its
     * step is drawn again.
     */
    private String username = "";
    private String password = "";
    private String email = "";

    public LoginRegistrationView() {
        forceUpdateUI = true;
        // Compiled once and reused by checkEmail on every Next press on the email step.
        pattern = Pattern.compile(EMAIL_PATTERN);
    }

    @Override
    public String getViewTitle() {
        // Uses the app's loaded text when it has a "register_title" entry, and otherwise falls
        // back to the bundled string resource.
        String usernameStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("register_title");
        if (null == usernameStr) {
            usernameStr = getString(R.string.register);
        }

        return usernameStr;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.login_registration_view;
    }

    @Override
    public void initUI(View v) {
        // initCallbacks and initFilters must run before initEditText. Adding the text watcher can
        // fire callbacks that use handler and the filter objects.
        initCallbacks();

        hideResources();

        initFilters();

        containerLayout = (LinearLayout) v.findViewById(R.id.registration_screen_input_container);

        actionTv = (TextView) v.findViewById(R.id.registration_screen_action_text_view);

        promptView = (TextView) v.findViewById(R.id.registration_screen_prompt);

        initEditText(v);

        initTermsViews(v);

        initButtons(v);

        // Runs last because the animators target containerLayout, which must already be looked up.
        initAnimations();
    }

    private void initAnimations() {
        // The display width is the slide distance. Next slides the container in from the right
        // edge (+width to 0), and Previous slides it in from the left (-width to 0).
        int width = DisplayUtil.getDisplayWidth(getActivity());

        ObjectAnimator alphaAnimation = AnimationUtil.alphaAnimation(containerLayout, 0, 1f);
        ObjectAnimator translateX = AnimationUtil.translateXFromTo(containerLayout, width, 0);
        ObjectAnimator translateXReverse = AnimationUtil.translateXFromTo(containerLayout, -width, 0);

        nextSet = new AnimatorSet();
        nextSet.playTogether(alphaAnimation, translateX);

        previousSet = new AnimatorSet();
        previousSet.playTogether(alphaAnimation, translateXReverse);

        // Sets the default so the first updateUI slides in from the right.
        animatorSet = nextSet;
    }


    private void initCallbacks() {

        handler = new Handler();

        fillter = new Runnable() {
            @Override
            public void run() {
                // Reads the edit text at the moment it runs, not the text from when it was posted.
                // It only queries the controller when the length is between 4 and 15.
                String username = editText.getText().toString();
                if (username.length() >= MIN_USERNAME_LENGTH && username.length() <= MAX_USERNAME_LENGTH) {
                    controller.loadUsername(username);
                }

            }
        };
    }

    private void initTermsViews(View v) {
        termsContainer = (LinearLayout) v.findViewById(R.id.registration_screen_terms_container);
        checkBox = (CheckBox) v.findViewById(R.id.registration_screen_check_box);

        // Tapping anywhere on the terms row toggles the checkbox.
        termsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        iAgreeTv = (TextView) v.findViewById(R.id.registration_screen_terms_of_use);
        SpannableString spanString = new SpannableString(getString(R.string.login_i_agree));
        // Underlines the whole agreement text from index 0 to its length, marking it as clickable.
        // Tapping it opens the terms dialog through onClick.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);

        iAgreeTv.setText(spanString);
        iAgreeTv.setOnClickListener(this);
    }

    private void initButtons(View v) {
        previous = (Button) v.findViewById(R.id.registration_screen_previous_btn);
        previous.setOnClickListener(this);
        // Labels come from the app's loaded text with no resource fallback.
        previous.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("previous"));

        next = (Button) v.findViewById(R.id.registration_screen_next_btn);
        next.setOnClickListener(this);
        next.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("next"));
    }

    private void initEditText(View v) {
        editText = (EditTextCustomBackButton) v.findViewById(R.id.registration_screen_edit_text);
        editText.enableKeyboardHidding(true);
        editText.addTextChangedListener(this);
        // When the field loses focus while the fragment is visible, a posted task brings the
        // keyboard back and takes focus again. This keeps input on the single edit text.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && isVisible) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                            editText.requestFocus();
                        }
                    });
                }
            }
        });

    }

    private void initFilters() {
        inputFilter = new InputFilter[1];
        // LengthFilter cuts typed or pasted text at the maximum, so the upper-bound checks in
        // checkUsername and checkPassword are seldom reached from typing.
        usernameFilter = new InputFilter.LengthFilter(MAX_USERNAME_LENGTH);
        passwordFilter = new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Posted to contentView so the keyboard is asked for after the view is laid out.
        // SHOW_FORCED makes it open right away.
        showOnScreenKeyboard();
    }

    private void showOnScreenKeyboard() {
        contentView.post(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(
                        editText.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);

                editText.requestFocus();
            }
        });
    }

    @Override
    public void onPause() {
        // Cancels any pending username check so it cannot run after the fragment is paused.
        handler.removeCallbacks(fillter);
        isVisible = false;
        hideOnScreenKeyboard();
        super.onPause();
    }

    private void hideOnScreenKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        String[] params = new String[1];
        // The only request parameter this view supplies.
        params[0] = "getRegistration";
        return params;
    }

    @Override
    public void updateUI() {
        // The animation is started before the fields are refilled, so the container fades out
        // while the new step's content is set.
        playAnimation();

        switch (currentScreenState) {
            case SCREEN_STATE_USERNAME:
                screenStateUsername();
                break;
            case SCREEN_STATE_PASSWORD:
                screeenStatePassword();
                break;
            case SCREEN_STATE_EMAIL:
                screenStateEmail();
                break;
        }
    }

    private void playAnimation() {
        // Makes the container transparent at once, then starts the chosen slide-and-fade 100 ms
        // later.
        AnimationUtil.alphaAnimation(0, 0, containerLayout);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != animatorSet) {
                    animatorSet.start();
                }

            }
        }, 100);
    }

    private void screenStateEmail() {
        actionTv.setText(getEmailString());

        editText.setText(email);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setSelection(editText.getText().length());
        // An empty filter array removes the length cap left by the password step.
        editText.setFilters(new InputFilter[0]);

        promptView.setText(getEmailErrorString());
        promptView.setTextColor(getResources().getColor(R.color.TextColor));

        termsContainer.setVisibility(View.VISIBLE);

        // The checkbox is set false then true, and the terms row is hidden again at the end of
        // this method.
        checkBox.setChecked(false);
        checkBox.setChecked(true);

        termsContainer.setVisibility(View.INVISIBLE);
    }

    private void screeenStatePassword() {
        actionTv.setText(getPasswordString());

        // Swaps slot 0 to the password cap before setFilters, so restoring a saved password is not
        // cut to the username length.
        inputFilter[0] = passwordFilter;
        editText.setText(password);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setFilters(inputFilter);
        editText.setSelection(editText.getText().length());

        promptView.setText(getPasswordErrorString());
        promptView.setTextColor(getResources().getColor(R.color.TextColor));

        termsContainer.setVisibility(View.INVISIBLE);

        checkBox.setChecked(true);

        // Resets the email flag so a failed email check does not block the combined test when the
        // user comes back to this step.
        isValidEmail = true;
    }

    /**
     * Each text getter below follows the same pattern: use the app's loaded text for a key, and
     * fall back to a string resource when that key is missing.
     */
    private String getPasswordString() {
        String pass = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("password");
        if(null == pass){
            pass = getString(R.string.login_password);
        }

        return pass;
    }

    private String getPasswordErrorString() {
        String pass = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("error_pass_short");
        if(null == pass){
            pass = getString(R.string.login_password_validate);
        }

        return pass;
    }

    private String getEmailErrorString() {
        String usernameStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("login_enter_valid_email");
        if(null == usernameStr){
            usernameStr = getString(R.string.login_enter_valid_email);
        }

        return usernameStr;
    }

    private String getEmailString() {
        String usernameStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("email");
        if(null == usernameStr){
            usernameStr = getString(R.string.login_email);
        }

        return usernameStr;
    }

    private String getUserNameString() {
        String usernameStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("username");
        if(null == usernameStr){
            usernameStr = getString(R.string.username);
        }

        return usernameStr;
    }

    private String getUserNameErrorString() {
        String usernameStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("error_uname_long");
        if(null == usernameStr){
            usernameStr = getString(R.string.login_username_validate);
        }

        return usernameStr;
    }

    private String getUserNameTakenString() {
        String usernameStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("error_uname_exist");
        if(null == usernameStr){
            usernameStr = getString(R.string.login_username_taken_validate);
        }

        return usernameStr;
    }

    private void screenStateUsername() {
        actionTv.setText(getUserNameString());

        inputFilter[0] = usernameFilter;
        // Writing the stored username back fires afterTextChanged. Because the text equals
        // username, no new availability check is posted.
        editText.setText(username);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(inputFilter);
        editText.setSelection(editText.getText().length());

        promptView.setText(getUserNameErrorString());
        promptView.setTextColor(getResources().getColor(R.color.TextColor));

        termsContainer.setVisibility(View.INVISIBLE);

        // On the username and password steps the checkbox is forced on, so the checkbox condition
        // in nextBtnAction always holds there.
        checkBox.setChecked(true);

        // Clears a failed password result so going back to this step does not block the combined
        // check.
        isValidPassword = true;
    }

    @Override
    public LoginRegistrationEntityParser getParser(JsonElement configResponseElement) {
        return new LoginRegistrationEntityParser(configResponseElement);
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
        AnimationUtil.scaleClickAnimation(v, 1.0f, 1.1f, 1.0f, 1.1f);

        int id = v.getId();
        if (id == R.id.registration_screen_next_btn){
            // The slide direction is set before the step changes, so the updateUI called
            // afterwards plays the matching slide.
            animatorSet = nextSet;
            nextBtnAction();
        }else if (id == R.id.registration_screen_previous_btn) {
            animatorSet = previousSet;
            previousBtnAction();
        } else if (id == R.id.registration_screen_terms_of_use) {
            hideOnScreenKeyboard();
            showTermsAndConditionsDialog();
        }
    }

    private void showTermsAndConditionsDialog() {
        InformationDialog dialog = new InformationDialog() {
            @Override
            public String getTitle() {
                return getString(R.string.terms_conditions);
            }

            @Override
            public String getInfo() {
                return "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed " +
                        "do eiusmod tempor incididunt ut labore et dolore magna aliqua. " +
                        "Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris " +
                        "nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in " +
                        "reprehenderit in voluptate velit esse cillum dolore eu fugiat " +
                        "nulla pariatur. Excepteur sint occaecat cupidatat non proident, " +
                        "sunt in culpa qui officia deserunt mollit anim id est laborum.";
            }
        };
        dialog.show(getChildFragmentManager(), "information_dialog");
    }

    private void previousBtnAction() {
        // Going back from the username step (state 1) drops the state to 0 and closes the view.
        // Any other step is simply redrawn.
        currentScreenState--;
        if (currentScreenState < SCREEN_STATE_USERNAME) {
            closeView();
        } else {
            updateUI();
        }
    }

    private void nextBtnAction() {
        Editable text = editText.getText();
        String input = text.toString();

        // Updates the is-valid flag for the current step and, if the input is accepted, the stored
        // value.
        checkInputInfo(input);

        // On the username step, a name with a good length that has not been confirmed yet is sent
        // to loadUsername. The pending debounce is cancelled, and the step moves forward later
        // from updateReceived. Once a reply has set isUsernameExist true, Next falls through to
        // the branch below and moves ahead directly.
        if (isValidUsername && currentScreenState == SCREEN_STATE_USERNAME && !isUsernameExist) {
            isNextBtnPressed = true;
            handler.removeCallbacks(fillter);
            controller.loadUsername(username);
        } else if(isValidUsername && isValidPassword && isValidEmail && checkBox.isChecked()) {
            showNextStep();
        }else if(termsContainer.getVisibility() == View.VISIBLE){
            if(!isValidEmail){
                promptView.setTextColor(RED_COLOR);
                wrongInputAnimation(editText);
            }else{
                promptView.setTextColor(getResources().getColor(R.color.TextColor));
            }

            if(!checkBox.isChecked()){
                wrongInputAnimation(checkBox);
            }
        }else{
            promptView.setTextColor(RED_COLOR);
            wrongInputAnimation(editText);
        }
    }

    private void wrongInputAnimation(View view) {
        // Shakes the view horizontally with shrinking offsets that end back at 0, over 350 ms.
        ObjectAnimator objectAnimator = AnimationUtil.translateOnX(view, 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        objectAnimator.setDuration(350);
        objectAnimator.start();

    }

    private void checkInputInfo(String input) {
        switch (currentScreenState) {
            case SCREEN_STATE_USERNAME:
                checkUsername(input);
                break;
            case SCREEN_STATE_PASSWORD:
                checkPassword(input);
                break;
            case SCREEN_STATE_EMAIL:
                checkEmail(input);
                break;
        }
    }

    private void checkEmail(String email) {
        // Empty input fails and leaves the stored email unchanged. Only a full pattern match
        // replaces it.
        if (null == email || email.length() == 0) {
            isValidEmail = false;
            return;
        }

        Matcher matcher = pattern.matcher(email);
        isValidEmail = matcher.matches();

        if(isValidEmail){
            this.email = email;
        }
    }

    private void checkPassword(String password) {
        if (null == password || password.length() == 0) {
            isValidPassword = false;
            return;
        }

        int length = password.length();
        // For example, "abc12" (5 characters) fails the minimum of 6, and "abc123" passes and is
        // stored.
        if (length > MAX_PASSWORD_LENGTH || length < MIN_PASSWORD_LENGTH) {
            isValidPassword = false;
        } else {
            isValidPassword = true;
            this.password = password;
        }
    }

    private void checkUsername(String username) {
        if (null == username || username.length() == 0) {
            isValidUsername = false;
            return;
        }

        int length = username.length();
        // For example, "abc" (3 characters) fails, while "abcd" (4 characters) passes and becomes
        // the value sent to loadUsername.
        if (length > MAX_USERNAME_LENGTH || length < MIN_USERNAME_LENGTH) {
            isValidUsername = false;
        } else {
            isValidUsername = true;
            this.username = username;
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
        String input = s.toString();
        // Removes every space. Setting the cleaned text fires this method again, and that second
        // pass goes to the else branch. For example, typing "ab c" becomes "abc" with the cursor
        // at 3.
        String result = input.replaceAll(" ", "");
        if (!input.equals(result)) {
            editText.setText(result);
            editText.setSelection(result.length());
        } else {
            boolean equals = input.equals(username);
            // Only a username that differs from the last accepted one restarts the two-second
            // debounce, and it also clears the previous confirmation.
            if (currentScreenState == SCREEN_STATE_USERNAME && !equals) {
                isUsernameExist = false;
                handler.removeCallbacks(fillter);
                handler.postDelayed(fillter, 2000);
            }
        }
    }


    @Override
    public void updateReceived(BaseEntity model) {
        // Messages are shown first for any reply, before the entity type is checked.
        showMessages(model);
        if (model instanceof LoginRegistrationEntity) {
            LoginRegistrationEntity entity = (LoginRegistrationEntity) model;
            LoginRegistrationEntity.Username username = entity.getUsername();
            if (null != username) {
                boolean valid = username.isValid();

                isUsernameExist = valid;

                // A failed check cancels the pending Next and shows the taken message in red. A
                // passed check either moves ahead, when Next is waiting, or restores the normal
                // username hint.
                if (!valid) {
                    isNextBtnPressed = false;
                    promptView.setText(getUserNameTakenString());
                    promptView.setTextColor(RED_COLOR);
                } else {
                    if (isNextBtnPressed) {
                        isNextBtnPressed = false;
                        showNextStep();
                    } else {
                        promptView.setText(getUserNameErrorString());
                        promptView.setTextColor(getResources().getColor(R.color.TextColor));
                    }


                }
            }
        }

        if (model instanceof LogInEntity) {
            LogInEntity entity = (LogInEntity) model;
            boolean status = entity.isStatus();
            if (status) {
                // A successful login after registration starts the game. The meaning of the
                // argument 2 depends on the listener.
                appEventListener.startGame(2);
            }

        }
    }

    private void showNextStep() {
        // Moving past the email step (state 4) saves the credentials locally, reapplies the stored
        // locale and sends all three values with that locale to doRegistration. Any earlier step
        // is just redrawn.
        currentScreenState++;
        if (currentScreenState > SCREEN_STATE_EMAIL) {
            SharedPreferencesUtil.saveUsernameAndPassword(username, password);
            String locale = SettingsView.getLocale(getActivity());
            SettingsView.setLocale(getActivity(), locale);
            controller.doRegistration(username, password, email, locale);
        } else {
            updateUI();
        }
    }
}
