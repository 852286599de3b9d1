package org.pelrirel.android.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.sdk.VolleySingleton;
import org.pelrirel.android.sdk.tracker.TrackerService;
import org.pelrirel.android.sdk.tracker.TrackerServiceFactory;
import org.pelrirel.android.sdk.util.DeviceIdUtil;
import org.pelrirel.android.sdk.util.IntentUtil;
import org.pelrirel.android.sdk.util.PackageUtil;
import org.pelrirel.android.sdk.util.PreferencesUtil;

/**
 * Loads the remote config with a single fallback to the backup server and stores selected values
 * in shared preferences. Responses are only handled while the activity is resumed. Subclasses
 * decide in processConfig what to do with the result.
 */
abstract class ConfigServiceAndroidBaseImpl implements ConfigService<Activity> {

	/**
	 * ConfigServiceAndroidImpl instance for class tag use.
	 */
	final private static String TAG = ConfigServiceAndroidImpl.class
			.getSimpleName();

	/**
	 * URL for native main configuration server
	 */
	final private static String CONFIG_URL = "https://config.mobile.game.example/mobile/config.php";

	/**
	 * URL for native backup configuration server
	 */
	final private static String CONFIG_BACK_UP_URL = "https://config2.mobile.game.example/mobile/config.php";

	private static final String PLATFORM_ANDROID = "android";
	private static final String TAG_CONFIG_REQUEST = "config_request";
	final private static String PARAM_APP_ID = "appid";
	final private static String PARAM_APP_VERSION = "version";
	final private static String PARAM_PLAFTORM = "platform";

	/**
	 * Application context.
	 */
	private Context context;

	/**
	 * Checks if the activity resumed.
	 */
	protected boolean isActivityResumed;

	/**
	 * Checks if the config is processed.
	 */
	private boolean isConfigProcessed;

	/**
	 * Mobile configuration request.
	 */
	private ConfigRequest request;

	/**
	 * Volley request queue.
	 */
	private RequestQueue requestQueue;

	/**
	 * Constructor initializing the config service.
	 * 
	 * @param context
	 *            the context to be used.
	 */
	ConfigServiceAndroidBaseImpl(Context context) {
		// Stores the application context, not the passed one, so this field does not hold an
		// activity.
		this.context = context.getApplicationContext();
		this.isActivityResumed = false;
		this.isConfigProcessed = false;
		this.request = null;
		requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadConfig(final Activity activity, final ConfigService.Callback callback) {
		// Old values are cleared first, so readers see is_config_loaded as false until a new
		// config is persisted.
		cleanConfig();
		final String url = CONFIG_URL;
		// The request is sent only after device ID generation completes.
		DeviceIdUtil.generateDeviceId(context, new DeviceIdUtil.Callback() {

			@Override
			public void onDone(String deviceId) {
				sendConfigRequest(url, activity, callback);

			}
		});

	}

	/**
	 * Delete the old config keys and values.
	 */
	private void cleanConfig() {
		PreferencesUtil.putBoolean(context, "is_config_loaded", false);
		PreferencesUtil.putString(context, "statsUrl", null);
		PreferencesUtil.putString(context, "promotionUrl", null);
		PreferencesUtil.putInt(context, "rateStart", -1);
		PreferencesUtil.putInt(context, "rateInterval", -1);
		PreferencesUtil.putString(context, "sessionId", null);
	}

	private void sendConfigRequest(final String url, final Activity activity,
			final ConfigService.Callback callback) {
		// Reset on every attempt, including the retry against the backup server.
		isConfigProcessed = false;
		request = createConfigRequest(url, activity, callback);
		requestQueue.add(request);
	}

	/**
	 * Creates new request for loading config.
	 * 
	 * @param url
	 *            the remote url
	 * @param activity
	 *            the activity to be used
	 * @param callback
	 *            the callback to be used
	 * @return the newly created config request.
	 */
	private ConfigRequest createConfigRequest(final String url,
			final Activity activity, final ConfigService.Callback callback) {
		Map<String, String> params = createParams(activity);

		ConfigRequest configRequest = new ConfigRequest(url, params,
				new Response.Listener<Config>() {

					@Override
					public void onResponse(Config response) {
						onConfigResponse(activity, response, callback);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// There is only one fallback: an error from the backup URL is reported
						// instead of retried, so retries cannot loop.
						if (!url.equals(CONFIG_BACK_UP_URL)) {
							Log.d(TAG, "Config Loading from backup server...");
							sendConfigRequest(CONFIG_BACK_UP_URL, activity,
									callback);
						} else {
							onConfigErrorResponse(error, callback);
						}

					}
				});
		// The tag lets queued config requests be found and cancelled as a group.
		configRequest.setTag(TAG_CONFIG_REQUEST);
		return configRequest;
	}

	/**
	 * Creates request parameters.
	 * 
	 * @return created parameters.
	 */
	private Map<String, String> createParams(Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		String appId = activity.getPackageName();
		params.put(PARAM_APP_ID, appId);
		params.put(PARAM_APP_VERSION, String.valueOf(PackageUtil
				.getVersionCode(context)));
		params.put(PARAM_PLAFTORM, PLATFORM_ANDROID);

		return params;
	}

	/**
	 * Handles successful config response.
	 * 
	 * @param activity
	 *            the activity to be used.
	 * @param response
	 *            the response payload.
	 * @param callback
	 *            the config callback.
	 */
	private void onConfigResponse(Activity activity, Config response,
			ConfigService.Callback callback) {
		Log.d(TAG, "Config loaded");
		// A response that arrives while paused is dropped. isConfigProcessed stays false, so a
		// later onResume can send the request again.
		if (isActivityResumed) {
			persistConfig(response);
			trackInitialConfiguration();
			processConfig(activity, response, callback);
			// Set only after processing, so onResume stops reloading once the config has been
			// handled.
			isConfigProcessed = true;
		}
	}

	/**
	 * Track initial config loaded.
	 */
	private void trackInitialConfiguration() {
		TrackerService trackerService = TrackerServiceFactory
				.getTrackerService(context,
						"http://www.game.example");
		trackerService.trackSessionStart();
	}

	/**
	 * Persists the config into shared preferences.
	 * 
	 * @param config
	 *            the config to be persisted.
	 */
	private void persistConfig(Config config) {
		PreferencesUtil.putBoolean(context, "is_config_loaded", true);

		// stats URL
		String statsUrl = config.getStatsURL();
		PreferencesUtil.putString(context, "statsUrl", statsUrl);

		// promotion URL
		String promotionUrl = config.getPromotionUrl();
		// A null promotion URL leaves the null value written by cleanConfig.
		if (promotionUrl != null) {
			PreferencesUtil.putString(context, "promotionUrl", promotionUrl);
		}

		// rate us config
		int rateStart = config.getRateStart();
		PreferencesUtil.putInt(context, "rateStart", rateStart);

		int rateInterval = config.getRateInterval();
		PreferencesUtil.putInt(context, "rateInterval", rateInterval);
	}

	/**
	 * Handle erroneous config response.
	 * 
	 * @param error
	 *            the error to be used.
	 * @param callback
	 *            the callback to be used.
	 */
	private void onConfigErrorResponse(VolleyError error, ConfigService.Callback callback) {
		Log.d(TAG, "Config loading failed");
		ConfigServiceException configError = translateVolleyError(error);

		// The callback must not be null here.
		callback.onConfigLoadingFailed(configError);
	}

	/**
	 * Converts Volley error to {@link ConfigServiceException}.
	 * 
	 * @param error
	 *            the error to be used for conversion.
	 * @return the converted error.
	 */
	private ConfigServiceException translateVolleyError(VolleyError error) {
		// Error types that are not listed leave both the type and the message null. The checks run
		// in order, so a later match overrides an earlier one for subclasses.
		ConfigServiceException.FailureType failureType = null;
		String errorMsg = null;

		if (error instanceof NetworkError) {
			failureType = ConfigServiceException.FailureType.NETWORK;
			errorMsg = "A network error occurred while loading configuration";
		}

		if (error instanceof ParseError) {
			failureType = ConfigServiceException.FailureType.PARSE;
			errorMsg = "An error occurred while parsing the response";
		}

		if (error instanceof ServerError) {
			failureType = ConfigServiceException.FailureType.SERVER;
			errorMsg = "An error occurred on the remote server";
		}

		if (error instanceof TimeoutError) {
			failureType = ConfigServiceException.FailureType.TIMEOUT;
			errorMsg = "Connection to remote server timeouted";
		}

		error.printStackTrace();
		Log.d("ConfigServiceJS", "error: " + error.getStackTrace().toString());
		ConfigServiceException configError = new ConfigServiceException(
				failureType, errorMsg, error);

		return configError;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		isActivityResumed = true;
		// Reloads only when the last config was not processed, e.g. after a pause cancelled the
		// request.
		if (!isConfigProcessed) {
			reloadConfig();
		}
	}

	/**
	 * Reloads configuration.
	 */
	private void reloadConfig() {
		// Only a request cancelled by onPause is sent again as a copy. Nothing happens before the
		// first loadConfig or while a request is still live.
		if ((request != null) && (request.isCanceled())) {
			Log.d(TAG, "Reloading config");
			ConfigRequest copyRequest = new ConfigRequest(request);
			copyRequest.setTag(TAG_CONFIG_REQUEST);
			requestQueue.add(copyRequest);
			request = copyRequest;
			isConfigProcessed = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		isActivityResumed = false;
		// Cancelling here makes reloadConfig send the request again on the next resume if
		// processing had not finished.
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * Opens the Google Play page of the application.
	 */
	public void onUpdateApproved() {
		Intent marketIntent = IntentUtil.createGooglePlayIntent(context);
		context.startActivity(marketIntent);
		// Opening Google Play pauses the activity, which cancels the request. Clearing this flag
		// makes the next onResume reload the config.
		isConfigProcessed = false;
	}

	/**
	 * Process the loaded configuration.
	 * 
	 * @param activity
	 *            the activity to be used.
	 * @param config
	 *            the config to be used.
	 * @param callback
	 *            the config callback to be used.
	 */
	protected abstract void processConfig(Activity activity, Config config,
			ConfigService.Callback callback);

}
