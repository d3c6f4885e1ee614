package com.quasarel.proxy.framework.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * dp to pixels for LayoutParams sizes; the same conversion as CommonUtils.dip2px.
     */
    public static int toDip(Context context, float dp) {
        return CommonUtils.dip2px(context, dp);
    }
}
