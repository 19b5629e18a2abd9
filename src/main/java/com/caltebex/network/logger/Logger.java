package com.caltebex.network.logger;

import android.util.Log;

/**
 * This is the default logger impl for the library.
 * you may change the impl of this logger and have only one place
 * to change the implementation for whole library!
 */
public class Logger {
    /**
     * Nothing in this class sets this to true, so every log call below does nothing unless it is
     * changed.
     */
    private static boolean ENABLED = false;

    public static void logDebug(String tag, String msg) {
        if (ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (ENABLED) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (ENABLED) {
            Log.i(tag, msg);
        }
    }
}
