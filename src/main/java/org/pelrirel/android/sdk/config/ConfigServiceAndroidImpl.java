/*
 * Loading is left to ConfigServiceAndroidBaseImpl; this subclass's processConfig step passes the
 * Config to the callback unchanged, with no checks or screen work.
 */
package org.pelrirel.android.sdk.config;

import android.app.Activity;
import android.content.Context;

/**
 * Config service that hands the loaded config straight to the callback.
 */
class ConfigServiceAndroidImpl extends ConfigServiceAndroidBaseImpl {

	ConfigServiceAndroidImpl(Context context) {
		super(context);
	}

	@Override
	protected void processConfig(Activity activity, Config config,
			ConfigService.Callback callback) {
		callback.onConfigLoaded(config);
	}
}
