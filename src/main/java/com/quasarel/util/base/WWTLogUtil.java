/*
 * Logging stays off until setIsDebugMode(true). Every method checks the flag on each call, and the
 * d and e overloads without a tag use TAG.
 */
package com.quasarel.util.base;

import android.util.Log;

/**
 * SDK logger. Writes to logcat only while debug mode is on (DEBUG_MODE of the settings).
 */
public class WWTLogUtil {

    private static final String TAG = "WWTLogUtil";

    private static boolean isDebugMode = false;

    public static void setIsDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            // String.valueOf writes a null message as the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebugMode) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebugMode) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
