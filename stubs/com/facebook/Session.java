/*
 * Stand-in for the Facebook sign-in SDK's com.facebook.Session (the real SDK is served by no
 * registry). Nothing leaves the device: the user that signs in is the one set beforehand with
 * setSignedInUser (by the start command or a test). With no user set, opening fails: the session
 * ends CLOSED_LOGIN_FAILED and its callbacks get an exception, as a refused sign-in would.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static final String SAVED_STATE_KEY = "com.facebook.Session.state";
	private static final String SAVED_TOKEN_KEY = "com.facebook.Session.token";

	private static Session activeSession;

	private static String signedInUserId;
	private static String signedInUserName;
	private static String signedInAccessToken;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	/**
	 * Told of every change of a session's state. exception is set only when opening failed.
	 */
	public interface StatusCallback {

		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * What to open a session for: the asking activity and the permissions wanted.
	 */
	public static class OpenRequest {

		private final Activity activity;
		private List<String> permissions;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public Session(Context context) {
	}

	/**
	 * Sets the user every later sign-in reports, with the access token it gets. A null id clears
	 * it, so sign-in fails again.
	 */
	public static void setSignedInUser(String id, String name, String accessToken) {
		signedInUserId = id;
		signedInUserName = name;
		signedInAccessToken = accessToken;
	}

	static String getSignedInUserId() {
		return signedInUserId;
	}

	static String getSignedInUserName() {
		return signedInUserName;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new active session and opens it at once.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// Opens synchronously whatever allowLoginUI is, with no sign-in screen and no OPENING
		// state. The SDK opens asynchronously, and with allowLoginUI false and no cached token it
		// returns null instead of a session.
		Session session = new Session(activity);
		if (callback != null) {
			session.addCallback(callback);
		}
		setActiveSession(session);
		session.open();
		return session;
	}

	/**
	 * Rebuilds a session put in the bundle by saveSession; null when the bundle holds none. The
	 * token caching strategy is not used here.
	 */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(SAVED_STATE_KEY)) {
			return null;
		}
		Session session = new Session(context);
		session.state = (SessionState) bundle.getSerializable(SAVED_STATE_KEY);
		session.accessToken = bundle.getString(SAVED_TOKEN_KEY);
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putSerializable(SAVED_STATE_KEY, session.state);
			bundle.putString(SAVED_TOKEN_KEY, session.accessToken);
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * The request and its permissions are ignored here; the SDK would ask the user for those read
	 * permissions.
	 */
	public void openForRead(OpenRequest openRequest) {
		open();
	}

	/**
	 * No sign-in screen is ever started, so no result belongs to the session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		changeState(SessionState.CLOSED, null);
	}

	private void open() {
		if (signedInUserId != null) {
			accessToken = signedInAccessToken;
			changeState(SessionState.OPENED, null);
		} else {
			accessToken = null;
			changeState(SessionState.CLOSED_LOGIN_FAILED, new IllegalStateException("No user signed in"));
		}
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		// Callbacks run at once on the calling thread, so open and openActiveSession report before
		// they return; the SDK posts them to a handler.
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
