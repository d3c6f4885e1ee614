package com.quasarel.proxy.framework.utils;

import android.content.Context;
import android.provider.Settings;

public class DcDeviceUtil {

    /**
     * A device id for the request's uuid. Apps cannot read the IMEI without the phone-state
     * permission (none on Android 10 and later), so this is the ANDROID_ID; it may be null or "".
     */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
