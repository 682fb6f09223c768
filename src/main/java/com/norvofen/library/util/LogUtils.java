/*
 * Static wrappers that forward a tag and a message to android.util.Log. Only log writes at verbose
 * level, and the several debug-named methods all write at debug level. The remaining methods map
 * by name to info, warn and error. Whether a line appears depends on Log's own level filtering,
 * not on anything in this class.
 */
package com.norvofen.library.util;

import android.util.Log;

/**
 * Logging helpers over android.util.Log.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
