/*
 * Maps a buff id to its potion icon file under images/items/consumable/potion and loads that image
 * through the app's image utility.
 */
package org.dravanex.android.utils;

import android.graphics.Bitmap;

import org.dravanex.android.DravaNexApp;

public class BuffsUtil {
    private static final String LOCATION_PATTERN = "images/items/consumable/potion/%s";

    /**
     * Ids 3001 to 3012 come in pairs: each odd id takes a file, and the even id after it takes the
     * n-prefixed file with the same number. For example, 3005 gives
     * images/items/consumable/potion/potion_timed_04.png and 3006 gives potion_timed_n04.png.
     */
    public static Bitmap getBuff(int id) {
        String buffLocation = "";
        // An id with no case leaves buffLocation at its initial value, and that value is still
        // passed to loadBitmap.
        switch (id) {
        case 3001:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_03.png");
            break;
        case 3002:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_n03.png");
            break;
        case 3003:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_01.png");
            break;
        case 3004:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_n01.png");
            break;
        case 3005:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_04.png");
            break;
        case 3006:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_n04.png");
            break;
        case 3007:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_05.png");
            break;
        case 3008:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_n05.png");
            break;
        case 3009:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_02.png");
            break;
        case 3010:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_n02.png");
            break;
        case 3011:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_08.png");
            break;
        case 3012:
            buffLocation = String.format(LOCATION_PATTERN, "potion_timed_n08.png");
            break;
        }
        // Loading goes through the image utility held by the app instance; no image is decoded
        // here.
        return DravaNexApp.getInstance().getImageUtil().loadBitmap(buffLocation);
    }
}
