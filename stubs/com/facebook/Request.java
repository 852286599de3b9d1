/*
 * Stand-in for the Facebook sign-in SDK's com.facebook.Request (the real SDK is served by no
 * registry). The "me" request answers, on the main thread, with the user set by
 * Session.setSignedInUser, or with no user when the session is not open or none is set.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	private final Session session;
	private final GraphUserCallback callback;

	/**
	 * Receives the user a "me" request read.
	 */
	public interface GraphUserCallback {

		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Answers each request later on the main thread.
	 */
	public static void executeBatchAsync(Request... requests) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					request.complete();
				}
			});
		}
	}

	private void complete() {
		GraphUser user = null;
		String id = Session.getSignedInUserId();
		// The user comes from Session's static fields instead of a Graph API call. A failure gives
		// a null user with a Response that holds no error.
		if (session != null && session.isOpened() && id != null) {
			user = new GraphUser(id, Session.getSignedInUserName());
		}
		if (callback != null) {
			callback.onCompleted(user, new Response());
		}
	}
}
