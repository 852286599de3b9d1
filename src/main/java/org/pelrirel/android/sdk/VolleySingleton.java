/*
 * Lazily creates one holder per process and, on first demand, its Volley request queue, so every
 * request of the app goes through one shared queue.
 */
package org.pelrirel.android.sdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the application.
 */
public final class VolleySingleton {

	private static VolleySingleton instance;

	private final Context context;

	private RequestQueue requestQueue;

	private VolleySingleton(Context context) {
		// The application context outlives any Activity; contexts passed by later callers are
		// ignored.
		this.context = context.getApplicationContext();
	}

	public static synchronized VolleySingleton getInstance(Context context) {
		if (instance == null) {
			instance = new VolleySingleton(context);
		}
		return instance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}
}
