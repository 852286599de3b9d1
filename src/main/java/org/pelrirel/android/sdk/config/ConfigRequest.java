/*
 * Volley runs parseNetworkResponse on a worker thread to build the Config from the reply, and
 * deliverResponse hands it to the listener on the main thread; getParams supplies the form body of
 * the POST.
 */
package org.pelrirel.android.sdk.config;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the given parameters as a form to the config server and reads the JSON answer into a
 * {@link Config}:
 * 
 * {"statsURL": String, "promotionUrl": String, "rateStart": int, "rateInterval": int}
 * 
 * Missing keys keep the defaults of {@link Config} (null and -1); a body that is not a JSON
 * object gives a {@link ParseError}.
 */
class ConfigRequest extends Request<Config> {

	private static final String KEY_STATS_URL = "statsURL";
	private static final String KEY_PROMOTION_URL = "promotionUrl";
	private static final String KEY_RATE_START = "rateStart";
	private static final String KEY_RATE_INTERVAL = "rateInterval";

	private final Map<String, String> params;
	private final Response.Listener<Config> listener;

	ConfigRequest(String url, Map<String, String> params,
			Response.Listener<Config> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.listener = listener;
		// The config must be fresh on every start.
		setShouldCache(false);
	}

	/**
	 * Copies a request, so that a cancelled one can be sent again.
	 */
	ConfigRequest(ConfigRequest request) {
		// The copy shares the same params map and listeners and goes through the main constructor,
		// so it is again uncached; its tag and retry policy start from Volley's defaults.
		this(request.getUrl(), request.params, request.listener, request.getErrorListener());
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<Config> parseNetworkResponse(NetworkResponse response) {
		Response<Config> result;
		try {
			// The charset comes from the Content-Type header, with Volley's default when the
			// header names none.
			String jsonString =
					new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject json = new JSONObject(jsonString);

			Config config = new Config();
			// isNull is true for an absent key as well as for a JSON null, so both leave the field
			// null.
			config.setStatsURL(getString(json, KEY_STATS_URL));
			config.setPromotionUrl(getString(json, KEY_PROMOTION_URL));
			if (json.has(KEY_RATE_START)) {
				// getInt also accepts a numeric string, so "3" gives 3; a JSON null or a
				// non-number throws JSONException, and the whole reply becomes a ParseError.
				config.setRateStart(json.getInt(KEY_RATE_START));
			}
			if (json.has(KEY_RATE_INTERVAL)) {
				config.setRateInterval(json.getInt(KEY_RATE_INTERVAL));
			}

			// Because caching is off for this request, the cache entry built here is never stored.
			result = Response.success(config, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}

		return result;
	}

	private static String getString(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getString(key);
	}

	@Override
	protected void deliverResponse(Config response) {
		listener.onResponse(response);
	}
}
