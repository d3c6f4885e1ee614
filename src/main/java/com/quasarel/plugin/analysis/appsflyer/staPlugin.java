/*
 * Reports game events to AppsFlyer through AppsFlyerLib. initWithKeyAndChannelId must run first
 * because it stores the context that every report uses. Only when PlatformConfig holds a non-empty
 * "AppsFlyerDevKey" does it configure, init and start the SDK, register a purchase-validation
 * listener, fix a persistent customer user id and cache the AppsFlyer id in local files through
 * AppUtil. setPayment, sendGooglePaymentEvent and setEvent(String) log an error and return when no
 * context was stored. setEvent(String) translates a few game ids into AppsFlyer event names and
 * parameters, while setEvent(String, Map) reshapes only first_purchase parameters.
 */
package com.quasarel.plugin.analysis.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.IStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class staPlugin implements IStatistics {
    private boolean isActive = true;
    /**
     * This field stays null until initWithKeyAndChannelId runs. Three reporting methods test it
     * before sending anything.
     */
    Context mApplicationContext = null;
    /**
     * Loaded at init. When it is empty, this plugin never calls init or start on AppsFlyerLib.
     */
    String mDevKey = "";

    private String LOG_TAG = "AppsFlyer";
    /**
     * setEvent(String, Map) remaps this event to AppsFlyer revenue fields.
     */
    public static final String EVENT_FIRST_PURCHASE = "first_purchase";

    /**
     * The Activity is ignored, and nothing is set up until initWithKeyAndChannelId is called.
     */
    public staPlugin(Activity helper) {
    }

    public staPlugin() {
    }

    @Override
    public void initWithKeyAndChannelId(Context context, String key, String value) {
        // The context is stored before the dev-key check, so the null-context guards below also
        // pass when no key is configured.
        mApplicationContext = context;
        mDevKey = PlatformConfig.getInstance().getData("AppsFlyerDevKey", "");
        if (mDevKey != null && !mDevKey.equals("")) {

            //关闭Appsflyer检测错误日志
            AppsFlyerLib.getInstance().setDebugLog(false);

            // 关闭Appsflyerr采集IMEI
            AppsFlyerLib.getInstance().setCollectIMEI(false);

            //关闭AppsFlyer采集AndroidID
            AppsFlyerLib.getInstance().setCollectAndroidID(false);

            //Initialize the SDK
            AppsFlyerLib.getInstance().init(mDevKey, conversionListener, x.app());
            // start comes after init, which supplies the dev key and conversionListener. init is
            // given x.app(), while start is given the passed context.
            AppsFlyerLib.getInstance().start(context);

            // 注册 Google 支付回调校验回调监听
            AppsFlyerLib.getInstance().registerValidatorListener(mApplicationContext, new AppsFlyerInAppPurchaseValidatorListener() {
                public void onValidateInApp() {
                    WWTLogUtil.d( "AppsFlyer:Purchase validated successfully");
                }

                public void onValidateInAppFailure(String error) {
                    WWTLogUtil.e( "AppsFlyer:onValidateInAppFailure called: " + error);
                }
            });

            WWTLogUtil.d("AppsFlyer:initWithKeyAndChannelId:" + key + ":" + value);

            //用户主动设置，则采用用户设置的
            String userId = AppsFlyerProperties.getInstance().getString("AppUserId");
            if (TextUtils.isEmpty(userId)) {//未设置，则避免采用游戏配置的相同的 DeviceId 函数
                userId = AppUtil.getInstance(mApplicationContext).getDataFromFile("TSGlobalAFUserId.cfg", "AppsFlyerUserID", "");
                if (TextUtils.isEmpty(userId)) {
                    String uid = UUID.randomUUID().toString();
                    AppUtil.getInstance(mApplicationContext).saveDataToFile("TSGlobalAFUserId.cfg", "AppsFlyerUserID", uid, 0);
                    AppsFlyerLib.getInstance().setCustomerUserId(uid);
                } else {
                    // 设置用户Id，便于归纳去重数据
                    AppsFlyerLib.getInstance().setCustomerUserId(userId);
                }
            }

            // The AppsFlyer id is written only when the file has no value yet, so a cached id is
            // never refreshed.
            String afuserId = AppUtil.getInstance(mApplicationContext).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
            if (TextUtils.isEmpty(afuserId)) {
                String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(mApplicationContext);
                AppUtil.getInstance(mApplicationContext).saveDataToFile("TSGlobalAFId.cfg", "AppsFlyerID", appsFlyerUID, 0);
            }
        }
    }

    @Override
    public void setRegisterWithAccountID(String userId) {
        WWTLogUtil.d("AppsFlyer:setRegisterWithAccountID:" + userId);
    }

    @Override
    public void setLoginSuccessBusiness(String userId) {
        WWTLogUtil.d("AppsFlyer:setLoginSuccessBusiness:" + userId);
    }


    @Override
    public void setPaymentStart(String products_id, String products_name, String money,
                                String price, String currencyType,String userInfo) {

        WWTLogUtil.d("AppsFlyer:setPaymentStart:" + money + ":" + price + ":" + currencyType + ":" + userInfo);
    }

    @Override
    public void setPayment(String products_id, String products_name, String money,
                           String price, String currencyType, String payChannel,Map<String, String> mapInfo) {
        WWTLogUtil.d("AppsFlyer:setPayment:" + money + ":" + price + ":" + currencyType + ":" + payChannel);

        // This guard covers the case where init was never called. No event is sent and the caller
        // gets no signal beyond the error log.
        if (mApplicationContext == null) {
            WWTLogUtil.e("AppsflyerPlatform:setEvent: af_purchase ---fail---ApplicationContext is null");
            return;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", payChannel);
        eventValue.put("af_content_type", price);
        eventValue.put("af_content_id", money);
        eventValue.put("af_currency", currencyType);
        // The outcome, including the error code and message on failure, goes only to the log
        // through this listener. setPayment itself returns nothing.
        AppsFlyerLib.getInstance().logEvent(mApplicationContext, "af_purchase", eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                WWTLogUtil.d("Purchase event sent successfully.");
            }

            @Override
            public void onError(int i, String s) {
                WWTLogUtil.d("Appsflyer, purchase event sent failed. code: " + i + ", error: " + s);
            }
        });
    }

    /**
     * Unlike setPayment, this method passes the receipt and currency to AppsFlyer's purchase
     * validation rather than logging a plain event. The validation result reaches the listener
     * registered at init.
     */
    public void sendGooglePaymentEvent(String products_id, String products_name, String money,
                                       String price, String currencyType, String receipt) {
        WWTLogUtil.d("Appsflyer send validateAndLogInAppPurchase.");

        if (mApplicationContext == null) {
            WWTLogUtil.e("AppsflyerPlatform:setEvent: af_purchase ---fail---ApplicationContext is null");
            return;
        }

        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("af_revenue", receipt);
        eventValue.put("af_content_type", price);
        eventValue.put("af_content_id", money);
        eventValue.put("af_currency", currencyType);
        //使用 Google 校验回调的验证数据，因传入数据除了金额，货币，其余内容对结果无影响，所有这里传入所有字段
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(mApplicationContext,
                null,
                null,
                null,
                receipt,
                currencyType,
                eventValue);
    }

    /**
     * Examples: "roleUpLevel" at role level 100 sends af_level_achieved with af_level 100, while
     * level 99 sends nothing. "Registration" sends af_complete_registration. "newRole_finishguide"
     * sends af_tutorial_completion. Any other id is sent under its own name with an empty map.
     * event_id must be non-null.
     */
    @Override
    public void setEvent(String event_id) {
        String eventName = "";
        if (mApplicationContext == null) {
            WWTLogUtil.e("AppsflyerPlatform:setEvent: " + event_id + " ---fail---ApplicationContext is null");
            return;
        }

        Map<String, Object> pram = new HashMap<String, Object>();

        if (event_id.equals("roleUpLevel")) {
            //角色升级
            WWTLogUtil.d("Appsflyer send level event start.");
            // Without user data, nothing is sent for roleUpLevel. With user data, only the six
            // levels listed below produce an event.
            if (WWTProxyConfig.getInstance().getUserData() != null) {
                pram.put("af_level", WWTProxyConfig.getInstance().getUserData().getUser_roleLevel());
                if (WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 65 ||
                        WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 100 ||
                        WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 170 ||
                        WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 230 ||
                        WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 260 ||
                        WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 300) {
                    WWTLogUtil.d("Appsflyer sendEvent " + "af_level_achieved");
                    AppsFlyerLib.getInstance().logEvent(mApplicationContext, "af_level_achieved", pram, new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            WWTLogUtil.d("Appsflyer, event sent successfully.");
                        }

                        @Override
                        public void onError(int i, String s) {
                            WWTLogUtil.d("Appsflyer, event sent failed.");
                        }
                    });
                }
            }
            // This return keeps roleUpLevel from falling through to the generic logEvent below
            // with an empty event name.
            return;
        } else if (event_id.equals("Registration")) {
            eventName = "af_complete_registration";
            pram.put("af_registration_method", "Registration");
        } else if (event_id.equals("newRole_finishguide")) {
            pram.put("af_success", "success");
            // The content id and content come from WWTProxyConfig's static getters, read at the
            // moment the event is sent.
            pram.put("af_content_id", WWTProxyConfig.getContentId());
            pram.put("af_content", WWTProxyConfig.getContent());
            eventName = "af_tutorial_completion";
        } else {
            // Unknown ids are passed through unchanged, with an empty parameter map.
            eventName = event_id;
        }

        WWTLogUtil.d("Appsflyer sendEvent " + eventName);
        AppsFlyerLib.getInstance().logEvent(mApplicationContext, eventName, pram, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                WWTLogUtil.d("Appsflyer, event sent successfully.");
            }

            @Override
            public void onError(int i, String s) {
                WWTLogUtil.d("Appsflyer, event sent failed.");
            }
        });
    }

    /**
     * Only first_purchase with a non-null map is reshaped: currencyAmount becomes af_revenue,
     * payChannel becomes af_content_type, orderId becomes af_content_id and currencyType becomes
     * af_currency. Keys missing from pram become null values.
     */
    @Override
    public void setEvent(String event_id, Map<String, Object> pram) {
        Map<String, Object> eventValue = new HashMap<String, Object>();

        if (event_id != null && event_id.equals(EVENT_FIRST_PURCHASE) && pram != null) {
            eventValue.put("af_revenue", pram.get("currencyAmount"));
            eventValue.put("af_content_type", pram.get("payChannel"));
            eventValue.put("af_content_id", pram.get("orderId"));
            eventValue.put("af_currency", pram.get("currencyType"));
        } else {
            // For every other event, or a null map, the caller's own map object is handed to
            // logEvent as it is.
            eventValue = pram;
        }
        WWTLogUtil.d("Appsflyer sendEvent " + event_id + ", eventValue: " + eventValue);
        AppsFlyerLib.getInstance().logEvent(mApplicationContext, event_id, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                WWTLogUtil.d("Appsflyer, event sent successfully.");
            }

            @Override
            public void onError(int i, String s) {
                WWTLogUtil.d("Appsflyer, event sent failed.");
            }
        });
    }

    @Override
    public void exitSdk() {
        WWTLogUtil.d("AppsFlyer:exitSdk:");

    }


    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * As a field initialiser, this listener exists from construction, so init can pass it. Each of
     * its callbacks only logs the attribution data or error it receives.
     */
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            WWTLogUtil.d("Appsflyer:onConversionDataSuccess. message: " + conversionData);
        }

        @Override
        public void onConversionDataFail(String error) {
            WWTLogUtil.d("Appsflyer:onConversionDataFail. message: " + error);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            WWTLogUtil.d("Appsflyer:onAppOpenAttribution. message: " + attributionData);
        }

        @Override
        public void onAttributionFailure(String error) {
            WWTLogUtil.d("Appsflyer:onAttributionFailure. message: " + error);
        }
    };
}
