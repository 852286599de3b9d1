/*
 * Static factory; each call makes a new TrackerService, but all of them share the ids kept in the
 * preferences.
 */
package org.pelrirel.android.sdk.tracker;

import android.content.Context;

/**
 * Creates tracker services.
 */
public final class TrackerServiceFactory {

	private TrackerServiceFactory() {
	}

	/**
	 * @param url
	 *            where events go while no config has given a stats URL.
	 */
	public static TrackerService getTrackerService(Context context, String url) {
		return new TrackerService(context, url);
	}
}
