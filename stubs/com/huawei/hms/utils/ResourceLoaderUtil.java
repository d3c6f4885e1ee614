// Stand-in for HMS Core's ResourceLoaderUtil: keeps the context HMS loads its resources from.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    static Context context;

    public static void setmContext(Context ctx) {
        context = ctx;
    }
}
