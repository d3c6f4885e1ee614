// Stand-in for HMS Game Service's JosApps: hands out the JosAppsClient for an activity.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }
}
