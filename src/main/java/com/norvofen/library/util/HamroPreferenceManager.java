/*
 * Reads and writes long, string and boolean values in the app's default SharedPreferences, adding
 * a fixed prefix to every key. Each call fetches the preferences again from the stored context,
 * and writes use apply, so they are saved to disk in the background.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * This class wraps the default SharedPreferences,
 * prefixing every key with the class name
 */
public class HamroPreferenceManager {
    /**
     * True on API 14 or lower, and used only as the default for isCustomFont.
     */
    private static boolean legacySdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static boolean forceLegacy = false;
    Context context;

    public HamroPreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * For example, "CUSTOMFONT" is stored as "HamroPreferenceManager_CUSTOMFONT", so values
     * written through other APIs under the bare key are not seen here.
     */
    private String prefixKey(String key) {
        return "HamroPreferenceManager_" + key;
    }

    public long getLong(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(prefixKey(key),
                defaultValue);
    }

    /**
     * Returns null when the key was never stored.
     */
    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(prefixKey(key), value);
        editor.apply();
    }

    public boolean isCustomFont() {
        // Custom font is on by default only on API 14 or lower, until a stored value overrides it.
        return getBoolean("CUSTOMFONT", legacySdk);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefixKey(key),
                defaultValue);

    }

    /**
     * A missing key reads as 0.
     */
    public long getLong(String key) {
        return getLong(key, 0);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(prefixKey(key),
                defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(prefixKey(key), value);
        editor.apply();
    }
}
