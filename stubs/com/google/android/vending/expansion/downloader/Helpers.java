/*
 * Stand-in for the APK expansion downloader library (no registry serves it): names and checks of
 * the expansion files in the application's obb directory.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class Helpers {

    private Helpers() {
    }

    /**
     * @return "main.&lt;versionCode&gt;.&lt;package&gt;.obb", or "patch...." for a patch file.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * @return true when the file is in the obb directory with exactly that size. A file of
     *         another size is deleted when deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize,
            boolean deleteFileOnMismatch) {
        File file = new File(c.getObbDir(), fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    /**
     * @return the time as "h:mm:ss" from an hour on, otherwise as "m:ss".
     */
    public static String getTimeRemaining(long durationInMilliseconds) {
        // Whole seconds, as h:mm:ss from an hour on. The library's Helpers formats with
        // SimpleDateFormat instead, giving hours and minutes past an hour.
        long seconds = Math.max(0, durationInMilliseconds) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60,
                    seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
