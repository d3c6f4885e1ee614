package com.quasarel.sdk.listener;

/**
 * Share result. type is the share platform (XBProxyConfig.SHARE_TYPE_*), resultCode 0 is success.
 */
public interface XBShareListener {

    void onGameShareFinished(int type, int resultCode, String info);
}
