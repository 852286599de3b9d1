/*
 * Implements the authentication contract on the Facebook SDK's Session model, working with the
 * SDK's single active session rather than keeping one of its own. onViewInitialized makes sure an
 * active session exists, start and stop attach and detach a status callback, and requestLogin or
 * requestLogout opens or closes that session while recording which was asked for. When the
 * callback sees an opened session it starts an asynchronous user lookup whose result becomes a
 * UserData passed to the listener. An error is reported as a failure only if the last request was
 * a login.
 */
package org.dravanex.android.authenticationservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.Serializable;
import java.util.Arrays;

import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.view.AbstractFragmentActivity;

public class AuthenticationServiceFacebookImpl implements AuthenticationService {

	private Session.StatusCallback statusCallback = new FacebookSessionStatusCallback();
	private OnAuthenticationStateChangeListener onAuthenticationStateChangeListener;
	/**
	 * Holds State.LOGIN or State.LOGOUT once a request is made; it starts at 0, so errors before
	 * any request are not reported.
	 */
	private int state;

	private int getState() {
		return state;
	}

	private void setState(int state) {
		this.state = state;
	}

	private interface State {

		int LOGIN = 1;
		int LOGOUT = 2;
	}

	public AuthenticationServiceFacebookImpl(OnAuthenticationStateChangeListener onAuthenticationStateChangeListener) {
		this.onAuthenticationStateChangeListener = onAuthenticationStateChangeListener;
	}

	@Override
	public void onViewInitialized(AbstractFragmentActivity<? extends Serializable, ? extends AbstractController> view, Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = restoreSavedSession(view, savedInstanceState);

			if (session == null) {
				session = new Session(view);
			}

			Session.setActiveSession(session);
			// A token loaded from cache is cleared rather than reused when the view starts without
			// an active session.
			if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	private Session restoreSavedSession(Context ctx, Bundle savedInstanceState) {
		Session session = null;

		if (savedInstanceState != null) {
			// The restored session has statusCallback attached; without a saved bundle the result
			// is null.
			session = Session.restoreSession(ctx, null, statusCallback, savedInstanceState);
		}
		return session;
	}

	@Override
	public void onViewStart() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Added here and removed in onViewStop, so the callback hears session changes only
			// between start and stop.
			session.addCallback(statusCallback);
		}
	}

	@Override
	public void onViewStop() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(statusCallback);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Relies on an active session already set, normally by onViewInitialized.
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, savedInstanceState);
	}

	@Override
	public void requestLogin(AbstractFragmentActivity<? extends Serializable, ? extends AbstractController> view, Bundle params) {
		setState(State.LOGIN);

		Session session = Session.getActiveSession();

		// A session never opened or closed is opened for read with email and public_profile
		// permissions; otherwise openActiveSession creates and opens a new active session,
		// allowing login UI since the flag is true.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(view).setPermissions(Arrays.asList("email", "public_profile")));
		} else {
			Session.openActiveSession(view, true, statusCallback);
		}
	}

	@Override
	public void requestLogout(AbstractFragmentActivity<? extends Serializable, ? extends AbstractController> view, Bundle savedInstanceState) {
		setState(State.LOGOUT);

		Session session = Session.getActiveSession();

		if (session == null) {
			session = restoreSavedSession(view, savedInstanceState);
		}

		// Closing also clears the cached token, so a later start will not reuse it.
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}

	private class FacebookSessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState sessionState, Exception e) {

			// Each callback with an opened session, repeated ones included, starts a new user
			// lookup.
			if (session.isOpened()) {
				extractUserId(session);
			} else if (e != null) {
				// Errors after a logout request are ignored.
				if (getState() == State.LOGIN) {
					notifyLoginFailure();
				}
			}
		}
	}

	private void notifyLoginSuccess(UserData userData) {
		if (onAuthenticationStateChangeListener != null) {
			onAuthenticationStateChangeListener.onAuthenticationSuccess(userData);
		}
	}

	private void extractUserId(Session session) {

		// The anonymous callback below needs a final local to capture the session.
		final Session sessionReference = session;

		Request request = Request.newMeRequest(sessionReference, new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser graphUser, Response response) {
				// Results are dropped if the active session changed while the request ran; a null
				// user sends neither success nor failure.
				if (sessionReference == Session.getActiveSession()) {
					if (graphUser != null) {
						String authToken = sessionReference.getAccessToken();
						UserData userData = createUserData(graphUser, authToken);
						notifyLoginSuccess(userData);
					}
				}
			}
		});

		Request.executeBatchAsync(request);
	}

	/**
	 * Null username, name, first name, last name, link, gender and email become empty strings;
	 * player id, locale and token are stored as returned.
	 */
	protected UserData createUserData(GraphUser graphUser, String authToken) {
		UserData userData = new UserData();
		String playerId = graphUser.getId();
		userData.setPlayerId(playerId);

		String userName = graphUser.getUsername();
		userData.setUsername(userName);
		if (userName == null) {
			userData.setUsername("");
		}

		String name = graphUser.getName();
		userData.setName(name);
		if (name == null) {
			userData.setName("");
		}

		String language = (String) graphUser.getProperty("locale");
		userData.setLanguage(language);

		String firstName = graphUser.getFirstName();
		userData.setFirstName(firstName);
		if (firstName == null) {
			userData.setFirstName("");
		}

		String lastName = graphUser.getLastName();
		userData.setLastName(lastName);
		if (lastName == null) {
			userData.setLastName("");
		}

		String link = graphUser.getLink();
		if (link != null) {
			userData.setLink(link);
		} else {
			userData.setLink("");
		}

		userData.setToken(authToken);
		String gender = "";
		// Gender and email are read from the raw property map and converted with toString.
		if (graphUser.asMap().get("gender") != null) {
			gender = graphUser.asMap().get("gender").toString();
		}
		userData.setGender(gender);

		String email = "";
		if (graphUser.asMap().get("email") != null) {
			email = graphUser.asMap().get("email").toString();
		}

		userData.setEmail(email);
		return userData;
	}

	private void notifyLoginFailure() {
		if (onAuthenticationStateChangeListener != null) {
			// Failures carry no details; listeners receive a null Bundle.
			onAuthenticationStateChangeListener.onAuthenticationFailed(null);
		}
	}
}
