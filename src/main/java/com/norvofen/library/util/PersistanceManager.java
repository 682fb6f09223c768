/*
 * Lazily creates one instance over the private "PersistanceManager" preferences of the context
 * from HamroApplicationBase.getInstance(), then reads and writes ints and strings through it.
 * Because getInstance is synchronized, two first calls made at the same time cannot create two
 * instances.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvofen.library.HamroApplicationBase;

/**
 * Values kept across runs, in the application's shared preferences.
 */
public class PersistanceManager {
    private static PersistanceManager instance;
    private final SharedPreferences preferences;

    private PersistanceManager(Context context) {
        preferences = context.getSharedPreferences("PersistanceManager", Context.MODE_PRIVATE);
    }

    public static synchronized PersistanceManager getInstance() {
        if (instance == null) {
            instance = new PersistanceManager(HamroApplicationBase.getInstance());
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value, but a crash straight after may lose it.
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
