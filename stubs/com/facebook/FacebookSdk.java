// Stand-in for Facebook's FacebookSdk: sdkInitialize reads the app id from the manifest's
// "com.facebook.sdk.ApplicationId" meta-data, as the real SDK does; a test may set it instead.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static String applicationId;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("com.facebook.sdk.ApplicationId") != null) {
                String id = String.valueOf(info.metaData.get("com.facebook.sdk.ApplicationId"));
                applicationId = id.startsWith("fb") ? id.substring(2) : id;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No package info: the app id stays as it was.
        }
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /** Set by tests (or the app): the Facebook app id. */
    public static void setApplicationId(String id) {
        applicationId = id;
    }
}
