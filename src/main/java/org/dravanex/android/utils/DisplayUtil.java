/*
 * Reads screen size and density from DisplayMetrics and turns them into values the app sizes
 * things by. These are pixel width and height, a diagonal in inches, dp and px conversions, and
 * density given as an int bucket, a scale factor or a folder-style label. The Activity and Context
 * methods read whatever they are passed.
 */
package org.dravanex.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

import org.dravanex.android.DravaNexApp;

/**
 * Screen size and density helpers. The density-based ones read the DravaNexApp instance's
 * resources.
 */
public class DisplayUtil {

    public static final int MDPI = 1;
    public static final int HDPI = 2;
    public static final int XHDPI = 3;

    /**
     * Display.getSize needs a newer API than getHeight, so the version check picks between them,
     * and the annotation silences the lint warning for the newer call.
     */
    @SuppressLint("NewApi")
    public static int getDisplayHeight(Activity activity) {
        int height;
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (VersionUtil.hasHoneycombMR2()) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }
        return height;
    }

    @SuppressLint("NewApi")
    public static int getDisplayWidth(Activity activity) {
        int width;
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (VersionUtil.hasHoneycombMR2()) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }

    /**
     * Buckets densityDpi into the three constants above: up to 160 gives MDPI, 161 to 240 gives
     * HDPI, and anything higher, such as 320 or 480, keeps the XHDPI default.
     */
    public static int getDimentions() {
        int dimentions = XHDPI;
        DisplayMetrics metrics = DravaNexApp.getInstance().getResources().getDisplayMetrics();
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            dimentions = MDPI;
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM && metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            dimentions = HDPI;
        }
        return dimentions;
    }

    public static float dpFromPx(final float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int pxFromDp(final float dp, Context context) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. 10 dp at
        // density 1.5 is 15.5, cast to 15, while 3 dp is 4.5 plus 0.5, giving 5; dpFromPx above
        // returns an unrounded float.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static double getDisplaySizeInInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The diagonal comes from physical width and height, pixels divided by dots per inch on
        // each axis. At 1080 by 1920 pixels and 420 dpi that is about 2.57 and 4.57 inches, giving
        // roughly 5.2.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }

    /**
     * Returns the raw densityDpi widened to float, unlike the no-argument overload below, which
     * returns a text label.
     */
    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getDisplayFactor() {
        Resources resources = DravaNexApp.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The result is 1.5 for every densityDpi other than exactly 240, 480 or 640, including 320
        // and in-between values such as 420.
        float displayFactor = 1.5f;
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                displayFactor = 1.0f;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                displayFactor = 2f;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                displayFactor = 3f;
                break;
        }
        return displayFactor;
    }

    public static String getDisplayDensity() {
        Resources resources = DravaNexApp.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Only exact values of 240, 320 and 480 get a label; 160, 640 and any other value return
        // this empty string.
        String displayDensity = "";
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                displayDensity = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                displayDensity = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                displayDensity = "xxhdpi";
                break;
        }
        return displayDensity;
    }
}
