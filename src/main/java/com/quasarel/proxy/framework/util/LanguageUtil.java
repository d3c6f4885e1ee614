package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.res.Configuration;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.util.base.WWTLogUtil;

import java.util.Currency;
import java.util.Locale;

/**
 * Locale helpers: the device's country and currency, the app language, and the language of the
 * SDK's own screens. com.quasarel.xb.utils.AppUtil is the same helper under its other name.
 */
public class LanguageUtil {

    /** Language of the SDK screens, e.g. "en"; the device language until set. */
    private static String sdkLanguage = Locale.getDefault().getLanguage();

    /** Device country, e.g. "TW". */
    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    /** ISO 4217 currency of the device locale, e.g. "TWD"; "" when the locale has no country. */
    public static String getLocalCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (Exception e) {
            return "";
        }
    }

    /** Language of the context's current configuration, e.g. "zh". */
    public static String getAppLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Applies the SDK language to the context's resources. "default" takes the game language
     * (WWTProxyConfig.GAME_LANGUAGE, e.g. "zh-TW" or "en") or, when none is set, the device locale.
     */
    public static void setSdkActivityLanguage(Context context, String language) {
        if (language == null || language.equals("default")) {
            language = WWTProxyConfig.GAME_LANGUAGE;
        }
        Locale locale;
        if (language == null || language.equals("")) {
            locale = Locale.getDefault();
        } else if (language.indexOf('-') != -1) {
            String[] langArr = language.split("-");
            locale = new Locale(langArr[0], langArr[1]);
        } else {
            locale = new Locale(language, getLocalCountry());
        }
        sdkLanguage = locale.getLanguage();
        Configuration conf = context.getResources().getConfiguration();
        conf.locale = locale;
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
        WWTLogUtil.d("LanguageUtil setSdkActivityLanguage: " + locale);
    }

    /** Language of the SDK screens, never null. */
    public static String getSdkLanguage() {
        return sdkLanguage;
    }
}
