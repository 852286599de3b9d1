/*
 * Contract between a screen and the config loader: the screen starts a load with a Callback that
 * receives either the Config or a ConfigServiceException, and forwards its own resume and pause
 * events.
 */
package org.pelrirel.android.sdk.config;

/**
 * Loads the application's remote configuration.
 * 
 * @param <T>
 *            the screen type the service works with.
 */
public interface ConfigService<T> {

	/**
	 * Receives the outcome of {@link ConfigService#loadConfig}.
	 */
	interface Callback {

		void onConfigLoaded(Config config);

		void onConfigLoadingFailed(ConfigServiceException error);
	}

	/**
	 * Starts loading the config; the callback gets the result.
	 */
	void loadConfig(T activity, Callback callback);

	/**
	 * To be called from the screen's onResume.
	 */
	void onResume();

	/**
	 * To be called from the screen's onPause.
	 */
	void onPause();
}
