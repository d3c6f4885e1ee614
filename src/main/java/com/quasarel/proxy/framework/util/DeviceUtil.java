package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the common request parameters.
 */
public class DeviceUtil {

    /**
     * Google advertising id. This build has no Play services to ask, and the id must not be
     * fetched on the calling (UI) thread, so it is unknown: "". The callers then fall back to the
     * AppsFlyer id or the device id.
     */
    public static String getGoogleAdId(Context context) {
        return "";
    }

    /**
     * MAC address of wlan0, e.g. "02:00:00:00:00:00"; "" when there is none.
     */
    public static String getMInfo() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            WWTLogUtil.e("DeviceUtil getMInfo: " + e);
        }
        return "";
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The game's version code as text. A null context means the SDK's activity.
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            context = WDSdk.getInstance().getActivity();
        }
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            WWTLogUtil.e("DeviceUtil getVersionCode: " + e);
            return "";
        }
    }

    public static int getHeightPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
