/*
 * Static access to the app's default SharedPreferences, cached in sPrefs after the first init. The
 * getters and setters go through prefs(), which initialises from MBaseAppData.globalContext when
 * init was never called.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravovo.mdroid.MBaseAppData;

/**
 * SharedPreferences工具，须先在Application中调用init(Context)
 */
public class PrefsUtil {

    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        // The application context keeps the cached instance from holding an Activity.
        sPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getSharedPreference(Context context) {
        if (sPrefs == null) {
            init(context);
        }
        return sPrefs;
    }

    private static SharedPreferences prefs() {
        if (sPrefs == null) {
            init(MBaseAppData.globalContext);
        }
        return sPrefs;
    }

    public static String getString(String key) {
        // A missing key reads as "". Booleans read as false unless a default is given.
        return prefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
