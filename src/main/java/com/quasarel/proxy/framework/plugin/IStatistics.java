package com.quasarel.proxy.framework.plugin;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Contract for one analytics plugin. WwtStatistics forwards every call to each configured
 * implementation in turn.
 */
public interface IStatistics {

    /**
     * 初始化
     * @param context
     * @param appKey
     * @param channel
     */
    void initWithKeyAndChannelId(Context context,String appKey,String channel);

    /**
     * 新注册
     * @param accountID
     */
    void setRegisterWithAccountID(String accountID);

    /**
     * 行为事件
     * @param eventName
     */
    void setEvent(String eventName);

    /**
     * 带参数的行为事件
     * @param eventName
     * @param params
     */
    void setEvent(String eventName, Map<String, Object> params);

    /**
     * 支付开始
     * @param orderID
     * @param oid 产品ID
     * @param name
     * @param revenue
     * @param currency
     * @param paymentType
     */
    void setPaymentStart(String orderID, String oid,String name,String revenue,String currency,String paymentType);

    /**
     * 充值成功
     * @param orderID
     * @param oid 产品ID
     * @param name
     * @param revenue
     * @param currency
     * @param paymentType
     * @param params
     */
    void setPayment(String orderID, String oid,String name,String revenue,String currency,String paymentType,Map<String, String> params);

    /**
     * Called through WwtStatistics.exitSdk for each plugin when the game exits.
     */
    void exitSdk();

    //设置登陆成功业务逻辑
    void setLoginSuccessBusiness(String UserID);


    /**
     * The lifecycle callbacks below are forwarded from the host activity through WwtStatistics,
     * one method per Activity callback.
     */
    void onRestart();
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
