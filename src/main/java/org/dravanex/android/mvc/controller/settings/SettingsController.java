package org.dravanex.android.mvc.controller.settings;

import android.os.AsyncTask;

import org.dravanex.android.connector.IHHttpClient;
import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.settings.SettingsParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class SettingsController extends AbstractController{

	private static final String MOBILE_LOGOUT = "mobileLogout";

	/**
	 * Settings controller
	 * @param responseListener
	 */
	public SettingsController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

	/**
	 * Changes selected language
	 * @param langCode - language code to be changed
	 */
	public void changeLanguage(String langCode) {
		// The first "lang" is the action and the second the parameter name, e.g. "de" sends
		// lang=de.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{
			"lang", 		//$NON-NLS-1$
			"lang", 		//$NON-NLS-1$
			langCode 	
		});
		updateView(response, SettingsParser.class.getName());
	}

	/**
	 * Performs logout post and clears the cookies
	 */
	public void logout(){
		// The logout request is issued before the cookies are cleared, and no view update follows.
		IHHttpClient.getHttpClientInstance().executeTask(MOBILE_LOGOUT);
		IHHttpClient.getHttpClientInstance().clearCookies();
	}

}
