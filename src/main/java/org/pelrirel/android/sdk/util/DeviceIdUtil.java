/*
 * The callback runs synchronously on the caller's thread, before generateDeviceId returns.
 */
package org.pelrirel.android.sdk.util;

import android.content.Context;

import java.util.UUID;

/**
 * Gives the device a stable id: a random UUID made on first use and kept in the SDK's
 * preferences.
 */
public final class DeviceIdUtil {

	private static final String KEY_DEVICE_ID = "deviceId";

	public interface Callback {
		void onDone(String deviceId);
	}

	private DeviceIdUtil() {
	}

	/**
	 * Passes the device id to the callback, making and storing it first when there is none yet.
	 */
	public static void generateDeviceId(Context context, Callback callback) {
		String deviceId;
		// The lock makes the read-then-write one step within the process, so two first callers
		// cannot store two different ids.
		synchronized (DeviceIdUtil.class) {
			deviceId = PreferencesUtil.getString(context, KEY_DEVICE_ID, null);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
				PreferencesUtil.putString(context, KEY_DEVICE_ID, deviceId);
			}
		}
		callback.onDone(deviceId);
	}
}
