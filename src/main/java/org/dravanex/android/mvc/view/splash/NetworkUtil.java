/*
 * Maps the platform's active network onto three app-level codes and gives a readable text for
 * each. getConectivityStatusString accepts any int and treats unknown codes as not connected.
 */
package org.dravanex.android.mvc.view.splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of network the device is connected through.
 */
public class NetworkUtil {

	/**
	 * These are app-level codes, not ConnectivityManager's type constants; getConnectivityStatus
	 * translates from one to the other.
	 */
	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	/**
	 * @return TYPE_WIFI (1), TYPE_MOBILE (2) or TYPE_NOT_CONNECTED (0). Other connected network
	 *         types (ethernet, ...) count as not connected, as only wifi and mobile matter for the
	 *         asset download.
	 */
	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo is null when there is no default network, which falls through to
		// TYPE_NOT_CONNECTED. A network that exists but is still connecting also counts as not
		// connected.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return TYPE_WIFI;
			}
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return TYPE_MOBILE;
			}
		}
		return TYPE_NOT_CONNECTED;
	}

	public static String getConectivityStatusString(int status) {
		String statusString;
		switch (status) {
			case TYPE_WIFI:
				statusString = "Wifi enabled";
				break;
			case TYPE_MOBILE:
				statusString = "Mobile data enabled";
				break;
			default:
				statusString = "Not connected to Internet";
				break;
		}
		return statusString;
	}
}
