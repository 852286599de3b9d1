/*
 * Copies an asset's bytes into memory in 4 KB chunks and decodes them once at the end. Callers get
 * null, not an exception, for a missing or unreadable asset.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files shipped in the app's assets.
 */
public class FileReaderUtil {

    private static final String TAG = "FileReaderUtil";

    /**
     * Returns the whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String loadJsonStringFromAsset(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after all bytes are in keeps a multi-byte UTF-8 character that
            // straddles two chunks intact.
            return new String(out.toByteArray(), "UTF-8");
        }
        catch (IOException e) {
            Log.e(TAG, "Could not read asset " + fileName, e);
            return null;
        }
        finally {
            // open may fail before a stream exists, hence the null check. A failed close is
            // ignored because the result is already decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
