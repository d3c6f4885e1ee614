/*
 * A single shared object that sits between the game and the login, payment, web-view and dialog
 * components. The game calls it, the host activity forwards its lifecycle events to it, and every
 * outcome goes back to the game through WDSdk's result callback as a result code plus a JSON
 * object. initChannelSDK must run first: it stores the host activity in mActivity, and nearly
 * every later call passes that activity to dialogs, payment clients and web views. pay() and its
 * order listener share mParam. The flags IS_DISPLAYING_LOGIN_PAGE, isOpening and
 * isShowBindPlatformView stop a login page or payment page from opening twice, and hold userBind
 * back until a bind check has run.
 */
package com.quasarel.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.galdevia.sdk.plugin.ui.WapPayProgressDialog;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.recharge.wap.WwtOrderId;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.LanguageUtil;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTPlatform;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.WwtCatchUserInfoActivity;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.listener.XBShareListener;
import com.quasarel.sdk.result.WwtBaseResult;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.PlatformConfig;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.CancelDialog;
import com.quasarel.xb.dialog.XBAgeAppropriateFloatWindow;
import com.quasarel.xb.dialog.XBAgeAppropriateWindow;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;
import com.quasarel.xb.dialog.XBHintDialog;
import com.quasarel.xb.dialog.XBPayWayDialog;
import com.quasarel.xb.dialog.XBSdkPayWebViewDialog;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;
import com.quasarel.xb.dialog.XBSdkWebViewUserDialog;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.platform.FirebaseAnalyzePlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.GoogleReviewPlatform;
import com.quasarel.xb.platform.HuaweiLoginPlatform;
import com.quasarel.xb.platform.NaverGamePlatform;
import com.quasarel.xb.platform.SamsungPayPlatform;
import com.quasarel.xb.sdk.XBGSCountdown;
import com.quasarel.xb.sdk.XBPay;
import com.quasarel.xb.sdk.XBShare;
import com.quasarel.xb.utils.AccountManagementUtil;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only per-session state, such as the last logged-in user, the pending payment and the
 * open-dialog guards. Configuration, login state and user data live in WWTProxyConfig,
 * XBProxyConfig and WDSdk, and the methods here read and write those static fields directly.
 */
public class WWTSDK {

    /**
     * Set from the cached UserData each time handleLoginLogic sees a successful login, and sent
     * back to the game as "uid" in the logout success payload. It keeps its empty default until
     * the first successful login.
     */
    private String mUid = "";

    /**
     * The nickname taken from UserData at the same moment as mUid. The logout success payload
     * reports it under the key "account".
     */
    private String mAccount = "";

    private String mToken = "";

    private String TAG = WWTSDK.class.getSimpleName();

    /**
     * Payment parameters from the most recent pay() call. The order listener reads this field when
     * the server replies, not when pay() ran, and fills in order id, game id, key and orientation
     * on this same object before handing it to a billing path.
     */
    private WDPayParam mParam = null;

    /**
     * Created on the first call to getInstance and returned unchanged by every later call.
     */
    private static WWTSDK instance = null;

    // 是否处于调试模式
    private static boolean debugMode = false;

    /**
     * Host activity, assigned in initChannelSDK from WDSdk. Permission requests, payment setup,
     * dialogs and web views all receive this reference, so calling them before initChannelSDK
     * passes null.
     */
    private Activity mActivity;

    /**
     * Set when toPay opens the payment web view and cleared only by that dialog's close listener.
     * While it is true, further toPay calls return at once.
     */
    boolean isOpening = false;

    /**
     * Written only by the userBindCheck reply: true when the server does not report is_bind == 1,
     * false when it does. userBind shows the bind screen only while this is true, so userBind does
     * nothing before the first check completes.
     */
    boolean isShowBindPlatformView = false;

    /**
     * Private so that instances come only from getInstance.
     */
    private WWTSDK() {

    }

    /**
     * Lazy creation: the first caller builds the instance and later callers get the same object.
     */
    public static WWTSDK getInstance() {
        if (instance == null) {
            instance = new WWTSDK();
        }
        return instance;
    }

    /**
     * Has no body, so calling it has no effect. The same holds for attachBaseContext, init,
     * onRestart and onConfigurationChanged.
     */
    public void applicationOnCreate(Context app) {

    }

    public void attachBaseContext(Context base) {

    }

    /**
     * Asks for the notification permission only on API 33 and above. It asks only when the
     * permission is not yet granted and the rationale check returns false. When the rationale
     * check returns true, no prompt is shown. The request uses its own request code, which
     * onRequestPermissionsResult here does not match, because that method only handles
     * REQUEST_WRITE_PERMISSION_CODE.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (mActivity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // The user has declined before; no request is made here.
            } else {
                // Directly ask for the permission
                ActivityCompat.requestPermissions(mActivity,
                        new String[] { Manifest.permission.POST_NOTIFICATIONS },
                        1000001);
            }
        }
    }

    public void init() {

    }

    /**
     * 初始化
     *
     */
    public void initChannelSDK() {
        // 渠道初始化SDK
        // 调试模式
        debugMode = Boolean.valueOf(PlatformConfig.getInstance().getData("DEBUG_MODE", String.valueOf(debugMode)));
        // The DEBUG_MODE string read just above is parsed with Boolean.valueOf, so only "true" in
        // any letter case enables debug logging. When the key is absent, the field's current value
        // is used as the default.
        WWTLogUtil.setIsDebugMode(debugMode);
        // DcLogUtil debug output is switched on regardless of the DEBUG_MODE setting.
        DcLogUtil.setIsDebugMode(true); // debug
        // Must come before everything below, since the file store, language lookup, platform init
        // and every payment client take mActivity.
        mActivity = WDSdk.getInstance().getActivity();

        // The stored flag defaults to "false", so an install with no stored value goes through the
        // first-open branch.
        String is_first_open = AppUtil.getInstance(mActivity).getDataFromFile("accountFirstOpenFile.cfg", "is_first_open", "false");
        Log.d("WWTSDK", "initChannelSDK, isFirstOpen :" + is_first_open);
        // Null, empty or "false" all count as a first open. Writing "true" straight away means the
        // first_open event is sent only while the stored value is not yet "true".
        if (is_first_open == null || is_first_open.equals("") || is_first_open.equals("false") ) {
            Log.d("WWTSDK", "initChannelSDK, first open.");
            //如果是第一次打开，则isFirstOpen置为true
            AppUtil.getInstance(mActivity).saveDataToFile("accountFirstOpenFile.cfg", "is_first_open", "true", Context.MODE_PRIVATE);
            //上报首次打开
            WwtStatistics.getInstance().setEvent("first_open");
        }

        // 初始化语言
        onChangeAppLanguage();

        // The first exception thrown by any step in this block skips the remaining setup steps.
        // Control still reaches askNotificationPermission after the catch.
        try {
            WWTLogUtil.d("isDebug :" + WWTProxyConfig.isDebugMode());

            // The core platform is set up before any payment channel or social login.
            WWTPlatform.getInstance().initSDK(mActivity);

            // google initialization payment SDK
            String isGooglePay = PlatformConfig.getInstance().getData("IS_GOOGLE_PAY", "false");
            // Each payment channel is switched on by its own config key holding exactly "true".
            // The default "false" leaves the channel without a listener.
            if (isGooglePay != null && !isGooglePay.equals("") && isGooglePay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize Google Pay.");
                // Success goes through paySuccess. Failure sends CODE_PAY_FAILURE with a fixed
                // message, and the error code and text from the client are not passed on.
                XBPay.getInstance().googleInit(mActivity, new GoogleInterface.GooglePayListener() {
                    @Override
                    public void success(int resultCode, WDPayParam param) {
                        // 支付成功
                        paySuccess(param);
                    }

                    @Override
                    public void failed(int errorCode, String msg) {
                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE,StringUtil.toJSON("{msg:'支付失败'}"));
                    }
                });
            }

            String isOneStorePay = PlatformConfig.getInstance().getData("IS_ONES_PAY", "false");
            // This channel also needs ONES_PUBLIC_KEY. When the key is empty, an error is logged
            // and init is skipped, while the other channels continue.
            if (isOneStorePay != null && !isOneStorePay.equals("") && isOneStorePay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize OneStore Pay.");
                String onesPublicKey = PlatformConfig.getInstance().getData("ONES_PUBLIC_KEY", "");
                if (onesPublicKey == null || onesPublicKey.equals("")) {
                    DcLogUtil.e("WWTSDK:Pay: Initialize OneStore Pay failed.");
                } else {
                    // Success goes through paySuccess, and failure sends the same fixed
                    // CODE_PAY_FAILURE message as the googleInit listener.
                    XBPay.getInstance().oneStoreInit(mActivity, onesPublicKey, new OneStoreInterface.OneStorePayListener() {
                        @Override
                        public void success(WDPayParam param) {
                            paySuccess(param);
                        }

                        @Override
                        public void failed(int errorCode, String result) {
                            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE,StringUtil.toJSON("{msg:'支付失败'}"));
                        }
                    });
                }
            }

            String isSamsungPay = PlatformConfig.getInstance().getData("IS_SAMSUNG_PAY", "false");
            if (isSamsungPay != null && !isSamsungPay.equals("") && isSamsungPay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize Samsung Pay.");
                // This channel reports through a single result method instead of separate success
                // and failure methods.
                XBPay.getInstance().samsungInit(mActivity, new SamsungPayPlatform.SamsungPayListener() {
                    @Override
                    public void result(int code, String message, WDPayParam param) {
                        // Only code 0 is treated as success. Any other code is only logged, so the
                        // game receives no failure callback from this channel.
                        if(code == 0) {
                            paySuccess(param);
                        }
                        DcLogUtil.d("Samsung， result：code: " + code + ", message: " + message);
                    }
                });
            }

            String isHuaweiPay = PlatformConfig.getInstance().getData("IS_HUAWEI_PAY", "false");
            // Here only equals("true") is checked, which also rejects null and empty values.
            if(isHuaweiPay != null && isHuaweiPay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize Huawei Pay.");
                // Success is passed to paySuccess. failed() only writes a log line and sends
                // nothing to the game.
                XBPay.getInstance().huaweiInit(mActivity, new HuaweiInterface.HuaweiPayListener() {
                    @Override
                    public void success(int code, WDPayParam param) {
                        paySuccess(param);
                        DcLogUtil.d("Huawei pay, result：code: " + code + ", param: " + param);
                    }

                    @Override
                    public void failed(int errorCode, String msg) {
                        DcLogUtil.d("Huawei, result：code: " + errorCode + ", message: " + msg);
                    }
                });
            }

            // 初始化 FB
            String is_open_facebook = PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false");
            // The Facebook SDK is set up only when IS_OPEN_FACEBOOK is "true". The lifecycle
            // forwards below call FBOpenApi whatever this flag is.
            if (is_open_facebook != null && !is_open_facebook.equals("") && is_open_facebook.equals("true")) {
                FBOpenApi.getInstance().initSdk(mActivity);
            }

            String naver_clientId = PlatformConfig.getInstance().getData("NAVERGANE_CLIENT_ID", "");
            String naver_secret = PlatformConfig.getInstance().getData("NAVERGAME_SECRET", "");
            String naver_loungeId = PlatformConfig.getInstance().getData("NAVERGAME_LOUNGE_ID", "");
            // All three values must be non-empty. If any one is missing, init is skipped, and
            // startHome and onDestroy still call NaverGamePlatform.
            if (naver_clientId != null && !naver_clientId.equals("") && naver_secret != null && !naver_secret.equals("") && naver_loungeId != null && !naver_loungeId.equals("")) {
                NaverGamePlatform.init(mActivity, naver_loungeId, naver_clientId, naver_secret);
            }

        } catch (Exception e) {
            // The exception is only printed and nothing is reported to the game.
            e.printStackTrace();
        }

        // Need to ask permission for android 13 and higher for sending notification
        askNotificationPermission();
    }
    /**
     * google应用内评价
     */
    public void googleReview() {
        // Runs only when IS_OPEN_GOOGLE_REVIEW is "true", and builds a new GoogleReviewPlatform on
        // each call.
        WWTLogUtil.d("WWTSDK, googleReview state.");

        String is_open_google_review = PlatformConfig.getInstance().getData("IS_OPEN_GOOGLE_REVIEW", "false");
        if (is_open_google_review != null && is_open_google_review.equals("true")) {
            GoogleReviewPlatform googleReviewPlatform = new GoogleReviewPlatform();
            googleReviewPlatform.googleReview(mActivity);
        }
    }

    /**
     * 查询google是否有消耗性商品未发货
     */
    public void googleQueryPurchase() {
        // Delegates the check for unfinished purchases to XBPay. Any purchase it finds arrives
        // through the listener registered in initChannelSDK.
        XBPay.getInstance().googleQueryPurchase();
    }

    /**
     * Shared success path for the payment listeners. A null param is turned into CODE_PAY_FAILURE
     * instead of a success.
     */
    private void paySuccess(WDPayParam param) {
        if (param == null) {
            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE,StringUtil.toJSON("{msg:'支付失败'}"));
            return;
        }
        String uid = param.getUid();
        String orderId = param.getOrderID();
        String serverId = param.getServerId();
        String roleId = param.getRoleId();

        // Builds the success payload from five fields of param: uid, orderid, productID, server_id
        // and roleid.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("orderid", orderId);
            object.put("productID", param.getProductId());
            object.put("server_id", serverId);
            object.put("roleid", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // reportPaySuc runs before the game callback, the same order reciveWalllet uses on its
        // success path.
        WDSdk.getInstance().reportPaySuc();
        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_SUCCESS, object);
    }

    /**
     * 处理登陆逻辑
     *
     * @param wwtLoginResult
     */
    private void handleLoginLogic(WwtLoginResult wwtLoginResult) {
        // The login type is read before anything else because both result branches choose their
        // event name from it.
        String loginType = UserDateCacheUtil.getLoginType(WDSdk.getInstance().getActivity());
        // The progress bar is hidden and logout mode cleared for every result code, including
        // codes the switch does not handle.
        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
        WWTProxyConfig.setLogoutMode(false);

        // Only 1 (success) and -1 (failure) are handled. Any other code gets only the resets above
        // and no callback to the game.
        switch (wwtLoginResult.getCode()) {
            // 登录成功
            case 1:
                // All SDK dialog activities are closed first, so the success UI below starts from
                // a clean screen.
                WWTBaseDialog.closeAllActivity();

                // Login state is set only when user info is present. The success callback below
                // fires even when it is null.
                if(wwtLoginResult.getUserInfo() != null) {
                    WWTProxyConfig.setLoginState(true);
                }

                XBAgeAppropriateWindow.getInstance().showHealthTip();

                Calendar current = Calendar.getInstance();
                int yearNow = current.get(Calendar.YEAR);
                int monthNow = current.get(Calendar.MONTH) + 1;
                int dayNow = current.get(Calendar.DAY_OF_MONTH);

                // The bind prompt opens only when email binding is enabled and the account has
                // neither an email nor a third-party binding. Otherwise the floating ball is
                // created, but only when review is 0. The two never appear together after one
                // login.
                if (WWTProxyConfig.IsopenBindEmail == true && WWTProxyConfig.IsbindEmail == false && WWTProxyConfig.IsBindThirdPlatform == false) {
                    // 请求绑定邮箱
                    WWTProxyConfig.IS_GAME_TO_BIND = false;
                    // IS_GAME_TO_BIND false marks that this bind screen was opened by the login
                    // flow, whereas userBind sets it to true.
                    XBBindPlatformActivity.getInstance().show();

                } else if (WWTProxyConfig.review == 0){
                    // 显示悬浮球默认状态
                    XBFloatWindow.getInstance().onCreate(mActivity);

                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                }

                // A new-user flag of "1" sends the Registration event before the login success
                // report.
                if (WWTProxyConfig.getInstance().getUserData().getNewuser().equals("1")) {
                    WwtStatistics.getInstance().setEvent("Registration");
                }

                // The login success is reported to WDSdk before the game callback fires.
                WDSdk.getInstance().reportLoginSuc();
                // 统一的登录结果回调方法
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGIN_SUCCESS, wwtLoginResult.getUserInfo());

                // mUid and mAccount are refreshed here so that a later logout can report who
                // logged out. If userData is null, they keep their previous values and the event
                // log below gets an empty uid.
                UserData userData = WWTProxyConfig.getInstance().getUserData();
                String uid = "";
                if (userData != null) {
                    uid = userData.getUid();
                    mUid = uid;
                    mAccount = userData.getNickname();
                }

                // The numbered types each send their own success event and always show the
                // countdown. The default branch shows the countdown only when the bind prompt
                // above was not needed. For example, with bind email enabled and both bind flags
                // false, the countdown is skipped. With bind email off, the countdown is shown
                // only if JYSL_SAVE_USERINFO is false.
                switch (loginType) {
                    case "2":
                        WWTLogUtil.d("success FBLogin log");
                        WWTHttpUtil.getEventLog("succ_FBlogin_event",uid, null);
                        XBGSCountdown.getInstance().showCountdown();// show countdown
                        break;
                    case "6":
                        WWTLogUtil.d("success GoogleLogin log");
                        WWTHttpUtil.getEventLog("succ_GGlogin_event", uid, null);
                        XBGSCountdown.getInstance().showCountdown();// show countdown
                        break;
                    case "7":
                        WWTLogUtil.d("success NaverGameLogin log");
                        WWTHttpUtil.getEventLog("succ_NGLogin_event",uid, null);
                        XBGSCountdown.getInstance().showCountdown();// show countdown
                        break;
                    case "8":
                        WWTLogUtil.d("success KakaoLogin log");
                        WWTHttpUtil.getEventLog("succ_KKLogin_event",uid, null);
                        XBGSCountdown.getInstance().showCountdown();// show countdown
                        break;
                    case "9":
                        WWTLogUtil.d("success AppleLogin log");
                        WWTHttpUtil.getEventLog("succ_Alogin_event",uid, null);
                        XBGSCountdown.getInstance().showCountdown();// show countdown
                        break;
                    default:
                        WWTLogUtil.d("success wdlogin log");
                        WWTHttpUtil.getEventLog("succ_WDlogin_event", uid, null);
                        if ((!WWTProxyConfig.IsopenBindEmail && !XBProxyConfig.JYSL_SAVE_USERINFO) || (WWTProxyConfig.IsopenBindEmail && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform))) {
                            XBGSCountdown.getInstance().showCountdown();// show countdown
                        }
                        break;
                }

                break;

            // 登录失败
            case -1:
                // Failure events are sent with a null uid, because no user data exists for a
                // failed login.
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGIN_FAILURE, StringUtil.toJSON("{msg:'登录失败'}"));

                switch (loginType) {
                    case "2":
                        WWTLogUtil.d("fail FBlogin log");
                        WWTHttpUtil.getEventLog("fail_FBlogin_event",null, null);
                        break;
                    case "6":
                        WWTLogUtil.d("fail Googlelogin log");
                        WWTHttpUtil.getEventLog("fail_GGlogin_event",null, null);
                        break;
                    case "7":
                        WWTLogUtil.d("fail NaverGameLogin log");
                        WWTHttpUtil.getEventLog("fail_NGLogin_event",null, null);
                        break;
                    case "8":
                        WWTLogUtil.d("fail KakaoLogin log");
                        WWTHttpUtil.getEventLog("fail_KKLogin_event",null, null);
                        break;
                    case "9":
                        WWTLogUtil.d("fail AppleLogin log");
                        WWTHttpUtil.getEventLog("fail_Alogin_event",null, null);
                        break;
                    default:
                        WWTLogUtil.d("fail wdlogin log");
                        WWTHttpUtil.getEventLog("fail_WDlogin_event",null, null);
                        break;
                }
                break;

        }
    }

    /**
     * 登录
     * WDSdk.getInstance().login();
     *
     */
    public void login() {
        // Stops a second login page while one is open. The native path clears the flag in its
        // callback, and the web path clears it only in onLoginSuccess.
        if (XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE) {
            WWTLogUtil.d("WWTSDK:login. IS_DISPLAYING_LOGIN_PAGE: TRUE");
            return;
        }
        XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE = true;

        // 禁书包使用h5登录
        if (WWTProxyConfig.IS_BAN_SHU_PKG) {
            // When IS_BAN_SHU_PKG is set, login goes through the H5 web view instead of the
            // platform.
            vietnamLogin();
            return;
        }

        // handleLoginLogic runs before the guard flag is cleared, so a login() call made from
        // inside that handling is still blocked.
        WWTPlatform.getInstance().login(mActivity, new WwtCallBack<WwtLoginResult>() {
            @Override
            public void onCallback(WwtLoginResult wwtLoginResult) {
                WWTLogUtil.d("WWTSDK:quickLogin. result: " + wwtLoginResult);
                handleLoginLogic(wwtLoginResult);

                XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE = false;
            }
        });
    }

    /**
     * 发送礼包
     */
    public void sendGift() {
        // A gift is sent only when WDSdk holds user data, using that user's uid.
        if (WDSdk.getInstance().getUserData() != null && !WDSdk.getInstance().getUserData().equals("")) {
            String uid = WDSdk.getInstance().getUserData().getUid();
            WWTHttpUtil.sendGift(mActivity, uid);
        }
    }

    /**
     * 切换账号
     * WDSdk.getInstance().logout();
     *
     */
    public void logout() {
        // Mark that the account is being switched
        XBProxyConfig.IS_SWITCH_ACCOUNT = true;

        // IS_SWITCH_ACCOUNT is set before the platform logout starts and is not cleared anywhere
        // here.
        WWTPlatform.getInstance().logout(mActivity, new WwtCallBack<WwtBaseResult>() {
            @Override
            public void onCallback(WwtBaseResult result) {
                // On success, login state, the third-party bind flag and logout mode are reset,
                // and the game gets the uid and account from the last login. For game type "h5",
                // login starts again at once. The countdown and floating ball are then removed. A
                // code of -1 sends a failure, and any other code is ignored.
                switch (result.getCode()) {
                    case 1:
                        WWTProxyConfig.setLoginState(false);
                        WWTProxyConfig.IsBindThirdPlatform = false;
                        WWTProxyConfig.setLogoutMode(true);
                        // 统一的注销回调方法
                        JSONObject object = new JSONObject();
                        try {
                            object.put("uid", mUid);
                            object.put("account", mAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGOUT_SUCCESS, object);
                        if (WWTProxyConfig.getGametype().equals("h5")) {
                            login();
                        }

                        XBGSCountdown.getInstance().closeCountdown();
                        XBFloatWindow.getInstance().onDestroy();
                        break;
                    case -1:
                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGOUT_FAILURE, StringUtil.toJSON("{msg:'注销失败'}"));
                        break;

                }
            }
        });
    }

    /**
     * Handles a payment result that arrives as Intent extras through onNewIntent. A missing
     * walletcode defaults to 0, which matches neither case, so such intents are dropped.
     */
    public void reciveWalllet(Intent data) {
        if (data == null) {
            return;
        }
        Bundle wallet = data.getExtras();
        if (data == null || wallet == null) {
            return;
        }
        int walletcode = wallet.getInt("walletcode", 0);
        String walletmsg = wallet.getString("walletmsg", "");
        // walletmsg is passed through StringUtil.toJSON in both branches. Success additionally
        // calls reportPaySuc first.
        switch (walletcode) {
            case WWTResultCallback.CODE_PAY_SUCCESS:// 成功
                WDSdk.getInstance().reportPaySuc();
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_SUCCESS, StringUtil.toJSON(walletmsg));
                break;
            case WWTResultCallback.CODE_PAY_FAILURE:// 失败
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, StringUtil.toJSON(walletmsg));
                break;
        }
    }

    /**
     * 支付
     * @param act
     * @param param
     */
    public void pay(final Activity act, final WDPayParam param) {
        // With no logged-in user, the payment is dropped and login starts instead, so the game
        // must call pay again after logging in.
        if (WDSdk.getInstance().getUserData() == null) {
            login();
            return;
        }
        // 点击太快
        if(FastClickUtils.isFastClick()) {
            return;
        }
        // Stored in a field so the order listener, which runs later, can fill in the server-side
        // values.
        mParam = param;

        // The listener must be registered before getOrder at the end of this method, or the order
        // reply would have no handler.
        WWTProxyConfig.setOrderListener(new WWTListener.onOrderListener() {

            @Override
            public void onFinished(int code, JSONObject jsobj) {

                // Closes the progress dialog opened right after getOrder, for both success and
                // failure replies.
                WapPayProgressDialog.closeSecDialog();
                if (code == 1) {
                    DcLogUtil.d("获取订单成功---message: " + jsobj);

                    // The server's order id is written into mParam, so every billing path below
                    // carries it.
                    String orderid = jsobj.optString("orderid", "");
                    mParam.setOrderID(orderid);
                    String uid = jsobj.optString("uid", "");
                    String product_id = jsobj.optString("product_id", "");
                    String app_product_id = "";

                    // The store product id comes from the reply and falls back to
                    // param.getApplePrdId() when absent or empty. For example, a reply without
                    // app_product_id and a param id "gem_100" bills "gem_100".
                    if (jsobj.has("app_product_id")) {
                        app_product_id = jsobj.optString("app_product_id", "");
                    }
                    if (app_product_id == null || app_product_id.equals("")) {
                        app_product_id = param.getApplePrdId();
                    }

                    // Game id, secret key and orientation are copied from WWTProxyConfig into the
                    // payment parameters just before billing.
                    mParam.setGameId(WWTProxyConfig.getGameId());
                    mParam.setGameKey(WWTProxyConfig.getSecretKey());
                    mParam.setOrientation(WWTProxyConfig.getOrientation());

                    FirebaseAnalyzePlatform.getInstance(mActivity).checkIsRoleFirstPay(param.getRoleId());

                    // isSwitchPayWay defaults to 0 and payWay to an empty array. A present but
                    // non-integer isSwitchPayWay throws, and the exception is rethrown as
                    // RuntimeException.
                    JSONArray payWayArray = new JSONArray();
                    int isSwitchPayWay = 0;
                    try {
                        if (jsobj.has("isSwitchPayWay")) {
                            isSwitchPayWay = jsobj.getInt("isSwitchPayWay");
                        }
                        if (jsobj.has("payWay")) {
                            payWayArray = jsobj.getJSONArray("payWay");
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // When the server sets isSwitchPayWay to 1, the choice of payment method moves
                    // to XBPayWayDialog with the server's list, and the partner switch below is
                    // skipped.
                    if (isSwitchPayWay == 1) {
                        XBPayWayDialog wayDialog = new XBPayWayDialog(mActivity, payWayArray);
                        wayDialog.setParam(uid, mParam, app_product_id);
                        wayDialog.show();
                        return;
                    }

                    // This read defaults to "1", while the read below pay() defaults to "". With
                    // Ts_Partner unset, billing takes the "1" branch but the order was sent with
                    // an empty pay channel.
                    String partner = PlatformConfig.getInstance().getData("Ts_Partner", "1");
                    // "1" and any unknown partner go to googlePay, "133" to samsungPay and "134"
                    // to oneStorePay.
                    switch (partner) {
                        case "1":
                            XBPay.getInstance().googlePay(app_product_id, mParam);
                            break;
                        case "133":
                            XBPay.getInstance().samsungPay(app_product_id, mParam);
                            break;
                        case "134":
                            XBPay.getInstance().oneStorePay(app_product_id, mParam, XBPay.IMMEDIATE_WITH_TIME_PRORATION);
                            break;
                        // An unknown partner still goes to googlePay, and the user also sees a
                        // toast.
                        default:
                            XBPay.getInstance().googlePay(app_product_id, mParam);
                            ToastUtil.showMessage(mActivity, "This version does not support the current payment method.");
                            break;
                    }
                } else {
                    // Any code other than 1 reports CODE_PAY_FAILURE with a fixed message and
                    // starts no billing.
                    try {
                        WWTLogUtil.d("获取订单失败---code: " + code);

                        JSONObject message = new JSONObject("{\"msg\":\"获取订单失败\"}");
                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, message);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }

            }
        });

        // Pay way and channel are set before the order request so that they go to the server with
        // it. The channel is the raw Ts_Partner value.
        mParam.setPayWay("2");
        String partner = PlatformConfig.getInstance().getData("Ts_Partner", "");
        mParam.setPayChannel(partner);

        // The uid is taken from WDSdk's user data at request time. The progress dialog shown here
        // is closed by the order listener.
        if (WDSdk.getInstance().getUserData() != null) {
            mParam.setUid(WDSdk.getInstance().getUserData().getUid());

            WWTHttpUtil.getOrder(mActivity, mParam.getUid(), WDSdk.getInstance().getOnEnterRoleInfo(), mParam);
            WapPayProgressDialog.showSecDialog(WDSdk.getInstance().getActivity());
        }
    }


    /**
     * Besides forwarding to FBOpenApi, each resume checks whether any stored order is still
     * unfinished.
     */
    public void onResume() {
        FBOpenApi.getInstance().onResume();
        // 检查是否有未完成的订单
        WwtOrderId.checkOderIdStatus();
    }

    /**
     * onStart, onStop and onPause only forward to FBOpenApi.
     */
    public void onStart() {
        FBOpenApi.getInstance().onStart();
    }

    public void onStop() {
        FBOpenApi.getInstance().onStop();
    }

    public void onRestart() {

    }

    /**
     * Payment results delivered as a new intent are handled by reciveWalllet.
     */
    public void onNewIntent(Intent intent) {
        reciveWalllet(intent);
    }

    public void onPause() {
        FBOpenApi.getInstance().onPause();
    }

    /**
     * Releases the NaverGame, Facebook, floating-ball and age-appropriate float windows. The
     * countdown and web-view dialogs are not touched here.
     */
    public void onDestroy() {
        NaverGamePlatform.onFinish();
        FBOpenApi.getInstance().onDestroy();
        XBFloatWindow.getInstance().onDestroy();
        XBAgeAppropriateFloatWindow.getInstance().onDestroy();
    }

    /**
     * The two one-tap request codes go only to GoogleLoginPlatform. Every other code is offered to
     * FBOpenApi, the floating ball and HuaweiLoginPlatform in that order, and each receives the
     * same arguments.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WWTLogUtil.i("requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
        // Google 登录回调
        if(requestCode == XBProxyConfig.REQUEST_CODE_ONE_TAP || requestCode == XBProxyConfig.REQUEST_CODE_SING_UP_ONE_TAP) {
            GoogleLoginPlatform.getInstance().handleSignInResult(requestCode, resultCode, data);
        } else {
            FBOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
            XBFloatWindow.getInstance().onActivityResult(requestCode, resultCode, data);

            // 华为登录回调
            HuaweiLoginPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration config) {

    }

    /**
     * The back key is always consumed by returning true. Without the CP-exit setting, the SDK's
     * exit confirmation opens. With it, the game gets CODE_RETURN_GAME with uid and passport, or
     * an empty object when no user is logged in. Other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果有配置，让CP来处理(返回)退出/不退出弹框
            if (!WDSdk.getInstance().isCpExitGame()) {
                onExitGame();
            } else {
                JSONObject object = new JSONObject();
                try {
                    if (WDSdk.getInstance().getUserData() != null) {
                        object.put("uid", WDSdk.getInstance().getUserData().getUid());
                        object.put("account", WDSdk.getInstance().getUserData().getPassport());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WWTLogUtil.i("returnGame onKeyDown, keyCode==" + keyCode);
                // 统一的退出回调方法
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_RETURN_GAME, object);
            }
            return true;
        }
        return false;
    }


    /**
     * 打开NaverGame主页
     *
     */
    public void startHome() {
        // Opens the NaverGame home with mActivity. It is called whether or not
        // NaverGamePlatform.init ran in initChannelSDK.
        NaverGamePlatform.startHome(mActivity);
    }

    /**
     * 打开商城界面
     *
     */
    public void openStore() {
        // Stops with a toast when no store URL is configured, and stops silently when no user is
        // logged in.
        WWTLogUtil.d("WWTSDK, openStore state.");

        if (WWTProxyConfig.WEB_STORE_URL.equals("")) {
            ToastUtil.showToast(mActivity, "WEB_STORE_URL is null.");
            return;
        }

        UserData userData = WWTProxyConfig.getInstance().getUserData();
        if (userData == null) {
            WWTLogUtil.d("WWTSDK, openStore. userData is null.");
            return;
        }

        String game_id = WWTProxyConfig.getGameId();
        // The "afid_" prefix is always added, so an unset stored id still gives "afid_".
        String afId ="afid_"+ AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");

        String partnerId = PlatformConfig.getInstance().getData("Ts_Partner", "");
        String partnerType = PlatformConfig.getInstance().getData("Ts_Partner_Type", "");

        // Only nickname and email are Uri.encode'd. The other values, including WEB_STORE_URL
        // after "#/store?storeUrl=", are inserted as they are, so any of them containing "&" or
        // "#" would split the query.
        String wapurl = XBProxyConfig.H5_FLOAT_VIEW_URL
                + String.format("?gameid=%s&uid=%s&uuid=%s&partnerId=%s&partnerType=%s&country=%s&currency=%s&language=%s&nickName=%s&accountType=%s&email=%s&token=%s&sdk_token=%s#/store?storeUrl=%s",
                game_id,
                userData.getUid() , afId,
                partnerId,
                partnerType,
                LanguageUtil.getLocalCountry(),
                LanguageUtil.getLocalCurrency(),
                WWTProxyConfig.GAME_LANGUAGE,
                Uri.encode(userData.getNickname()),
                userData.getAccountType(),
                Uri.encode(userData.getEmail()),
                userData.getSessionid(),
                userData.getSdkToken(),
                WWTProxyConfig.WEB_STORE_URL
                );
        // The URL is set on the dialog before show, and the close listener does nothing.
        XBSdkWebViewDialog.getInstance(mActivity).setWapurl(wapurl);
        WWTLogUtil.d("WWTSDK, openStore. wapUrl: " + wapurl);

        XBSdkWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkWebViewDialog.CloseListener()
        {
            @Override
            public void onClose() {

            }

        });
        XBSdkWebViewDialog.getInstance(mActivity).show();
    }

    /**
     * 退出游戏
     */
    public void onExitGame() {
        // The game ends only through sure(). Any other way of closing the dialog leaves the game
        // running.
        XBHintDialog dialog = new XBHintDialog(mActivity, XBHintDialog.EXIT_GAME);
        dialog.setDialogListener(new XBHintDialog.HintDialogListener() {
            @Override
            public void sure() {
                dialog.dismiss();
                exitGame();
            }
        });
        dialog.show();
    }

    /**
     * finish is null-guarded, but the process is then killed and System.exit called regardless, so
     * nothing after this call runs.
     */
    private void exitGame() {
        if (mActivity != null) {
            mActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 删号
     *  @param uid 删除账号的uid
     */
    public void accountCancel(String uid) {
        // An empty or null uid returns without showing anything.
        DcLogUtil.d("WWTSDK:accountCancel start.");

        if (uid == null || uid.equals("")) {
            DcLogUtil.d("WWTSDK:accountCancel. uid is null");
            return;
        }

        // The title and message are loaded through ResourcesUtil.getMainActivity rather than
        // mActivity, although the dialog itself is built on mActivity.
        String title = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "xb_cancel_account");
        String msg = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "xb_cancel_account_msg");
        GarreNexDialogHelper.createCancelDialog(mActivity, title, msg, new CancelDialog.CancelDialogListener() {
            @Override
            public void sure() {
                // Deletion starts only after the user confirms, in a new AccountManagementUtil
                // created for each confirmation.
                AccountManagementUtil accountManagementUtil = new AccountManagementUtil();
                accountManagementUtil.accountCancel(uid);
            }
        });
    }

    /**
     * toPay
     * @param wapUrl
     */
    public void toPay(String wapUrl) {
        // While a payment page is open, further calls are ignored. The guard is cleared only by
        // the dialog's close listener.
        if (isOpening) return;
        WWTLogUtil.d("XBSdkWebViewDialog show. isOpening==: " + isOpening);
        isOpening = true;

        XBSdkPayWebViewDialog.getInstance(mActivity).setWapurl(wapUrl);
        XBSdkPayWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkPayWebViewDialog.CloseListener()
        {
            @Override
            public void onClose() {
                WWTLogUtil.d("XBSdkWebViewDialog show. isOpening: " + isOpening);
                isOpening = false;
            }
        });
        XBSdkPayWebViewDialog.getInstance(mActivity).show();
    }

    /**
     * 打开客服
     */
    public void openCustomerService() {
        // The same user-data check as openStore, but without the WEB_STORE_URL check.
        WWTLogUtil.d("WWTSDK, openCustomerService state.");

        UserData userData = WWTProxyConfig.getInstance().getUserData();
        if (userData == null) {
            WWTLogUtil.d("XBSdkWebViewDialog show. userData is " + userData);
            return;
        }

        String game_id = WWTProxyConfig.getGameId();
        String afId = "afid_" + AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
        String partnerId = PlatformConfig.getInstance().getData("Ts_Partner", "");
        String partnerType = PlatformConfig.getInstance().getData("Ts_Partner_Type", "");

        // The same query as openStore, without storeUrl, ending in "#/customerService". Country
        // and currency come from com.quasarel.xb.utils.AppUtil instead of LanguageUtil.
        String wapurl = XBProxyConfig.H5_FLOAT_VIEW_URL
                + String.format("?gameid=%s&uid=%s&uuid=%s&partnerId=%s&partnerType=%s&country=%s&currency=%s&language=%s&nickName=%s&accountType=%s&email=%s&token=%s&sdk_token=%s#/customerService",
                game_id,
                userData.getUid() , afId,
                partnerId,
                partnerType,
                com.quasarel.xb.utils.AppUtil.getLocalCountry(),
                com.quasarel.xb.utils.AppUtil.getLocalCurrency(),
                WWTProxyConfig.GAME_LANGUAGE,
                Uri.encode(userData.getNickname()),
                userData.getAccountType(),
                Uri.encode(userData.getEmail()),
                userData.getSessionid(),
                userData.getSdkToken()
        );
        XBSdkWebViewDialog.getInstance(mActivity).setWapurl(wapurl);
        WWTLogUtil.d("WWTSDK, openCustomerService. wapUrl: " + wapurl);

        XBSdkWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkWebViewDialog.CloseListener()
        {
            @Override
            public void onClose() {

            }

        });
        XBSdkWebViewDialog.getInstance(mActivity).show();
    }

    /**
     * 禁书包使用h5登录
     */
    private void vietnamLogin() {
        // No "?" is inserted before "gameid=", so H5_USER_VIEW_URL must already end with the query
        // separator. For example, a base ending "user?" and game id 12 gives
        // "user?gameid=12#/login".
        String gameId = WWTProxyConfig.getGameId();
        String wapurl = XBProxyConfig.H5_USER_VIEW_URL + "gameid=" + gameId + "#/login";
        XBSdkWebViewUserDialog.getInstance(mActivity).setWapurl(wapurl);
        WWTLogUtil.d("WWTSDK, vietnamLogin. wapUrl: " + wapurl);

        // The close listener does nothing, so closing the page leaves IS_DISPLAYING_LOGIN_PAGE
        // set.
        XBSdkWebViewUserDialog.getInstance(mActivity).setCloseListener(new XBSdkWebViewUserDialog.CloseListener()
        {
            @Override
            public void onClose() {
                // nothing...
            }

        });
        XBSdkWebViewUserDialog.getInstance(mActivity).show();
    }

    /**
     * 从h5返回的登录信息
     * @param userInfoStr
     */
    public void onLoginSuccess(String userInfoStr) {
        // Called with the user info from the H5 login page. It clears the login-page guard first,
        // so later login() calls work again.
        WWTLogUtil.d("onLoginSuccess 登录成功并回调");
        XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE = false;

        // Copies uid, username as account, token, review and fb_private as fb_info. Keys missing
        // from the input are left out, and malformed JSON throws RuntimeException before any
        // callback.
        JSONObject object = new JSONObject();
        try {
            JSONObject userInfo = new JSONObject(userInfoStr);
            if (userInfo.has("uid")) {
                object.put("uid", userInfo.getString("uid"));
            }
            if (userInfo.has("username")) {
                object.put("account", userInfo.getString("username"));
            }
            if (userInfo.has("token")) {
                object.put("token", userInfo.getString("token"));
            }
            if (userInfo.has("review")) {
                object.put("review", userInfo.getString("review"));
            }
            if (userInfo.has("fb_private")) {
                object.put("fb_info", userInfo.getString("fb_private"));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // This path bypasses handleLoginLogic, so login state, mUid, the floating ball, the
        // countdown and the login events are not set here.
        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGIN_SUCCESS, object);

        // The health tip is shown and the login web view closed only after the game has been told
        // of the login.
        XBAgeAppropriateWindow.getInstance().showHealthTip();

        // 销毁webview
        XBSdkWebViewUserDialog.getInstance(mActivity).closeWindow();

    }

    /**
     * 通过uid向服务器请求绑定状态
     *
     */
    public void userBindCheck() {
        // The reply's code is ignored. Only data.is_bind == 1 counts as bound. A missing data
        // object or key, or any other value, reports failure and allows userBind.
        WWTHttpUtil.onUserBindCheck(new WWTListener.onUserBindCheckListener() {
            @Override
            public void onFinished(int code, JSONObject message) {
                try {
                    JSONObject data = message.optJSONObject("data");
                    JSONObject object = new JSONObject();
                    // The uid comes from WWTProxyConfig's user data, so this method expects a
                    // logged-in user.
                    object.put("userid", WWTProxyConfig.getInstance().getUserData().getUid());
                    if (data != null && data.has("is_bind") && data.getInt("is_bind") == 1) {
                        object.put("is_bind", 1);
                        isShowBindPlatformView = false;

                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_BIND_CHECK_SUCCESS, object);
                    } else {
                        object.put("is_bind", 0);
                        isShowBindPlatformView = true;

                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_BIND_CHECK_FAILURE, object);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 显示绑定三方平台界面
     */
    public void userBind() {
        // Shows the bind screen only after userBindCheck has reported the account as not bound.
        if (!isShowBindPlatformView) return;

        // Marks that the game, not the login flow, opened the bind screen.
        WWTProxyConfig.IS_GAME_TO_BIND = true;
        XBBindPlatformActivity.getInstance().show();
    }

    /**
     * 游戏设置支持的语言列表
     */
    public void gameSupportLanguages() {
        // Null, empty or "[]" send the callback with a null object. Otherwise the raw configured
        // string is passed as languageConf.
        if (WWTProxyConfig.GAME_LANGUAGES == null || WWTProxyConfig.GAME_LANGUAGES.equals("") || WWTProxyConfig.GAME_LANGUAGES.equals("[]")) {
            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_GAME_SUPPORT_LANGUAGES, null);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("languageConf", WWTProxyConfig.GAME_LANGUAGES);
            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_GAME_SUPPORT_LANGUAGES, object);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * onGameLanguage
     * @param  language 游戏当前显示的语言
     */
    public void onGameLanguage(String language) {
        // A null language is ignored. Any other value is saved to file and set in memory, and the
        // saved value overrides the device language on the next initChannelSDK.
        if (language == null) {
            return;
        }
        AppUtil.getInstance(mActivity).saveDataToFile("XBGameLanguage.cfg", "XBGameLanguage", language, Context.MODE_PRIVATE);
        WWTProxyConfig.GAME_LANGUAGE = language;
    }

    /**
     * onChangeAppLanguage 修改app语言
     */
    private void onChangeAppLanguage() {
        // Builds the default language from the device. For "zh", the country is added, for example
        // "zh-CN", and HK, TW and MO all map to "zh-TW". Other languages, such as "en", are used
        // as they are.
        WWTLogUtil.d("WWTSDK onChangeAppLanguage start.");

        String localLanguage = com.quasarel.xb.utils.AppUtil.getLanguage(mActivity);
        if (localLanguage != null && localLanguage.equals("zh")) {
            String country = com.quasarel.xb.utils.AppUtil.getLocalCountry();
            localLanguage = com.quasarel.xb.utils.AppUtil.getLanguage(mActivity) + "-" + country;
            if (country != null && (country.equals("HK") || country.equals("TW") || country.equals("MO"))) {
                localLanguage = com.quasarel.xb.utils.AppUtil.getLanguage(mActivity) + "-" + "TW";
            }
        }

        WWTLogUtil.d("WWTSDK onChangeAppLanguage. localLanguage: " + localLanguage);
        // A language saved by onGameLanguage takes precedence, and the device value is only the
        // default. A null result falls back to the device value.
        WWTProxyConfig.GAME_LANGUAGE = AppUtil.getInstance(mActivity).getDataFromFile("XBGameLanguage.cfg", "XBGameLanguage", localLanguage);
        if (WWTProxyConfig.GAME_LANGUAGE == null) {
            WWTProxyConfig.GAME_LANGUAGE = localLanguage;
        }
    }

    /**
     * 有关权限的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WWTLogUtil.d("onRequestPermissionsResult requestCode: " + requestCode);

        // Only the write-permission request is handled, and only when its first result is granted.
        if (requestCode == XBProxyConfig.REQUEST_WRITE_PERMISSION_CODE) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UserData userData = WWTProxyConfig.getInstance().getUserData();
                WWTLogUtil.d("onRequestPermissionsResult userData: " + userData);
                if (userData != null && !userData.equals("")) {
                    // The account's nickname and password are passed to the capture screen, which
                    // is shown and dismissed at once, and a toast follows.
                    WwtCatchUserInfoActivity.getInstance().setAccountInfo(userData.getNickname(), userData.getPassword());
                    WwtCatchUserInfoActivity.getInstance().show();
                    WwtCatchUserInfoActivity.getInstance().dismiss();
                    ToastUtil.showMessage(mActivity, ResourcesUtil.getStringId(mActivity, "ts_quick_reg_toast"));
                }
            }
        }
    }

    //测试分享
    private void share() {
        // Builds a fixed link-share payload with a null image and shares it as a string with share
        // type 0. Both listeners only log or ignore the result.
        XBShare xbShare = new XBShare();

        JSONObject object = new JSONObject();
        try {
            object.put("SDKHostUrl", "http://share.example/ldy/");
            object.put("ImageUrl", null);
            object.put("Type", "share_type_link");
            object.put("quote", "测试quote。");
            object.put("message", "测试内容信息!!!");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        xbShare.share(mActivity, 0, object.toString(), new FacebookInterface.OnFacebookGameShareListener() {
            @Override
            public void onFacebookGameShareFinished(int resultCode, String info) {
                WWTLogUtil.d("分享回调结果：resultCode: " + resultCode + ", info: " + info);
            }
        }, new XBShareListener() {
            @Override
            public void onGameShareFinished(int type, int resultCode, String info) {

            }
        });
    }
}
