/*
 * Drives the log-in screen. It picks a login path from saved preferences and typed input: a stored
 * username and password, a developer user id, or a Facebook token. It hands that path to the
 * LogInRegistrationController and reacts to the LogInEntity that comes back through
 * updateReceived. If the entity lists no realm or one realm, the game starts at once; if it lists
 * several, the spinner is filled and the user picks one and presses the login button again.
 * startGame stores the login type and the first-play flag, pops the fragment back stack and
 * replaces this activity with MapView.
 */
package org.dravanex.android.mvc.view.login;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.GoogleBillingHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dravanex.android.FragmentFactory;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.authenticationservice.AuthenticationService;
import org.dravanex.android.authenticationservice.AuthenticationServiceFacebookImpl;
import org.dravanex.android.authenticationservice.UserData;
import org.dravanex.android.connector.IHHttpClient;
import org.dravanex.android.dialog.ErrorDialog;
import org.dravanex.android.gson.login.LogInEntityParser;
import org.dravanex.android.mvc.controller.login.LogInRegistrationController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.login.LogInEntity;
import org.dravanex.android.mvc.view.AbstractFragmentActivity;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.SharedPreferencesUtil;

/**
 * Log in screen activity
 */
public class LogInActivity extends AbstractFragmentActivity<LogInEntity, LogInRegistrationController> implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, TextWatcher {

	/**
	 * Facebook authentication wrapper built in onCreate; its success callback feeds the partner
	 * login and its failure callback shows an error dialog. Every use is null-checked.
	 */
	private AuthenticationService fbService;

	/**
	 * Visibility applied to the user id field and realm spinner when the UI is built; being
	 * static, it is shared by every instance of this activity.
	 */
	private static int DEV_CONSOLE_VISIBILITY = View.GONE;

	private TextView loginWithUser;
	private EditText userIdEt;
	private Button logInBtn, registrationBtn;
	private Spinner spinner;
	/**
	 * Parallel lists filled by showChooseRealm: index 0 holds a placeholder with id 0, and each
	 * later index pairs a realm id with the name shown in the spinner.
	 */
	private List<Integer> realmIdList = new ArrayList<Integer>();
	private List<String> realmStrList = new ArrayList<String>();
	/**
	 * Realm picked in the spinner; 0 means none chosen, which makes doLogin run a login call
	 * instead of confirming a realm.
	 */
	private int realmId = 0;
	private String userId;
	/**
	 * True while the user id field holds text; set by afterTextChanged and read by onClick and
	 * doDevLogin.
	 */
	private boolean devLoginRequested;
	private boolean isFirstTimePlay;
	/**
	 * Login path: 1 is developer user id, 2 is stored username and password, 3 is Facebook; any
	 * other value makes doLogin call nothing. Loaded from preferences in updateUI and overwritten
	 * by doDevLogin and doFacebookLogin.
	 */
	private int loginType;

	private static final String FB_ID = "fbId";
	private static final String ACCESS_TOKEN = "accessToken";

	public LogInActivity() {
		this.forceUpdateUI = true;
	}

	/**
	 * {@inheritDoc}
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The Facebook service must exist before onViewInitialized is forwarded to it below.
		initFacebookAuthenticationService(savedInstanceState);
		
		if (fbService != null)
			fbService.onViewInitialized(this, savedInstanceState);
	}
	
	@Override
	protected void createGestureDetector() {
		
	}

	/*
	 *	Begin internal region
	 */
	
	private void initFacebookAuthenticationService(Bundle savedInstanceState) {
		fbService = new AuthenticationServiceFacebookImpl(new AuthenticationService.OnAuthenticationStateChangeListener() {

			@Override
			public void onAuthenticationSuccess(UserData userData) {
				onSuccessfulFacebookLogin(userData);
			}

			@Override
			public void onAuthenticationFailed(Bundle msg) {
				onSocialPartnerAuthenticationFailed();
			}
		});
		
		// Requests a Facebook logout each time the activity is created, before any login is
		// requested.
		fbService.requestLogout(this, savedInstanceState);
	}
	
	/**
	 * Stores the token and player id as a JSON object keyed accessToken and fbId under
	 * partner_json_str, then sends the same JSON to the controller; a null userData is ignored.
	 * The cached string lets doFacebookLogin skip the Facebook flow later.
	 */
	private void onSuccessfulFacebookLogin(UserData userData) {
		if (userData != null) {
			Gson gson = new Gson();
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
		dialog.show(getSupportFragmentManager(), "error_dialog_tag");
	}
	
	/**
	 * Marks the login as Facebook. With no cached partner JSON it starts the Facebook flow, whose
	 * success callback continues the login; otherwise it sends the cached JSON directly.
	 */
	private void doFacebookLogin() {
		
		loginType = 3;
		
		String partnerJson = SharedPreferencesUtil.getString("partner_json_str", null);

		if (partnerJson == null) {
			if (fbService != null) {
				fbService.requestLogin(this, null);
			}
		} else {
			controller.doPartnerLogin(partnerJson);
		}
	}
	
	/*
	 *	End internal region
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the Facebook service can complete a login it started with
		// requestLogin.
		if (fbService != null)
			fbService.onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (fbService != null)
			fbService.onViewStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (fbService != null)
			fbService.onViewStop();
	}

	@Override
	public String[] getRequestParams() {
		return null;
	}

	@Override
	public LogInEntityParser getParser(JsonElement configResponseElement) {
		return new LogInEntityParser(configResponseElement);
	}

	@Override
	public LogInRegistrationController getController() {
		// Creates a new controller bound to this activity on each call.
		return new LogInRegistrationController(this);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.login_view;
	}

	@Override
	public void initUI(View content) {
		initBtns(content);
		initDevConsole(content);

		// Starts billing setup with the application instance; the helper is not kept by this
		// activity.
		initAndQueryItems();
	}

	private void initAndQueryItems() {
		GoogleBillingHelper googleBillingHelper = new GoogleBillingHelper();
		googleBillingHelper.initAndQueryInventory(DravaNexApp.getInstance());
	}

	private void initBtns(final View content) {
		logInBtn = (Button) content.findViewById(R.id.login_btn);
		logInBtn.setOnClickListener(this);
		registrationBtn = (Button) content.findViewById(R.id.register_btn);
		registrationBtn.setOnClickListener(this);
		// Uses the server-provided text when present, else the bundled string resource.
		String registerStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt()
				.getText("register_title");
		if (registerStr == null) {
			registerStr = getStringResource(R.string.register);
		}
		registrationBtn.setText(registerStr);

		loginWithUser = (TextView) content.findViewById(R.id.login_with_user);
		Typeface typeface = loginWithUser.getTypeface();
		loginWithUser.setTypeface(typeface, Typeface.BOLD);

		loginWithUser.setClickable(true);
		loginWithUser.setOnClickListener(this);
		// ORs in the underline flag so the paint flags already set stay in place.
		loginWithUser.setPaintFlags(loginWithUser.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private void initDevConsole(View content) {
		userIdEt = (EditText) content.findViewById(R.id.user_id);
		userIdEt.addTextChangedListener(this);
		userIdEt.setVisibility(DEV_CONSOLE_VISIBILITY);
		spinner = (Spinner) content.findViewById(R.id.realm_spinner);
		spinner.setVisibility(DEV_CONSOLE_VISIBILITY);
	}

	@Override
	public void updateUI() {
		// Defaults to true when never stored, so a fresh install hides the login-with-user link
		// until startGame clears the flag.
		isFirstTimePlay = SharedPreferencesUtil.getBoolean("is_first_time_play", true);		
		if (isFirstTimePlay) {
			loginWithUser.setVisibility(View.GONE);
		} else {
			loginWithUser.setVisibility(View.VISIBLE);
		}
		
		loginType = SharedPreferencesUtil.getInt("last_login_type", 0);
		String loginBtnStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("login");
		if (loginBtnStr == null) {
			loginBtnStr = getStringResource(R.string.login);
		}
		
		// Example: after a developer login, startGame stored 1, so the button shows the login_as
		// text filled with the saved user id; type 0 keeps the plain login text.
		switch (loginType) {
			case 2: {
				String username = SharedPreferencesUtil.getString("username", "");
				loginBtnStr = String.format(Locale.getDefault(), getStringResource(R.string.login_as), username);
				break;
			}
			case 1: {
				String userIdStr = SharedPreferencesUtil.getString("user_id", "");
				loginBtnStr = String.format(Locale.getDefault(), getStringResource(R.string.login_as), userIdStr);
				break;
			}
			case 3: {
				loginBtnStr = String.format(Locale.getDefault(), getStringResource(R.string.login_with), getStringResource(R.string.facebook));
				break;
			}
		}
		
		logInBtn.setText(loginBtnStr);
	}

	@Override
	public void onClick(View v) {
		// Clears tutorial state before any button action.
		TutorialWrapper.clean();
		TutorialStepExecutor.clearTutorialStepExecutor();
		switch (v.getId()) {
		case R.id.login_btn: {
			// On first play the button opens the login fragment unless the user typed a developer
			// id. A typed id with no realm chosen goes to doDevLogin; every other case goes
			// through doLogin, which may confirm a chosen realm.
			if (isFirstTimePlay && !devLoginRequested) {
				openLoginScreen();
			} else if (devLoginRequested && realmId == 0) {
				doDevLogin();
			} else {
				doLogin();
			}
			break;
		}
		case R.id.register_btn: {
			// Clears stored login data before the registration fragment is shown.
			controller.logout();// remove login info
			show(FragmentFactory.getFragment(-109, -1), null);
			break;
		}
		case R.id.login_with_user: {
			openLoginScreen();
			break;
		}
		default:
			break;
		}
	}

	private void openLoginScreen() {
		// Sets the shared IHHttpClient base URL before the login fragment is shown.
		IHHttpClient.URL = "https://www21.game-server.example/mobile/2.1.2/public/";
		show(FragmentFactory.getFragment(-124, -1), null);
	}
	
	private void doLogin() {
		// realmId is non-zero only after a realm was picked in the spinner; then the realm is sent
		// to the controller, reset to 0, and the game starts. Otherwise the stored loginType
		// selects the login call, made against the URL set here.
		if (realmId == 0) {
			IHHttpClient.URL = "https://www21.game-server.example/mobile/2.1.2/public/";
			switch (loginType) {
				case 2: {
					doUserLogin();
					break;
				}
				case 1: {
					doDevLogin();
					break;
				}
				case 3: {
					doFacebookLogin();
					break;
				}
			}
		} else {
			controller.chooseRealm(realmId);
			realmId = 0;
			startGame(loginType);
		}
	}

	private void doUserLogin() {
		String username = SharedPreferencesUtil.getString("username", null);
		String password = SharedPreferencesUtil.getString("password", null);

		// Does nothing if either credential is missing from preferences.
		if (username != null && password != null) {
			controller.doLogin(username, password);
		}
	}

	private void doDevLogin() {
		// Developer login always records type 1 and switches IHHttpClient to its own base URL.
		loginType = 1;
		IHHttpClient.URL = "http://test.game-server.example/game_ihv2/public/";

		// A typed id is saved for next time; without one, the saved id is used. Example: the field
		// holds abc, so abc is stored and sent; with an empty field and nothing saved, userId is
		// null and the field shakes instead.
		if (devLoginRequested) {
			SharedPreferencesUtil.setString("user_id", userId);
		} else {
			userId = SharedPreferencesUtil.getString("user_id", null);
		}

		if (userId != null && userId.length() >= 1) {
			controller.doDevLogin(this, userId);
		} else {
			wrongInputAnimation(userIdEt);
		}
	}

	private void wrongInputAnimation(View view) {
		// Moves the view along X through the listed offsets over 350 ms, a shake that shrinks back
		// to 0.
		ObjectAnimator translateAnimator = AnimationUtil.translateOnX(view, 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
		translateAnimator.setDuration(350);
		translateAnimator.start();
	}

	@Override
	public void updateReceived(BaseEntity model) {
		super.updateReceived(model);
		// Only a LogInEntity with a true status is acted on; anything else reaches just the base
		// handler. Zero realms start the game at once, one realm is chosen first and then the game
		// starts, and more than one waits for a spinner choice.
		if (model instanceof LogInEntity && ((LogInEntity) model).isStatus()) {
			this.model = (LogInEntity) model;
			if (this.model.getRealms() == null || this.model.getRealms().length == 0) {
				startGame(loginType);
			} else if (this.model.getRealms().length == 1) {
				controller.chooseRealm(this.model.getRealms()[0].getRealmId());
				startGame(loginType);
			} else {
				showChooseRealm();
			}
		}
	}

	private void showChooseRealm() {
		// Lists are cleared first so a repeated response doesn't append duplicates; the
		// placeholder at index 0 keeps spinner positions equal to realmIdList indexes.
		realmIdList.clear();
		realmStrList.clear();
		spinner.setVisibility(View.VISIBLE);
		realmIdList.add(0);
		realmStrList.add("Choose realm.");
		for (LogInEntity.Realm realm : model.getRealms()) {
			realmIdList.add(realm.getRealmId());
			realmStrList.add(realm.getName());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				realmStrList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(this);

	}

	@Override
	public void startGame(int loginType) {
		// Preferences are written before the back stack is popped and MapView replaces this
		// activity.
		savePreferences(loginType);
		closeFragments();
		showMapView();
	}

	private void savePreferences(int loginType) {
		SharedPreferencesUtil.setInt("last_login_type", loginType);
		SharedPreferencesUtil.setBoolean("is_first_time_play", false);
	}

	private void showMapView() {
		Intent intent = new Intent(this, MapView.class);
		startActivity(intent);
		// finish removes this activity, so Back from the map does not return to the login screen.
		finish();
	}

	private void closeFragments() {
		FragmentManager manager = getSupportFragmentManager();
		int backStackEntryCount = manager.getBackStackEntryCount();
		// Pops once per entry counted up front; popBackStack is asynchronous, so the count is read
		// once rather than re-queried inside the loop.
		for (int i = 0; i < backStackEntryCount; ++i)
			manager.popBackStack();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Position 0 is the placeholder, so selecting it leaves realmId unchanged.
		if (pos == 0) {
			return;
		}
		realmId = realmIdList.get(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void show(Fragment fragment, Bundle extra) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		String tag = fragment.getClass().getName();
		// Fragments are tagged by class name. If one of that class is already on the back stack,
		// popping back to it is enough; otherwise a new transaction adds it. The first fragment
		// pops in, and later ones slide horizontally with matching pop animations.
		boolean popped = fragmentManager.popBackStackImmediate(tag, 0);
		if (!popped) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			int backStackEntryCount = fragmentManager.getBackStackEntryCount();
			if (backStackEntryCount == 0) {
				transaction.setCustomAnimations(R.anim.popup_fragment, R.anim.popout_fragment);
			} else {
				transaction.setCustomAnimations(R.anim.slide_fragment_horizontal_right_in,
						R.anim.slide_fragment_horizontal_left_out, R.anim.slide_fragment_horizontal_left_in,
						R.anim.slide_fragment_horizontal_right_out);
			}
			fragment.setArguments(extra);
			transaction.replace(R.id.main_fragment_container, fragment, tag);
			transaction.addToBackStack(tag);
			transaction.commit();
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
		// Any non-empty text marks a developer login with that id; clearing the field cancels the
		// request but keeps the last userId value.
		if (s != null && s.length() > 0) {
			devLoginRequested = true;
			userId = s.toString();
		} else {
			devLoginRequested = false;
		}
	}
}
