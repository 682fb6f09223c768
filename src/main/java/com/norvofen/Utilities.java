package com.norvofen;

import android.content.Context;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;

/**
 * Helpers for the news screens that need no Context of their own: they use the application's.
 */
public class Utilities {

    /**
     * Picks the current language's value from an "en:..,ne:.." string.
     */
    public static String localize(String text) {
        return LanguageUtility.getLocalizedString(HamroApplicationBase.getInstance(), text);
    }

    /**
     * Same as localize; used for the news store's error messages.
     */
    public static String formatText(String text) {
        return localize(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utility.isNetworkAvailable(context);
    }

    public static int dpToPx(int dp) {
        return Utility.dpToPx(HamroApplicationBase.getInstance(), dp);
    }

    /**
     * The size to ask ImageURLGenerator for, which takes dp. The callers' view sizes are already dp,
     * so the size is returned as it is.
     */
    public static int convertSize(int sizeDp) {
        return sizeDp;
    }
}
