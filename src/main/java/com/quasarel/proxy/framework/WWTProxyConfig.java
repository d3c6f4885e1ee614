/*
 * Gathers the SDK's configuration and shared runtime state in one class, almost all of it static.
 * Settings getters read PlatformConfig on every call, and path getters return fixed strings that
 * are concatenated onto getHost(n). Two fields, the loading style and debug mode, are read from
 * PlatformConfig once, when the class is first used. The public static fields can be written
 * directly by any class, and each listener slot keeps one listener that a later set call replaces.
 * Only the logged-in UserData lives on the instance from getInstance().
 */
package com.quasarel.proxy.framework;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxy configuration and state: the settings the SDK reads (from PlatformConfig), the request
 * paths, the values the activation and login requests return, the result listeners, and the
 * logged-in user.
 */
public class WWTProxyConfig {

    // Activation result (WWTHttpUtil.init): 1 = review build, which loads reviewUrl
    public static int review = 0;
    /**
     * Empty string, not null, until something assigns it; the same holds for redirectUrl and
     * WEB_STORE_URL.
     */
    public static String reviewUrl = "";
    public static String redirectUrl = "";
    // Languages the game supports (JSON array text from the activation)
    public static String GAME_LANGUAGES = "";
    // Language the game shows, e.g. "zh-TW" or "en"
    public static String GAME_LANGUAGE = "en";
    // Loading indicator: "0" white dots, "1" black
    public static String Ts_LOADVIEW_STYLE = PlatformConfig.getInstance().getData("Ts_LOADVIEW_STYLE", "0");
    public static boolean IS_BAN_SHU_PKG = false;
    public static String WEB_STORE_URL = "";

    // Login result flags
    public static boolean IsbindEmail = false;
    public static boolean IsopenBindEmail = false;
    public static boolean IsBindThirdPlatform = false;
    // true while a bind was asked for by the game (results 33/34 go to the game)
    public static boolean IS_GAME_TO_BIND = false;
    public static int IsPullOff = 0;
    public static boolean isAccountCancelled = false;

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so a missing key or any other
     * text means false. The value is read once at class load and reaches WWTLogUtil only through
     * setDebugMode.
     */
    private static boolean debugMode = Boolean.valueOf(PlatformConfig.getInstance().getData("DEBUG_MODE", "false"));
    private static boolean bindMode = false;
    private static boolean loginState = false;
    private static boolean logoutMode = false;

    // Role and server the game last reported
    private static String sRoleId = "";
    /**
     * Both ids start as empty strings, not null, until the setters below run.
     */
    private static String sServerId = "";

    /**
     * Each listener field holds a single listener and is null until set; a later set call replaces
     * the earlier listener rather than adding to it.
     */
    private static WWTListener.onActiveListener activeListener;
    private static WWTListener.onLoginListener loginListener;
    private static WWTListener.onThirdLoginListener thirdLoginListener;
    private static WWTListener.onBindThirdLoginListener bindThirdLoginListener;
    private static WWTListener.onRegisterListener registerListener;
    private static WWTListener.onRegisterEmailListener registerEmailListener;
    private static WWTListener.onForgetAccountListener forgetAccountListener;
    private static WWTListener.onGetBindEmailCodeListener getBindEmailCodeListener;
    private static WWTListener.onVerifyEmailCPListener verifyEmailCPListener;
    private static WWTListener.onOrderListener orderListener;
    private static WWTListener.onTsAccountListener tsAccountListener;
    private static WWTListener.onVerifyAccountListener verifyAccountListener;
    private static WWTListener.onCheckOrderListener checkOrderListener;
    private static WWTListener.onThirdPartyPayChannelListener tpPayChannelListener;
    private static WWTListener.onTsLoginHostListener loginHostListener;
    private static WWTListener.onTsPayHostListener payHostListener;
    /**
     * The only listener kind that can hold several listeners at once; the list is final, and every
     * caller of its getter shares it.
     */
    private static final List<WWTListener.onCustomerGetPointListener> customerGetPointListenerList = new ArrayList<>();

    private static WWTProxyConfig instance;

    // Logged-in user, null when logged out
    private UserData userData;

    private WWTProxyConfig() {
    }

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized WWTProxyConfig getInstance() {
        if (instance == null) {
            instance = new WWTProxyConfig();
        }
        return instance;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        // Stores the reference as given and accepts null.
        this.userData = userData;
    }

    private static String config(String key) {
        // Passes "" as the fallback for a missing key. Nothing is cached, so each getter below
        // reads PlatformConfig again on every call.
        return PlatformConfig.getInstance().getData(key, "");
    }

    // ---- settings ----

    public static String getGameId() {
        return config("GAME_ID");
    }

    public static String getSecretKey() {
        return config("GAME_SECRET_KEY");
    }

    /**
     * Key names do not always follow the method names: this reads Ts_Partner_Type, getPartnerId
     * reads Ts_Partner, getPkgChannel reads GAME_PKG and getAdwordsId reads AK_ADWORDS_ID.
     */
    public static String getPartnerType() {
        return config("Ts_Partner_Type");
    }

    public static String getPartnerId() {
        return config("Ts_Partner");
    }

    public static String getAdChannel() {
        return config("AD_CHANNEL");
    }

    public static String getPkgChannel() {
        return config("GAME_PKG");
    }

    public static String getVERSION() {
        // The SDK version comes from configuration under SDK_VERSION, not from a constant in code.
        return config("SDK_VERSION");
    }

    public static String getPluginDA() {
        return config("PLUGIN_DA");
    }

    public static String getFacebookId() {
        return config("FACEBOOK_APP_ID");
    }

    public static String getGooglePlusId() {
        return config("GOOGLE_PLUS_ID");
    }

    public static String getAdwordsId() {
        return config("AK_ADWORDS_ID");
    }

    public static String getAdwordsLabel() {
        return config("ADWORDS_LABEL");
    }

    public static String getAdwordsValue() {
        return config("ADWORDS_VALUE");
    }

    public static String getContentId() {
        return config("CONTENT_ID");
    }

    public static String getContent() {
        return config("CONTENT");
    }

    public static String getGametype() {
        return config("GAME_TYPE");
    }

    public static String getOrientation() {
        return config("ORIENTATION");
    }

    /**
     * 0 account host, 1 pay and config host, 2 log host.
     */
    public static String getHost(int type) {
        // Any type other than 1 or 2, including negative values, falls to the account host.
        switch (type) {
            case 1:
                return config("HOST_PAY");
            case 2:
                return config("HOST_LOG");
            default:
                return config("HOST_ACCOUNT");
        }
    }

    // ---- paths, appended to getHost(n) ----

    public static String getUriActive() {
        // Paths are joined by plain concatenation: a host value H gives H/sdk/active, so the
        // leading slash belongs to each path.
        return "/sdk/active";
    }

    public static String getUriQuickLogin() {
        return "/sdk/quickLogin";
    }

    public static String getUriLogin() {
        return "/sdk/login";
    }

    public static String getUriRegister() {
        return "/sdk/register";
    }

    public static String getUriRegisterEmail() {
        return "/sdk/registerEmail";
    }

    public static String getUriResetPassword() {
        return "/sdk/resetPassword";
    }

    public static String getUriThirdlogin() {
        return "/sdk/thirdLogin";
    }

    public static String getUriFbloginByServer() {
        return "/sdk/fbLoginByServer";
    }

    public static String getUriEmailGetcode() {
        return "/sdk/emailGetCode";
    }

    public static String getUrlBindEmail() {
        // Despite Url in the name, this returns a relative path like the getUri methods, as do
        // getCreateAccount, getH5Game, getUserBindStatus and getGSCountdown.
        return "/sdk/bindEmail";
    }

    public static String getUriVerifyAccount() {
        return "/sdk/verifyAccount";
    }

    public static String getCreateAccount() {
        return "/sdk/createAccount";
    }

    public static String getH5Game() {
        return "/sdk/h5Game";
    }

    public static String getUriSendGift() {
        return "/sdk/sendGift";
    }

    public static String getUriRoleOrder() {
        return "/sdk/roleOrder";
    }

    public static String getUriOrder() {
        return "/pay/order";
    }

    public static String getUriPayChannel() {
        return "/pay/payChannel";
    }

    public static String getUriQueryOrderstatus() {
        return "/pay/queryOrderStatus";
    }

    public static String getUriGooglePayPre() {
        return "/pay/googlePayPre";
    }

    public static String getUriGooglePay() {
        return "/pay/googlePay";
    }

    public static String getUriSamsungPay() {
        return "/pay/samsungPay";
    }

    public static String getUriPay() {
        return "/pay/verify";
    }

    public static String getUriOneStorePay() {
        return "/pay/oneStorePay";
    }

    public static String getUriAgeAppropriate() {
        return "/config/ageAppropriate";
    }

    public static String getUriCustomerService() {
        return "/config/customerService";
    }

    public static String getUserBindStatus() {
        return "/config/userBindStatus";
    }

    public static String getGSCountdown() {
        return "/config/gsCountdown";
    }

    public static String getUriReport() {
        return "/log/report";
    }

    public static String getFbLoginLog() {
        return "/log/fbLoginLog";
    }

    public static String getEventLog() {
        return "/log/eventLog";
    }

    // ---- state ----

    public static String getsRoleId() {
        return sRoleId;
    }

    public static void setsRoleId(String roleId) {
        // No null check: a null roleId is stored and handed back as is, and setsServerId behaves
        // the same way.
        sRoleId = roleId;
    }

    public static String getsServerId() {
        return sServerId;
    }

    public static void setsServerId(String serverId) {
        sServerId = serverId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        // Also switches WWTLogUtil, so logging follows debug mode only when this setter is used.
        WWTLogUtil.setIsDebugMode(debug);
    }

    public static boolean isBindMode() {
        return bindMode;
    }

    public static void setBindMode(boolean bind) {
        bindMode = bind;
    }

    public static void setLoginState(boolean state) {
        loginState = state;
    }

    public static void setLogoutMode(boolean mode) {
        logoutMode = mode;
    }

    // ---- listeners ----

    public static WWTListener.onActiveListener getActiveListener() {
        return activeListener;
    }

    public static void setActivieListener(WWTListener.onActiveListener listener) {
        activeListener = listener;
    }

    public static WWTListener.onLoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(WWTListener.onLoginListener listener) {
        loginListener = listener;
    }

    public static WWTListener.onThirdLoginListener getThirdLoginListener() {
        return thirdLoginListener;
    }

    public static void setThirdLoginListener(WWTListener.onThirdLoginListener listener) {
        thirdLoginListener = listener;
    }

    public static WWTListener.onBindThirdLoginListener getBindThirdLoginListener() {
        return bindThirdLoginListener;
    }

    public static void setBindThirdLoginListener(WWTListener.onBindThirdLoginListener listener) {
        bindThirdLoginListener = listener;
    }

    public static WWTListener.onRegisterListener getRegisterLitener() {
        return registerListener;
    }

    public static void setRegisterLitener(WWTListener.onRegisterListener listener) {
        registerListener = listener;
    }

    public static WWTListener.onRegisterEmailListener getRegisterEmailListener() {
        return registerEmailListener;
    }

    public static void setRegisterEmailListener(WWTListener.onRegisterEmailListener listener) {
        registerEmailListener = listener;
    }

    public static WWTListener.onForgetAccountListener getForgetAccountListener() {
        return forgetAccountListener;
    }

    public static void setForgetAccountListener(WWTListener.onForgetAccountListener listener) {
        forgetAccountListener = listener;
    }

    public static WWTListener.onGetBindEmailCodeListener getGetBindEmailCodeListener() {
        return getBindEmailCodeListener;
    }

    public static void setGetBindEmailCodeListener(WWTListener.onGetBindEmailCodeListener listener) {
        getBindEmailCodeListener = listener;
    }

    public static WWTListener.onVerifyEmailCPListener getVerifyEmailCPListener() {
        return verifyEmailCPListener;
    }

    public static void setVerifyEmailCPListener(WWTListener.onVerifyEmailCPListener listener) {
        verifyEmailCPListener = listener;
    }

    public static WWTListener.onOrderListener getOrderListener() {
        return orderListener;
    }

    public static void setOrderListener(WWTListener.onOrderListener listener) {
        orderListener = listener;
    }

    public static WWTListener.onTsAccountListener getTsAccountListener() {
        return tsAccountListener;
    }

    public static void setTsAccountListener(WWTListener.onTsAccountListener listener) {
        tsAccountListener = listener;
    }

    public static WWTListener.onVerifyAccountListener getVerifyAccountListener() {
        return verifyAccountListener;
    }

    public static void setVerifyAccountListener(WWTListener.onVerifyAccountListener listener) {
        verifyAccountListener = listener;
    }

    public static WWTListener.onCheckOrderListener getCheckOrderListener() {
        return checkOrderListener;
    }

    public static void setCheckOrderListener(WWTListener.onCheckOrderListener listener) {
        checkOrderListener = listener;
    }

    public static WWTListener.onThirdPartyPayChannelListener getTPPayChannelListener() {
        return tpPayChannelListener;
    }

    public static void setTPPayChannelListener(WWTListener.onThirdPartyPayChannelListener listener) {
        tpPayChannelListener = listener;
    }

    public static WWTListener.onTsLoginHostListener getLoginHostListener() {
        return loginHostListener;
    }

    public static WWTListener.onTsPayHostListener getPayHostListener() {
        return payHostListener;
    }

    /**
     * Every listener in this list gets the customer-service point result; add to it to listen.
     */
    public static List<WWTListener.onCustomerGetPointListener> getCustomerGetPointListenerList() {
        // Returns the live list, not a copy, so additions and removals by any caller change the
        // one shared list.
        return customerGetPointListenerList;
    }
}
