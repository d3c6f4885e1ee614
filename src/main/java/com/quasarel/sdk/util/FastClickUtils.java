package com.quasarel.sdk.util;

/**
 * Drops repeated taps: a call within MIN_CLICK_DELAY_TIME of the last accepted one is a fast click.
 */
public class FastClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
