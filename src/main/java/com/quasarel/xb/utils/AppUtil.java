package com.quasarel.xb.utils;

import android.content.Context;

import com.quasarel.proxy.framework.util.LanguageUtil;

import java.util.Locale;

/**
 * The locale helpers of LanguageUtil (getLocalCountry, getLocalCurrency) under the xb name, with
 * the two language getters the xb layer uses.
 */
public class AppUtil extends LanguageUtil {

    /** Language code of the context, e.g. "zh". */
    public static String getLanguage(Context context) {
        return getAppLanguage(context);
    }

    /** Device language code, e.g. "en". */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
