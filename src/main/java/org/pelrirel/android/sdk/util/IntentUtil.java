package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds intents to other applications.
 */
public final class IntentUtil {

	private static final String GOOGLE_PLAY_URI = "market://details?id=";

	private IntentUtil() {
	}

	/**
	 * @return an intent opening the application's page in Google Play; it carries
	 *         FLAG_ACTIVITY_NEW_TASK, so it can be started from the application context.
	 */
	public static Intent createGooglePlayIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(GOOGLE_PLAY_URI + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
