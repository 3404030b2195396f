/*
 * Wraps one private preferences file, the one named by PREFS_NAME, with a single string put and
 * get.
 */
package com.belbevan.episode.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences, such as TYPE, the section MainActivity shows.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "episode_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but getString sees the new value right away.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
