/*
 * Shows short toasts; the three methods differ only in taking text or a string resource id.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the SDK's tips.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Behaves exactly like showToast.
     */
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
