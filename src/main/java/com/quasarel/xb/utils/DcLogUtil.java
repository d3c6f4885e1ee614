package com.quasarel.xb.utils;

import android.util.Log;

/**
 * Logger of the xb layer, with its own debug flag. Writes to logcat only while debug mode is on.
 */
public class DcLogUtil {

    private static final String TAG = "DcLogUtil";

    private static boolean isDebugMode = false;

    public static void setIsDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebugMode) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebugMode) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isDebugMode) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
