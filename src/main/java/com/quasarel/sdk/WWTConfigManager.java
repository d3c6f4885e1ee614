/*
 * Holds two process-wide static values: whether SDK initialisation succeeded and the callback
 * awaiting a result. WWTPlatform sets the flag from its activation listener and stores the pay
 * callback here. Only another setter call replaces either value.
 */
package com.quasarel.sdk;

import com.quasarel.sdk.listener.WwtCallBack;

public class WWTConfigManager {

    /**
     * sdk 是否初始化成功
     */
    private static boolean sSDKInit = false;


    /**
     * sdk 回调
     */
    private static WwtCallBack sCallBack = null;


    /**
     * @return sdk是否初始化
     */
    public static boolean isSDKInit(){
        return sSDKInit;
    }


    /**
     * 设置sdk初始化状态
     */
    public static void setSDKInitSuccess(boolean isSuccess){
        sSDKInit = isSuccess;
    }


    public static WwtCallBack getCallBack() {
        return sCallBack;
    }

    public static void setCallBack(WwtCallBack callBack) {
        WWTConfigManager.sCallBack = callBack;
    }
}
