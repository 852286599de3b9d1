/*
 * Static read and write helpers over the app's default SharedPreferences file. They reach it
 * through the application context of DravaNexApp, so no caller has to pass a Context. Every setter
 * opens its own editor and commits immediately, making each call a separate synchronous write, and
 * every getter returns the given default when a key is absent.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.dravanex.android.DravaNexApp;

public class SharedPreferencesUtil {


    private SharedPreferencesUtil() {

    }

    public static String getString(String key, String defValue) {
        Context context = DravaNexApp.getInstance().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reading a key that was stored with a different type throws ClassCastException; this
        // holds for every getter here.
        return prefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        Context context = DravaNexApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        // Putting a null value removes the key, the same as removePreference.
        editor.putString(key, value);
        // commit writes to disk before returning; its boolean result is dropped, so callers cannot
        // tell whether the write succeeded.
        editor.commit();
    }

    public static void removePreference(String key) {
        Context context = DravaNexApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void saveUsernameAndPassword(String username, String password) {
        // Two separate commits store the values as given under the keys "username" and "password",
        // which getString can read back.
        setString("username", username);
        setString("password", password);
    }

    public static long getLong(String key, long defValue) {
        Context context = DravaNexApp.getInstance().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        Context context = DravaNexApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defValue) {
        Context context = DravaNexApp.getInstance().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        Context context = DravaNexApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Context context = DravaNexApp.getInstance().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        Context context = DravaNexApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveSocialLogin(int value) {
        Context context = DravaNexApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        // This is the same key that getSocialLoginKey reads; it is written directly rather than
        // through setInt, with the same effect.
        editor.putInt("param_last_social_login", value);
        editor.commit();
    }

    public static int getSocialLoginKey() {
        Context context = DravaNexApp.getInstance().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no social login was ever saved, or the key has been removed.
        return prefs.getInt("param_last_social_login", -1);
    }
}
