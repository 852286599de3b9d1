/*
 * Thin static wrappers over one private SharedPreferences file; the SDK's device id and session id
 * share it with every other key, so key names must stay distinct.
 */
package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SDK's values in one shared preferences file.
 */
public final class PreferencesUtil {

	private static final String PREFERENCES_NAME = "org.pelrirel.android.sdk";

	private PreferencesUtil() {
	}

	private static SharedPreferences getPreferences(Context context) {
		// Going through the application context means any Context, whether Activity or Service,
		// reaches the same file.
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right afterwards sees the new value.
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		// Returns the default when the key is absent; reading a key stored under another type
		// throws ClassCastException.
		return getPreferences(context).getString(key, defaultValue);
	}
}
