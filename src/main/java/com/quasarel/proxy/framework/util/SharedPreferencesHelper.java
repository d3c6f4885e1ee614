/*
 * A lazily created singleton with no state of its own. Each call opens the named SharedPreferences
 * file with the given mode and reads or writes a single String.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one String value in the SharedPreferences file of the given name.
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;

    private SharedPreferencesHelper() {
    }

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        // Returns defValue when the key is absent.
        return sp.getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String fileName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        // apply writes to disk in the background: later reads see the value at once, but the call
        // returns before the file is saved.
        sp.edit().putString(key, value).apply();
    }
}
