/*
 * Loads a font file from the assets and writes it, by reflection, into a static field of Typeface
 * chosen by name. Either step can fail. Each failure is logged and leaves the platform typeface in
 * place, so the caller is not handed the exception.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces (Typeface.MONOSPACE, Typeface.SERIF, ...) with
 * a font from the app's assets, so every view using that family shows the app's font.
 */
public final class FontsOverride {

    private static final String TAG = "FontsOverride";

    private FontsOverride() {
    }

    /**
     * @param staticTypefaceFieldName name of the static Typeface field to replace, e.g. "SERIF"
     * @param fontAssetName path of the font inside the assets, e.g. "fonts/TrebuchetMS.ttf"
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName,
        String fontAssetName) {
        try {
            final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            replaceFont(staticTypefaceFieldName, regular);
        }
        catch (RuntimeException e) {
            // A missing or unreadable font keeps the platform's typeface.
            Log.e(TAG, "Could not load font " + fontAssetName, e);
        }
    }

    private static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            // An unknown field name throws NoSuchFieldException, which is logged below.
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // Only views that read the field after this point get the new font, so the call has to
            // come before those views are built.
            staticField.set(null, newTypeface);
        }
        catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "Could not replace typeface " + staticTypefaceFieldName, e);
        }
    }
}
