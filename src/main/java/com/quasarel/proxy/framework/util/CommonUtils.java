/*
 * Two context-based helpers: converting dp to pixels and reading the app's label.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

public class CommonUtils {

    /**
     * dp 转像素, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values instead of truncating them. For
        // example, 11dp at density 1.5 is 16.5, and adding 0.5 gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The application's label.
     */
    public static String getAppname(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
