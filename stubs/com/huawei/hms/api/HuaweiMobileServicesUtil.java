// Stand-in for HMS Core's HuaweiMobileServicesUtil: keeps the application the HMS kits run in.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
