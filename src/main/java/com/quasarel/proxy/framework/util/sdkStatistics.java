package com.quasarel.proxy.framework.util;

import android.content.Context;

import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.util.base.WWTLogUtil;

/**
 * Static face of WwtStatistics for the platform code.
 */
public class sdkStatistics {

    /**
     * WDSdk.init has already built and initialised the analytics plugins (before the channel init,
     * so that first_open reaches them); initialising them again here would start them twice.
     */
    public static void initWithKeyAndChannelId(Context context, String channel) {
        WWTLogUtil.d("sdkStatistics:initWithKeyAndChannelId, channel: " + channel);
    }

    public static void exitSdk() {
        WwtStatistics.getInstance().exitSdk();
    }
}
