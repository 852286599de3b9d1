/*
 * Broadcast receiver that the expansion downloader's alarm targets; on each broadcast it asks
 * DownloaderClientMarshaller to restart IHDownloadService if a download is still required.
 */
package org.dravanex.android.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Starts the expansion download service when its alarm fires.
 */
public class IHDownloadAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "IHDownloadAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
        	DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, IHDownloadService.class);
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e(TAG, "Could not start download service", e);
	    }		
	}

}
