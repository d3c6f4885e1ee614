package com.quasarel.proxy.framework.util;

/**
 * The same helper and store as SharePreferencesHelper, under its other name.
 */
public class SharedPreferencesHelper extends SharePreferencesHelper {
}
