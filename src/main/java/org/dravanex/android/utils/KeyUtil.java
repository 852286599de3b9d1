/*
 * Writes the app's signing-certificate hashes to logcat as a debug aid. It reads the package's
 * signatures from PackageManager, digests each one with SHA-1 (the JDK's "SHA" algorithm name) and
 * logs the Base64 result. Failures are logged, not thrown.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyUtil {

    private static final String TAG = KeyUtil.class.getSimpleName();

    private KeyUtil() {

    }

    public static void logKeyHash(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends its output with a line break, so each logged hash carries a
                // trailing newline.
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(TAG, "Key hash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Application package not found", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Missing digest algorithm: SHA");
        }
    }
}
