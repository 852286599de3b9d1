/*
 * Static factory that hides the package-private implementation; each call builds a new
 * ConfigServiceAndroidImpl rather than reusing one.
 */
package org.pelrirel.android.sdk.config;

import android.app.Activity;
import android.content.Context;

/**
 * Creates the config service.
 */
public final class ConfigServiceFactory {

	private ConfigServiceFactory() {
	}

	/**
	 * @return a new config service working with the application context of the given one.
	 */
	public static ConfigService<Activity> getConfigService(Context context) {
		return new ConfigServiceAndroidImpl(context);
	}
}
