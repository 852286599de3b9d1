/*
 * Static checks that compare the running device's API level with platform version codes; each
 * returns true on that version and on every later one.
 */
package org.dravanex.android.utils;

import android.os.Build;

/**
 * Checks of the running platform's API level.
 */
public class VersionUtil {

    /**
     * API 11 and above.
     */
    public static boolean hasHoneycomb() {
        // The VERSION_CODES constants are fixed when the app is built, while SDK_INT is read from
        // the device the app runs on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * API 13 and above.
     */
    public static boolean hasHoneycombMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * API 16 and above.
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * API 18 and above.
     */
    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * API 21 and above.
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
