package org.dravanex.android.obb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.util.Set;

/**
 * Helpers used to Start the Dowload Service of OBB
 *
 */
public class XAPKHelper {
	private final static String TAG = "XAPKHelper";
	private final static String EXP_PATH = "/Android/obb/";
	
	/**
	 * Version 11 is also hard-coded in getApkExpansionFilePath and ZipSingleton. All three must
	 * change together.
	 */
	private final static XAPKFile[] xAPKS = {
	    new XAPKFile(
	        true, // true signifies a main file
	        11, // the version of the APK that the file was uploaded against
	        202048477L // the length of the file in bytes
	    )
	};
	
	/**
	 * Struct data to to verify Expansion APK file is installed on the device 
	 */
	private static class XAPKFile {
	    public final boolean mIsMain;
	    public final int mFileVersion;
	    public final long mFileSize;
	    XAPKFile(boolean isMain, int fileVersion, long fileSize) {
	    	mIsMain = isMain;
	    	mFileVersion = fileVersion;
	    	mFileSize = fileSize;
	    }
	}
	
	private XAPKHelper(){
	}
	
    /**
     * Go through each of the Expansion APK files defined in the project
     * and determine if the files are present and match the required size.
     *
     * @return true if they are present.
     */
	public static boolean expansionFilesDelivered(Context mContext) {
        // Starts false, so an empty xAPKS list reports "not delivered".
        boolean result = false;
		for (XAPKFile xf : xAPKS) {
		    String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain, xf.mFileVersion);
		    // A file with the wrong size counts as missing. The false argument keeps the
		    // mismatched file instead of deleting it.
		    result = Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false);
		    if (!result)
		        return false;
		}
		return result;
	}
	
	/**
     * Starts the download service if the expansion files still need downloading.
     */
	public static int startDownloadIfRequired(Activity mContext) {
		Intent launchIntent = mContext.getIntent();
		Intent intentToLaunchFromNotification = copyIntent(mContext, launchIntent);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
		// refreshes its contents.
		PendingIntent PIntent = PendingIntent.getActivity(mContext, 0, intentToLaunchFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        // Start the download service (if required)
		int startResult = -1;
		try {
			startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mContext, PIntent, IHDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			 Log.e(TAG, "Could not find own package!", e);
		}
		
		return startResult;
	}

	private static Intent copyIntent(Activity mContext, Intent launchIntent) {
		// build the Intent used to reopen this activity from the notification
		Intent intentToLaunchFromNotification = new Intent(mContext, mContext.getClass());
		// NEW_TASK is needed because the notification starts the activity from outside any task.
		// CLEAR_TOP reuses an existing instance.
		intentToLaunchFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only the action and categories are copied. Extras and data of the launch intent are
		// dropped.
		intentToLaunchFromNotification.setAction(launchIntent.getAction());
		Set<String> categories = launchIntent.getCategories();
		if (categories != null) {
		    for (String category : categories) {
		    	intentToLaunchFromNotification.addCategory(category);
		    }
		}
		return intentToLaunchFromNotification;
	}
	
	public static String getApkExpansionFilePath(Context mContext) {
		// Builds the path under the external storage root, not under getObbDir as ZipSingleton
		// does.
		File extPath = Environment.getExternalStorageDirectory();
		
		return extPath.toString()+EXP_PATH+mContext.getPackageName() + File.separator+
			Helpers.getExpansionAPKFileName(mContext, true, 11);
	}
}
