/*
 * Writes debug-level log lines only while DEBUG_MODE is true, using a default tag when none is
 * given.
 */
package com.renlaro.videodownloader.comonutils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
        // This utility class is not publicly instantiable
    }

    /**
     * Public and mutable, so any caller can switch all logging here on or off at run time.
     */
    public static boolean DEBUG_MODE = false;
    private static String TAG = "JMOBILE_HDVD";

    public static void log(String string) {
        log(TAG, string);
    }

    public static void log(String tag, String string) {
        if (DEBUG_MODE) {
            // A null message is logged as the text "null".
            Log.d(tag, (string == null) ? "null" : string);
        }
    }

    public static void log(Throwable throwable) {
        log(TAG, throwable);
    }

    public static void log(String tag, Throwable throwable) {
        if (DEBUG_MODE) {
            Log.d(tag, Log.getStackTraceString(throwable));
        }
    }
}
