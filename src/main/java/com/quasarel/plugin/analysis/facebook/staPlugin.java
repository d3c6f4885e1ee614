/*
 * Forwards game analytics calls to Facebook App Events, but only when
 * WWTProxyConfig.getFacebookId() is non-empty; with an empty id the event methods reduce to debug
 * logging or do nothing. initWithKeyAndChannelId has to run first, because it initializes the SDK,
 * activates the app and creates the shared logger. Every event method checks that logger for null
 * before sending. Purchases, plain events, registration, checkout and level events each become an
 * App Events call, mostly with a Bundle of standard parameters. A "Registration" event is also
 * forwarded to logCompletedRegistrationEvent, and onResume reactivates the app on each resume.
 */
package com.quasarel.plugin.analysis.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.IStatistics;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class staPlugin implements IStatistics {

    /**
     * Shared App Events logger; it stays null until initWithKeyAndChannelId runs with a Facebook
     * id set, and while it is null every event method skips sending.
     */
    AppEventsLogger logger = null;
    public staPlugin() {
    }

    private boolean isActive = true;
    public staPlugin(Activity activity) {

    }

    /**
     * 统计SDK初始化
     */
    @Override
    public void initWithKeyAndChannelId(Context context, String appKey,String channelId) {

        // With an empty Facebook id the SDK is never initialized and the logger stays null, so
        // later events are dropped; the context argument is not used, the SDK gets the application
        // from x.app() instead.
        if (!WWTProxyConfig.getFacebookId().equals("")){
            FacebookSdk.sdkInitialize(x.app().getApplicationContext());
            AppEventsLogger.activateApp(x.app());
            // The logger is built from the activity WDSdk holds at the moment of this call.
            logger=AppEventsLogger.newLogger(WDSdk.getInstance().getActivity());
            WWTLogUtil.d("FacebookstaPlugin:initWithKeyAndChannelId:" + appKey + ":"
                    + channelId);
        }
    }

    /**
     * 注册账号 ID
     */
    @Override
    public void setRegisterWithAccountID(String accountId) {
        WWTLogUtil.d("FacebookstaPlugin:setRegisterWithAccountID:" + accountId);
    }

    /**
     * 设置登录业务
     */
    @Override
    public void setLoginSuccessBusiness(String uid) {
        WWTLogUtil.d("FacebookstaPlugin:setLoginSuccessBusiness:" + uid);
    }

    /**
     * 设置支付开始
     */
    @Override
    public void setPaymentStart(String iapId, String currencyType, String uid,
            String gameOrderId, String currencyAmount, String itemNumber) {
        WWTLogUtil.d("FacebookstaPlugin:setPaymentStart:" + uid + ":"
                + gameOrderId + ":" + currencyAmount + ":" + itemNumber);
    }

    /**
     * 设置支付
     */
    @Override
    public void setPayment(String iapId, String itemName, String uid,
            String gameOrderId, String currencyType, String currencyAmount, Map<String, String> extra) {

        // The amount is parsed before the id and logger checks, so a non-numeric amount throws
        // NumberFormatException (and null throws NullPointerException) even when Facebook is off;
        // "6.99" becomes 6.99 and is sent as BigDecimal 6.99, while currencyType must be an ISO
        // 4217 code such as "USD" or Currency.getInstance throws.
        double payment = Double.parseDouble(currencyAmount);
        if (!WWTProxyConfig.getFacebookId().equals(""))
            if (logger!=null)
            logger.logPurchase(
                    BigDecimal.valueOf(payment),
                    Currency.getInstance(currencyType)
            );
        WWTLogUtil.d("FacebookstaPlugin:setPayment:" + uid + ":" + gameOrderId
                + ":" + currencyType + ":" + currencyAmount);
    }

    /**
     * 设置事件
     */
    @Override
    public void setEvent(String eventId) {
        if (!WWTProxyConfig.getFacebookId().equals(""))
            if (logger!=null) {
                // The raw id is always sent first; for "Registration" a second, standard
                // completed-registration event follows, with "Registration" as its method
                // parameter.
                logger.logEvent(eventId);
                if (eventId.equals("Registration")) {
                    logCompletedRegistrationEvent(eventId);
                }
            }
        WWTLogUtil.d("Facebook staPlugin:setEvent:" + eventId);
    }

    /**
     * 设置事件
     */
    @Override
    public void setEvent(String eventId, Map<String, Object> eventValue) {
        if (!WWTProxyConfig.getFacebookId().equals(""))
            if (logger!=null) {
                Bundle params = new Bundle();
                // Every value is stringified with String.valueOf, so 5 is sent as "5" and a null
                // value as "null"; a null or empty map sends the bare event, and only the
                // non-empty branch writes a debug log.
                if (eventValue != null && eventValue.size() >= 1) {
                    for (String key : eventValue.keySet()) {
                        params.putString(key, String.valueOf(eventValue.get(key)));
                    }
                    logger.logEvent(eventId, params);
                    WWTLogUtil.d("Facebook staPlugin:setEvent:" + eventId + ", eventValue: " + eventValue);
                } else {
                    logger.logEvent(eventId);
                }
            }

    }

    /**
     * 完成注册
     * @param registrationMethod 注册渠道
     */
    public void logCompletedRegistrationEvent(String registrationMethod) {
        // Public so callers can log it directly; setEvent also reaches it for the "Registration"
        // id.
        if (!WWTProxyConfig.getFacebookId().equals(""))
            if (logger!=null) {
                Bundle parameters=new Bundle();
                parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,registrationMethod);
                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,parameters);
            }
    }

    /**
     *发起结帐
     * @param contentData 结帐收集的商品资讯字串
     * @param contentId 商品ID
     * @param contentType 商品类型
     * @param numItems 购买商品的件数
     * @param paymentInfoAvailable 是否输入付款方式
     * @param currency 货币单位
     * @param PurschaseValue 货物金额
     */
    public void logInitiatedCheckoutEvent(String contentData,String contentId,String contentType,int numItems,boolean paymentInfoAvailable,String currency,double PurschaseValue) {
        if (!WWTProxyConfig.getFacebookId().equals(""))
            if (logger!=null) {
                Bundle parameters = new Bundle();
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT,contentData);
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,contentId);
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,contentType);
                parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS,numItems);
                // The boolean is sent as an int flag, true as 1 and false as 0.
                parameters.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE,(paymentInfoAvailable)?1:0);
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,currency);
                // PurschaseValue goes in as the valueToSum argument, separate from the parameter
                // bundle, so it is aggregated as the event's value.
                logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,PurschaseValue,parameters);
            }
    }

    /**
     * 达成等级
     */
    public void logAchievedLevelEvent(String role_level){
        if (!WWTProxyConfig.getFacebookId().equals("")){
            if (logger!=null){
                Bundle parameters = new Bundle();
                // The level is passed through as a string, not as a number.
                parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL,role_level);
                logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL,parameters);
                WWTLogUtil.d("FacebookstaPlugin:logAchievedLevelEvent:" + role_level);
            }
        }
    }

    /**
     * 退出
     */
    @Override
    public void exitSdk() {
        WWTLogUtil.d("FacebookstaPlugin:exitSdk:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Reactivation only happens when Facebook is configured and WDSdk already has an activity;
        // it activates with the application from x.app(), not the activity.
        if (!WWTProxyConfig.getFacebookId().equals("")){
            if (WDSdk.getInstance().getActivity() != null){
                AppEventsLogger.activateApp(x.app());
            }
        }
        WWTLogUtil.d("FacebookstaPlugin:onResume:");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {

    }
}
