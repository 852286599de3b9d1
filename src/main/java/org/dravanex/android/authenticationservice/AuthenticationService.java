/*
 * Defines the contract for logging a user in and out through an external provider, tied to an
 * activity's lifecycle. Callers forward the view's initialization, start, stop, activity result
 * and save-state events so the implementation can keep its session, then call requestLogin or
 * requestLogout. Outcomes arrive asynchronously through OnAuthenticationStateChangeListener.
 */
package org.dravanex.android.authenticationservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.view.AbstractFragmentActivity;

/**
 * Login and logout against an external authentication provider.
 * <p>
 * {@link AuthenticationService.OnAuthenticationStateChangeListener#onAuthenticationFailed(android.os.Bundle)} -
 * called if login fails.
 * <p>
 * {@link AuthenticationService.OnAuthenticationStateChangeListener#onAuthenticationSuccess(org.dravanex.android.authenticationservice.UserData)} -
 * called only if login succeeds.
 *
 * @see org.dravanex.android.authenticationservice.AuthenticationServiceFacebookImpl
 */
public interface AuthenticationService {

	public interface OnAuthenticationStateChangeListener {

		public void onAuthenticationSuccess(UserData userData);
		public void onAuthenticationFailed(Bundle args);
	}

	/**
	 * Interface fields are implicitly public static final, so this is a shared constant key.
	 */
	final String USER_ID = "user_id";

	/**
	 * Expected to be called before the other lifecycle methods so a session exists for them to
	 * use.
	 */
	public void onViewInitialized(AbstractFragmentActivity<? extends Serializable, ? extends AbstractController> view, Bundle savedInstanceState);

	public void onViewStart();

	public void onViewStop();

	/**
	 * Forwards the provider's login activity result so a pending login can complete.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public void onSaveInstanceState(Bundle savedInstanceState);

	/**
	 * Returns immediately; the result is reported only through the listener.
	 */
	public void requestLogin(AbstractFragmentActivity<? extends Serializable, ? extends AbstractController> view, Bundle params);

	public void requestLogout(AbstractFragmentActivity<? extends Serializable, ? extends AbstractController> view, Bundle savedInstanceState);
}
