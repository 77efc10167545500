/*
 * Reads and writes app settings in the application's default SharedPreferences. get() looks them
 * up on every call, and a boolean never stored reads as false.
 */
package com.jb.zcamera.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jb.zcamera.CameraApp;

/**
 * The app's own settings, kept in its default SharedPreferences.
 */
public class Preferences {

    public static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication());
    }

    public static boolean getBoolean(String key) {
        return get().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }
}
