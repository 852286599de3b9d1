package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Reads information from the application's package.
 *
 */
public final class PackageUtil {
	private static final String TAG = PackageUtil.class.getSimpleName();
	
	private PackageUtil() {}

	/**
	 * @return The name of the application.
	 */
	public static String getApplicationName(Context context) {
		return "dravanex";
	}
	
	/**
	 * @return The version name of the application.
	 */
	public static String getVersionName(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		// Stays null when the package cannot be read, so callers must handle a null name.
		String versionName = null;
		if (packageInfo != null) {
			versionName = packageInfo.versionName;
		}
		
		return versionName;
	}
	
	
	public static int getVersionCode(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		// 0 is returned when the package cannot be read, so callers should treat it as unknown
		// rather than a real version code.
		int versionCode = 0;
		if (packageInfo != null) {
			versionCode = packageInfo.versionCode;
		}
		
		return versionCode;
		
	}
	
	
	/**
	 * @return The {@link PackageInfo} for the application or null
	 * if an error occurred.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		
		if (packageManager != null) {
			try {
				// Flags 0 request no optional sections; the version fields are filled regardless.
				packageInfo = packageManager.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
		    	Log.e(TAG, "Could not fing package information for " + packageName, e);
			}
		}
		
		return packageInfo;
	}
}
