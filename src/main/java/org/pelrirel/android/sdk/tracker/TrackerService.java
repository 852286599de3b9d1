/*
 * Builds a form from the caller's values plus app id, version code, platform, session id and
 * device id, then posts it with Volley; the answer or error is only logged. trackSessionStart
 * stores a fresh session id before sending, so that event and every later one carry it. The target
 * URL is looked up in the preferences on each send.
 */
package org.pelrirel.android.sdk.tracker;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.pelrirel.android.sdk.BooleanRequest;
import org.pelrirel.android.sdk.VolleySingleton;
import org.pelrirel.android.sdk.util.DeviceIdUtil;
import org.pelrirel.android.sdk.util.PackageUtil;
import org.pelrirel.android.sdk.util.PreferencesUtil;

/**
 * Posts usage events to the stats server as forms; the server answers {"success": boolean}.
 * Events go to the stats URL of the loaded config and, while there is none, to the URL the
 * service was made with.
 */
public class TrackerService {

	private static final String TAG = TrackerService.class.getSimpleName();

	private static final String EVENT_SESSION_START = "sessionStart";
	private static final String PLATFORM_ANDROID = "android";

	private static final String PARAM_EVENT = "event";
	private static final String PARAM_APP_ID = "appid";
	private static final String PARAM_APP_VERSION = "version";
	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_DEVICE_ID = "deviceId";
	/**
	 * Also the preferences key the session id is stored under.
	 */
	private static final String PARAM_SESSION_ID = "sessionId";

	private final Context context;
	private final String url;

	TrackerService(Context context, String url) {
		this.context = context.getApplicationContext();
		this.url = url;
	}

	/**
	 * Starts a new session (a new session id kept in the preferences) and reports it.
	 */
	public void trackSessionStart() {
		// apply puts the new id in memory at once, so the trackEvent call below already reads it.
		PreferencesUtil.putString(context, PARAM_SESSION_ID, UUID.randomUUID().toString());
		trackEvent(EVENT_SESSION_START, null);
	}

	/**
	 * Reports an event with its values; each value is sent as its string form.
	 */
	public void trackEvent(final String eventName, Map<String, Object> values) {
		final Map<String, String> params = new HashMap<String, String>();
		if (values != null) {
			for (Map.Entry<String, Object> value : values.entrySet()) {
				// A null value is sent as the text "null".
				params.put(value.getKey(), String.valueOf(value.getValue()));
			}
		}
		// The fixed fields are put after the caller's values, so they win on a clash: values
		// {"event": "x"} with eventName "click" send event=click.
		params.put(PARAM_EVENT, eventName);
		params.put(PARAM_APP_ID, context.getPackageName());
		params.put(PARAM_APP_VERSION, String.valueOf(PackageUtil.getVersionCode(context)));
		params.put(PARAM_PLATFORM, PLATFORM_ANDROID);
		String sessionId = PreferencesUtil.getString(context, PARAM_SESSION_ID, null);
		// Until trackSessionStart has run once on this install, no sessionId is sent; after that,
		// the last stored id is reused, also in later runs of the app.
		if (sessionId != null) {
			params.put(PARAM_SESSION_ID, sessionId);
		}

		DeviceIdUtil.generateDeviceId(context, new DeviceIdUtil.Callback() {

			@Override
			public void onDone(String deviceId) {
				params.put(PARAM_DEVICE_ID, deviceId);
				send(eventName, params);
			}
		});
	}

	private void send(final String eventName, final Map<String, String> params) {
		String statsUrl = PreferencesUtil.getString(context, "statsUrl", null);
		// An empty stored URL counts as missing, so "" sends the event to url.
		String target = (statsUrl != null && statsUrl.length() > 0) ? statsUrl : url;

		BooleanRequest request = new BooleanRequest(Request.Method.POST, target,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failed events are neither kept nor retried.
						Log.d(TAG, "Tracking " + eventName + " failed: " + error);
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected void deliverResponse(Boolean success) {
				Log.d(TAG, "Tracked " + eventName + ": " + success);
			}
		};
		request.setShouldCache(false);
		VolleySingleton.getInstance(context).getRequestQueue().add(request);
	}
}
