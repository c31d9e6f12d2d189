/*
 * Wraps one private SharedPreferences file behind a singleton. Every call takes a Context and
 * looks the file up by name, so callers need no setup beforehand.
 */
package com.selnenia.statuswtsappsave.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and selection flags, all in one SharedPreferences file.
 */
public class PrefsManager {
    private static final String FILE = "status_saver_prefs";
    private static final PrefsManager instance = new PrefsManager();

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue, Context context) {
        // Returns defaultValue when the key has never been written.
        return prefs(context).getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value, Context context) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue, Context context) {
        return prefs(context).getInt(key, defaultValue);
    }

    public void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }
}
