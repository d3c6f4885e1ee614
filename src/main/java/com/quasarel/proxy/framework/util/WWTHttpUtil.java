/*
 * Builds the signed JSON request bodies for an account, login, payment and reporting backend,
 * sends them through WWTHttpApi, and turns each JSON reply into calls on listeners held by
 * WWTProxyConfig. Every create or Params builder starts from jsonParam, which supplies the shared
 * device, game and locale fields. Each then adds its own fields, a "time" in milliseconds and a
 * "sign": StringUtil.MD5 over values joined with "yah$" and ending in "@" plus the secret key. The
 * sender methods pick a host by index from WWTProxyConfig.getHost, post the body, read "code" in
 * the reply callback, treat 1 as success and otherwise show a message through showTips. Successful
 * logins and registrations store the user with saveLocalUserInfo or saveLocalThridUserInfo and
 * update static flags on WWTProxyConfig, which later calls read.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.utils.DcDeviceUtil;
import com.quasarel.proxy.framework.utils.NetUtils;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTResultCode;
import com.quasarel.util.base.PlatformConfig;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so state lives only in the three static fields below and in
 * WWTProxyConfig; concurrent requests share and overwrite that state.
 */
public class WWTHttpUtil {

    /**
     * Starting value of the local code in every reply callback. It stays at this value only when
     * reading "code" itself throws, so the error tips that append ", code: " then show this
     * number.
     */
    private static int result_code = -100000000;
    /**
     * Last Activity handed to sendGift, quickLogin, login, Register, ThirdLogin or
     * FBLoginByServer. showAlertDialog prefers it over the SDK's current Activity, and most error
     * tips use it to load string resources, so it stays null until one of those calls has run.
     */
    private static Activity mActivity;
    /**
     * Support address kept for later use. The static block sets it, and a failed quickLogin reply
     * carrying a "data" object replaces it with that object's "contact_email", which is an empty
     * string when the key is absent.
     */
    private static String contact_email;

    static {
        // Holds this value until a failed quickLogin reply supplies another.
        contact_email = "service@gamesdk.example";
    }

    /**
     * Result callback taken only by init: onSuccess receives the whole reply object when code is
     * 1, and onFaile receives the server message or a fixed failure text.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject);

        void onFaile(String error);
    }

    /**
     * Returns the base request object that every builder extends: game id, ad channel, partner
     * type, the "uuid"/"idfv" device identifier pair, device and OS details, network, country,
     * currency and language. Only type "SDKInit" changes the result, by adding the "install" flag.
     * A JSONException from any put is printed, and the object is returned with whatever fields
     * were added before the failure.
     */
    public static JSONObject jsonParam(String type, String isPay) {
        // 公共参数
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("gameid", WWTProxyConfig.getGameId());
            jsobj.put("referer", WWTProxyConfig.getAdChannel());
            jsobj.put("partner_type", WWTProxyConfig.getPartnerType());

            // The first call on a device finds no stored uuid and takes the branch below, which
            // writes both "uuid" and "loginType" into TSGlobalUUID.cfg. Later calls read them back
            // in the else branch, so the identifier stays stable across launches.
            String uuid = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg", "uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                // 本地没有保存的uuid
                if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) &&
                        !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
                    // A Google advertising id that is non-empty and not "0" is used first. It goes
                    // with a "gaid_" prefix in "uuid" and bare in "idfv", and the stored loginType
                    // "1" makes later calls rebuild the same prefixed value. Example: ad id "abc"
                    // gives uuid "gaid_abc" and idfv "abc", and "abc" is saved.
                    jsobj.put("uuid", "gaid_" + DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
                    jsobj.put("idfv", DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).
                            saveDataToFile("TSGlobalUUID.cfg", "uuid",
                                    DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()), Context.MODE_PRIVATE);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).
                            saveDataToFile("TSGlobalUUID.cfg", "loginType", "1", Context.MODE_PRIVATE);
                } else {
                    // Without a usable advertising id, the id stored under "AppsFlyerID" in
                    // TSGlobalAFId.cfg is tried next.
                    String afuuid = AppUtil.getInstance(WDSdk.getInstance().getActivity())
                            .getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
                    if (!TextUtils.isEmpty(afuuid)) {
                        // Example: stored id "x1" gives uuid "afid_x1" and idfv "x1". Only the
                        // bare "x1" is persisted, and the flag "0" written below restores the
                        // prefix on later calls.
                        jsobj.put("uuid", "afid_" + afuuid);
                        jsobj.put("idfv", afuuid);
                        uuid = afuuid;
                    }else {
                        // Last fallback is the device id from DcDeviceUtil.getImei, sent
                        // unprefixed with idfv "0" and remembered with loginType "2".
                        uuid = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                        jsobj.put("uuid", uuid);
                        jsobj.put("idfv", "0");
                    }
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).
                            saveDataToFile("TSGlobalUUID.cfg", "uuid", uuid, Context.MODE_PRIVATE);
                    // The flag written here is "0" when the stored AppsFlyer id was used and "2"
                    // when the device id was used; every later call derives the prefix from it.
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).
                            saveDataToFile("TSGlobalUUID.cfg", "loginType", TextUtils.isEmpty(afuuid) ? "2" : "0", Context.MODE_PRIVATE);
                }
            } else {

                // A stored identifier exists, so the loginType flag decides how to present it.
                // Flag "0" adds "afid_", "2" sends it unchanged, and any other non-empty value,
                // including "1", adds "gaid_". An empty flag re-derives the id from the device
                // instead of using the stored one.
                String uuidFlag = AppUtil.getInstance(WDSdk.getInstance().getActivity()).
                        getDataFromFile("TSGlobalUUID.cfg", "loginType", "");
                if (TextUtils.isEmpty(uuidFlag)) {
                    // 没有 loginType 标记时使用 imei
                    String imeiId = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                    // A null or empty device id is replaced by a fixed constant so "uuid" is never
                    // empty on this path. That id and flag "2" are then saved, replacing the uuid
                    // stored before.
                    if (imeiId == null || imeiId.equals("")) {
                        imeiId = "0000000000000000";
                    }
                    jsobj.put("uuid", imeiId);
                    jsobj.put("idfv", "0");
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg",
                            "uuid", imeiId, Context.MODE_PRIVATE);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg",
                            "loginType", "2", Context.MODE_PRIVATE);
                } else {
                    if ("0".equals(uuidFlag)) {
                        jsobj.put("uuid", "afid_" + uuid);
                        jsobj.put("idfv", uuid);
                    } else if ("2".equals(uuidFlag)) {
                        // the device id (IMEI) goes as it is, as in the first request
                        jsobj.put("uuid", uuid);
                        jsobj.put("idfv", "0");
                    } else {
                        // Flag "1", written by the advertising-id branch, ends up here, and so
                        // does any other unexpected flag value.
                        jsobj.put("uuid", "gaid_" + uuid);
                        jsobj.put("idfv", uuid);
                    }
                }


            }
            // These device fields are read fresh on every call; nothing here caches them.
            jsobj.put("mac", DeviceUtil.getMInfo());
            jsobj.put("mode", DeviceUtil.getDeviceName());
            jsobj.put("os_ver", DeviceUtil.getSystemVer());
            jsobj.put("game_pkg", WWTProxyConfig.getPkgChannel());
            jsobj.put("sdk_ver", WWTProxyConfig.getVERSION());
            jsobj.put("game_ver", DeviceUtil.getVersionCode(null));
            // Reads the install flag from the "TSProxySdkData" preferences, with "1" as the result
            // when the key was never written; this method only reads it.
            String install = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(),
                    Context.MODE_PRIVATE, "TSProxySdkData", "TSProxySdkInstall", "1");//是否第一次安装游戏，1代表是，0代表不是

            // A null type would throw NullPointerException here; every builder in this class
            // passes either "SDKInit" or "".
            if ((type.equals("SDKInit"))) {
                jsobj.put("install", install);
            }
            jsobj.put("net_type", NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            jsobj.put("wifi", NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));

            jsobj.put("country", LanguageUtil.getLocalCountry());
            jsobj.put("currency", LanguageUtil.getLocalCurrency());
            // The default language is the app language, a hyphen and the device country, e.g. "en"
            // and "US" give "en-US". A non-null WWTProxyConfig.GAME_LANGUAGE replaces it entirely.
            String language = LanguageUtil.getAppLanguage(WDSdk.getInstance().getActivity()) + "-" +LanguageUtil.getLocalCountry();
            if(WWTProxyConfig.GAME_LANGUAGE != null)
            {
                language = WWTProxyConfig.GAME_LANGUAGE;
            }
            jsobj.put("language", language);
        } catch (JSONException e) {
            // Errors are only printed; the caller still gets the object, possibly without the
            // fields after the failing put.
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 激活接口参数
     */
    public static JSONObject createActivieParams() {

        // Builds the activation body that init sends. It uses jsonParam with "SDKInit" so the
        // install flag is included, then adds screen size, time and a sign over only the game id
        // and time. Example: game id "10", time "99" and secret key S sign the text "10yah$99@S".
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String isPay = "0";
        JSONObject jsobj = jsonParam("SDKInit", isPay);
        try {
            jsobj.put("hpixels", DeviceUtil.getHeightPixels(WDSdk.getInstance().getActivity()));
            jsobj.put("wpixels", DeviceUtil.getWidthPixels(WDSdk.getInstance().getActivity()));
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + time + "@" + Secretkey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsobj;
    }

    /**
     * 账号注册接口参数
     */
    public static JSONObject createRegisterParams(String account, String password, String email) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        // The password is sent only as StringUtil.MD5 of the input. The sign covers game id,
        // account and time, not the password or email, e.g. "10yah$bobyah$99@S" for account "bob".
        String enodePassword = StringUtil.MD5(password);
        String isPay = "0";

        JSONObject jsobj = jsonParam("", isPay);
        try {
            jsobj.put("username", account);
            jsobj.put("password", enodePassword);
            jsobj.put("email", email);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + account + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * Builds the order-creation body used by getOrder. Role, server, product and price all come
     * from the pay parameter, not from role, and the sign covers only game id, uid and time.
     */
    public static JSONObject createOrderIdParams(String uid, WDRoleParam role, WDPayParam wwtPayParam) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String isPay = "0";

        JSONObject jsobj = jsonParam("", isPay);
        try {
            jsobj.put("uid", uid);

            jsobj.put("role_id", wwtPayParam.getRoleId());
            jsobj.put("role_name", wwtPayParam.getRoleName());
            jsobj.put("role_level", wwtPayParam.getRoleLevel());
            jsobj.put("server_id", wwtPayParam.getServerId());
            jsobj.put("server_name", wwtPayParam.getServerName());
            jsobj.put("pext", wwtPayParam.getExtension());
            jsobj.put("pay_way", wwtPayParam.getPayWay());
            jsobj.put("product_id", wwtPayParam.getProductId());
            jsobj.put("game_orderid", wwtPayParam.getGameOrderId());
            jsobj.put("money", wwtPayParam.getPrice());
            // A non-empty notify URL on role takes precedence over the one on the pay parameter;
            // with neither, no "pay_notify_url" key is sent. getPayNotifyUrl must not return null,
            // because equals is called on its result.
            if (role != null && !role.getPayNotifyUrl().equals("")) {
                jsobj.put("pay_notify_url", role.getPayNotifyUrl());
            } else if (!wwtPayParam.getPayNotifyUrl().equals("")) {
                jsobj.put("pay_notify_url", wwtPayParam.getPayNotifyUrl());
            }

            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + uid + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 第三方支付渠道参数
     */
    public static JSONObject createPayChannelParams(String uid, String channelName, String orderID, String productId) {

        // This body has no "time" field, and the sign has no time either: it joins game id, order
        // id, uid and channel, e.g. "10yah$o1yah$u1yah$card@S". "gameid" is put again with the
        // value jsonParam already set.
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String isPay = "0";

        JSONObject jsobj = jsonParam("", isPay);
        try {
            jsobj.put("uid", uid);
            jsobj.put("channel", channelName);
            jsobj.put("gameid", key);
            jsobj.put("orderid", orderID);
            jsobj.put("product_id", productId);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + orderID + "yah$" + uid + "yah$" + channelName + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 谷歌支付预处理参数
     */
    public static JSONObject createGooglePayPreParams(String packageNmae, String productId, String roleId, String gameId, String partnerToken) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String isPay = "0";

        JSONObject jsobj = jsonParam("", isPay);
        // The partner id comes from PlatformConfig key "Ts_Partner", or "" when that key is
        // absent, and is both sent and signed. The parameter named gameId is sent as "server_id".
        // The sign joins game id, role id, partner id, that server value and time.
        String partnerId = PlatformConfig.getInstance().getData("Ts_Partner", "");
        try {
            jsobj.put("gameId", key);
            jsobj.put("role_id", roleId);
            jsobj.put("partner_id", partnerId);
            jsobj.put("server_id", gameId);
            jsobj.put("package_name", packageNmae);
            jsobj.put("product_id", productId);
            jsobj.put("partner_token", partnerToken);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + roleId + "yah$" + partnerId + "yah$" + gameId + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    // 谷歌支付参数
    public static JSONObject createGooglePayParams(String WWTUid, String wwtOrder, String orderID,
                                                   String gameId, String packageName, String productId, String partnerToken, String walletJson) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String isPay = "0";

        JSONObject jsobj = jsonParam("", isPay);
        // An empty store order id is replaced by "test" plus the current time, so "out_orderid" is
        // never empty; a null orderID would throw here instead.
        if (orderID.equals("")) {
            orderID = "test" + time;
        }

        try {
            jsobj.put("uid", WWTUid);
            jsobj.put("orderid", wwtOrder);
            jsobj.put("out_orderid", orderID);
            jsobj.put("server_id", gameId);
            jsobj.put("package_name", packageName);
            jsobj.put("product_id", productId);
            jsobj.put("partner_token", partnerToken);
            jsobj.put("time", time);
            // Only game id, uid, partner token and time are signed; the order ids, package and
            // product are sent unsigned.
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + WWTUid + "yah$" + partnerToken
                    + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    // 三星支付参数
    public static JSONObject createSamsungPayParams(String WWTUid, String wwtOrder, String orderID,
                                                    String gameId, String packageName, String productId, String purchaseId, String extend) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        // Same empty-order fallback as createGooglePayParams. Here the signed identity is
        // purchaseId, joined as game id, uid, purchaseId and time, and "extend" is sent but not
        // signed.
        if (orderID.equals("")) {
            orderID = "test" + time;
        }

        try {
            jsobj.put("uid", WWTUid);
            jsobj.put("orderid", wwtOrder);
            jsobj.put("out_orderid", orderID);
            jsobj.put("server_id", gameId);
            jsobj.put("package_name", packageName);
            jsobj.put("product_id", productId);
            jsobj.put("purchaseId", purchaseId);
            jsobj.put("extend", extend);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + WWTUid + "yah$" + purchaseId
                    + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    // OneStore支付参数
    public static JSONObject createOnesPayParams(String WWTUid, String wwtOrder, String orderID,
                                                 String gameId, String packageName, String productId, String purchaseToken, String extra) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        // Same empty-order fallback as the other store builders.
        if (orderID.equals("")) {
            orderID = "test" + time;
        }

        try {
            jsobj.put("uid", WWTUid);
            jsobj.put("orderid", wwtOrder);
            jsobj.put("out_orderid", orderID);
            jsobj.put("server_id", gameId);
            // These keys are camelCase ("packageName", "productId", "purchaseToken"), while the
            // other store builders use snake_case. The sign joins game id, uid, package, product,
            // token and time.
            jsobj.put("packageName", packageName);
            jsobj.put("productId", productId);
            jsobj.put("purchaseToken", purchaseToken);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + WWTUid + "yah$" + packageName + "yah$" + productId
                    + "yah$" + purchaseToken + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }


    // 华为支付参数
    public static JSONObject createHuaweiPayParams(String WWTUid, String orderId, String productId, String sessionid) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        // The session id is sent as "purchaseToken". In the sign it comes before the product id,
        // giving game id, uid, token, product, time, while the body lists product first.
        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("gameid", key);
            jsobj.put("uid", WWTUid);
            jsobj.put("orderid", orderId);
            jsobj.put("productId", productId);
            jsobj.put("purchaseToken", sessionid);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + WWTUid + "yah$" + sessionid + "yah$"
                    + productId + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 第三方登录参数
     */
    public static JSONObject createThirdLoginParams(Map<String, Object> maps) {

        // Builds the third-party login or bind body from a map whose "login_type" must be a
        // numeric string such as "2" or "7". Types 2, 6, 7, 8, 9 and 10 are handled. Any other
        // number returns only the jsonParam fields, without time or sign.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        // When a user is already stored, its uid goes into every branch so the server can link the
        // third-party identity to that account; with no stored user, an empty uid is sent.
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        String user_uid = "";
        if (userData != null) {
            user_uid = userData.getUid();
        }
        JSONObject jsobj = jsonParam("", "0");
        try {
            // A non-String value throws ClassCastException, and a null or non-numeric string makes
            // Integer.valueOf throw NumberFormatException, out of this method in either case.
            switch (Integer.valueOf((String) maps.get("login_type"))) {
                case 2: {
                    // Type 2 copies the partner uid, name, business uid and privacy flag from the
                    // map and signs game id, partner token and time.
                    String partner_token = (String) maps.get("partner_token");
                    jsobj.put("login_type", maps.get("login_type"));
                    jsobj.put("partner_uid", maps.get("partner_uid"));
                    jsobj.put("partner_name", maps.get("partner_name"));
                    jsobj.put("business_uid", maps.get("business_uid"));
                    jsobj.put("fb_private", maps.get("fb_private"));
                    if (user_uid != null) {
                        jsobj.put("uid", user_uid);
                    }
                    jsobj.put("partner_token", partner_token);
                    String optype = (String) maps.get("optype");
                    // Only the exact value "is_bind" is forwarded, and any other optype is
                    // dropped; every branch below repeats this rule.
                    if (optype != null && optype.equals("is_bind")) {
                        jsobj.put("optype", "is_bind");
                    }
                    jsobj.put("time", time);
                    jsobj.put("sign", StringUtil.MD5(key + "yah$" + partner_token
                            + "yah$" + time + "@" + Secretkey));
                }
                break;
                case 6: {
                    // Type 6 signs the "IdToken" value; "client_id" is sent unsigned.
                    String idToken = (String) maps.get("IdToken");
                    jsobj.put("login_type", maps.get("login_type"));
                    jsobj.put("client_id", maps.get("client_id"));
                    jsobj.put("IdToken", idToken);

                    jsobj.put("time", time);
                    if (user_uid != null) {
                        jsobj.put("uid", user_uid);
                    }
                    String optype = (String) maps.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsobj.put("optype", "is_bind");
                    }
                    jsobj.put("sign", StringUtil.MD5(key + "yah$" + idToken
                            + "yah$" + time + "@" + Secretkey));
                }
                break;
                case 7: {
                    // Types 7 and 8 build identical bodies from "access_token"; only the
                    // login_type value passed through differs.
                    String access_token = (String) maps.get("access_token");
                    // Logs only that a token arrived, not the token itself.
                    WWTLogUtil.d("WWTHttpUtil:createThirdLoginParams token received");
                    jsobj.put("login_type", maps.get("login_type"));
                    jsobj.put("access_token", access_token);
                    jsobj.put("time", time);
                    if (user_uid != null) {
                        jsobj.put("uid", user_uid);
                    }
                    String optype = (String) maps.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsobj.put("optype", "is_bind");
                    }
                    jsobj.put("sign", StringUtil.MD5(key + "yah$" + access_token + "yah$" + time + "@" + Secretkey));
                }
                break;
                case 8: {
                    String access_token = (String) maps.get("access_token");
                    jsobj.put("login_type", maps.get("login_type"));
                    jsobj.put("access_token", access_token);
                    jsobj.put("time", time);
                    if (user_uid != null) {
                        jsobj.put("uid", user_uid);
                    }
                    String optype = (String) maps.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsobj.put("optype", "is_bind");
                    }
                    jsobj.put("sign", StringUtil.MD5(key + "yah$" + access_token + "yah$" + time + "@" + Secretkey));
                }
                break;
                case 9: {
                    // Type 9 signs "identityToken" and also sends the map's "userID" unsigned.
                    String identityToken = (String) maps.get("identityToken");
                    jsobj.put("login_type", maps.get("login_type"));
                    jsobj.put("userID", maps.get("userID"));
                    jsobj.put("identityToken", identityToken);
                    jsobj.put("time", time);
                    if (user_uid != null) {
                        jsobj.put("uid", user_uid);
                    }
                    String optype = (String) maps.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsobj.put("optype", "is_bind");
                    }
                    jsobj.put("sign", StringUtil.MD5(key + "yah$" + identityToken + "yah$" + time + "@" + Secretkey));
                }
                break;
                case 10: {
                    // Type 10 signs the raw access token but sends it URL-encoded as UTF-8, so a
                    // token "a+b" is signed as "a+b" and sent as "a%2Bb". If encoding failed, null
                    // would be put, and JSONObject.put with null removes the key.
                    String identityToken = (String) maps.get("access_token");
                    jsobj.put("login_type", maps.get("login_type"));
                    jsobj.put("time", time);
                    if (user_uid != null) {
                        jsobj.put("uid", user_uid);
                    }
                    String optype = (String) maps.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsobj.put("optype", "is_bind");
                    }
                    jsobj.put("sign", StringUtil.MD5(key + "yah$" + identityToken + "yah$" + time + "@" + Secretkey));
                    String ecCodeToken = null;
                    try {
                        ecCodeToken = URLEncoder.encode(identityToken, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsobj.put("access_token", ecCodeToken);
                }
                break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * FB登录参数
     */
    public static JSONObject createFBLoginParams(Map<String, Object> maps) {

        // Builds the body for FBLoginByServer. It forwards the partner fields the same way type 2
        // of createThirdLoginParams does, but signs game id, the map's "uid" and time.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        String loginType = (String) maps.get("login_type");
        // login_type 必须为数字
        Integer.valueOf(loginType);
        try {
            // FB登录
            String Uid = (String) maps.get("uid");
            jsobj.put("login_type", loginType);
            jsobj.put("partner_uid", maps.get("partner_uid"));
            jsobj.put("partner_name", maps.get("partner_name"));
            jsobj.put("business_uid", maps.get("business_uid"));
            jsobj.put("fb_private", maps.get("fb_private"));
            jsobj.put("uid", Uid);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + Uid + "yah$"
                    + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * FB日志参数
     */
    public static JSONObject createFBLoginLogParams(String logType, String code) {

        // Body for SendFBLoginInfo. The sign covers only game id and time, so "logs_type" and
        // "code" travel unsigned.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            // FB日志参数
            jsobj.put("logs_type", logType);
            jsobj.put("code", code);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key
                    + "yah$" + time + "@" + Secretkey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 赠送礼包参数
     */
    public static JSONObject sendGiftParams(String uid, String role_id, String server_id) {

        // Builds the gift request. The sign joins game id, uid, role id, server id, the
        // "Ts_Partner" partner id and time, in that order.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String partner_id = PlatformConfig.getInstance().getData("Ts_Partner", "");
        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("uid", uid);
            jsobj.put("role_id", role_id);
            jsobj.put("server_id", server_id);
            jsobj.put("partner_id", partner_id);
            jsobj.put("time", time);
            // The logged signing input ends before "@" and the secret key.
            WWTLogUtil.d("参与签名前的参数：" + key + "yah$" + uid + "yah$" + role_id + "yah$" + server_id + "yah$" + partner_id + "yah$" + time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + uid + "yah$" + role_id + "yah$" + server_id + "yah$" + partner_id + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 账号快速登录接口参数
     */
    public static JSONObject quickLoginParams(String sdk_token, String login_type, String uid) {

        // Signs game id, sdk_token, uid and time; login_type is sent but not signed.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("sdk_token", sdk_token);
            jsobj.put("login_type", login_type);
            jsobj.put("uid", uid);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + sdk_token + "yah$" + uid + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 账号登录接口参数
     */
    public static JSONObject createLoginParams(String account, String password) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        // The account name is signed, but the hashed password is not part of the sign here.
        String enodePassword = StringUtil.MD5(password);
        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("username", account);
            jsobj.put("password", enodePassword);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + account + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 找回密码参数
     */
    public static JSONObject createForgetpasswordParams(String account, String email) {

        // The email is sent but not signed; the sign joins game id, account and time.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("username", account);
            jsobj.put("email", email);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + account + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsobj;
    }

    /**
     * 检测orderId是否有效参数
     */
    public static JSONObject createCheckOrderIdParams(String orderId) {

        // Signs game id, order id and time.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("orderid", orderId);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + orderId + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 玩家数据上报接口参数
     */
    public static JSONObject CreateSendParams(String user_uid, WDRoleParam para, int typeFlag) {

        // Report body for SendPlayerInfo, with the caller's typeFlag as "data_type". para must be
        // non-null, and any exception, not only JSONException, is caught and printed.
        JSONObject jsobj = jsonParam("", "0");
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        try {
            jsobj.put("uid", user_uid);
            jsobj.put("role_id", para.getRoleId());
            jsobj.put("role_name", para.getRoleName());
            jsobj.put("role_level", para.getRoleLevel());
            jsobj.put("server_id", para.getServerId());
            jsobj.put("server_name", para.getServerName());
            jsobj.put("data_type", typeFlag);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + user_uid + "yah$" + time + "@" + Secretkey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 获取验证码参数
     */
    public static JSONObject createGetBindEmailCodeParams(String email, String type) {

        // Sends the game id again as "gameid" and signs game id, email, type and time; for email e
        // and type t the text is "10yah$eyah$tyah$99@S".
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("type", type);
            jsobj.put("gameid", key);
            jsobj.put("email", email);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + email + "yah$" + type + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 邮箱注册参数
     */
    public static JSONObject createRegisterEmailParams(String email, String code, String password) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        // In this sign the hashed password, not the raw one, sits between code and time: game id,
        // email, code, hash, time.
        String enodePassword = StringUtil.MD5(password);
        JSONObject jsobj = jsonParam("", "0");

        try {
            jsobj.put("gameid", key);
            jsobj.put("email", email);
            jsobj.put("code", code);
            jsobj.put("password", enodePassword);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + email + "yah$" + code + "yah$" + enodePassword + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 校验邮箱验证码和密码参数（游戏内）
     */
    public static JSONObject createVerifyBindEmailCPParams(String uid, String account, String email, String code, String password, String type) {

        // Shared by the bind-email and reset-password calls, with type choosing the sign.
        // "bind_email" also sends uid and username and signs game id, uid, username, email, code,
        // hashed password and time. "reset_pwd" signs the same list without uid and username. Any
        // other type leaves "sign" out; a null type throws at the check below.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String enodePassword = StringUtil.MD5(password);
        JSONObject jsObj = jsonParam("", "0");

        try {
            jsObj.put("gameid", key);
            jsObj.put("email", email);
            jsObj.put("code", code);
            jsObj.put("password", enodePassword);
            jsObj.put("time", time);

            if (type.equals("bind_email")) {
                // JSONObject.put with a null value removes the key, so a null account sends no
                // "username".
                jsObj.put("uid", uid);
                jsObj.put("username", account);
                jsObj.put("sign", StringUtil.MD5(key + "yah$" + uid + "yah$" + account + "yah$" + email + "yah$" + code + "yah$" + enodePassword + "yah$" + time + "@" + Secretkey));
            } else if (type.equals("reset_pwd")) {
                jsObj.put("sign", StringUtil.MD5(key + "yah$" + email + "yah$" + code + "yah$" + enodePassword + "yah$" + time + "@" + Secretkey));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsObj;
    }

    /**
     * 校验绑定邮箱验证码参数
     */
    public static JSONObject createVerifyBindEmailCodeParams(String uid, String email, String code, String login_type) {

        // This sign starts with the email instead of the game id: email, code, time, e.g.
        // "eyah$123yah$99@S".
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("uid", uid);
            jsobj.put("gameid", key);
            jsobj.put("email", email);
            jsobj.put("code", code);
            jsobj.put("login_type", login_type);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(email + "yah$" + code + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 校验用户账号和密码参数
     */
    public static JSONObject createVerifyAccountParams(String account, String password) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        // Sends the game id under "gameId" as well as jsonParam's "gameid". The sign joins game
        // id, account, hashed password and time.
        String enodePassword = StringUtil.MD5(password);
        JSONObject jsobj = jsonParam("", "0");

        try {
            jsobj.put("username", account);
            jsobj.put("gameId", key);
            jsobj.put("password", enodePassword);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + account + "yah$" + enodePassword + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 校验绑定手机验证码接口参数
     */
    public static JSONObject createVerifyBindPhoneCodeParams(String uid, String phoneNumber, String code) {

        // Like the email-code builder, this sign starts with the phone number and leaves out the
        // game id. "partner_type" is put again with the value jsonParam already set.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String secretkey = WWTProxyConfig.getSecretKey();
        String partner_type = WWTProxyConfig.getPartnerType();
        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("uid", uid);
            jsobj.put("gameid", key);
            jsobj.put("phone", phoneNumber);
            jsobj.put("code", code);
            jsobj.put("time", time);
            jsobj.put("partner_type",partner_type);
            jsobj.put("sign", StringUtil.MD5(phoneNumber + "yah$" + code + "yah$" + time + "@" + secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 获取官方账号接口参数
     */
    public static JSONObject getAccountParams() {

        // Only jsonParam fields, time and a sign over game id and time.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {

            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + time + "@" + Secretkey));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 事件点接口参数
     */
    public static JSONObject getEventLogParams(String eventName, String user_uid, WDRoleParam para, String ext1, String ext2) {

        // Event body with three extra fields; when para is present, its role id is copied into
        // "ext3" too. Without a role, the role fields are the number 0 rather than strings. A null
        // or empty uid is sent as "", and data_type is fixed at "4".
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            if (user_uid != null && user_uid.length() > 0) {
                // 已经登录（传入user_id）
                jsobj.put("uid", user_uid);
            } else {
                // 未登录（传入user_id为空）
                jsobj.put("uid", "");
            }
            jsobj.put("ext1", ext1);
            jsobj.put("ext2", ext2);
            if (para != null) {
                jsobj.put("role_id", para.getRoleId());
                jsobj.put("ext3", para.getRoleId());
                jsobj.put("role_name", para.getRoleName());
                jsobj.put("server_id", para.getServerId());
                jsobj.put("role_level", para.getRoleLevel());
            } else {
                jsobj.put("role_id", 0);
                jsobj.put("role_name", 0);
                jsobj.put("server_id", 0);
                jsobj.put("role_level", 0);
            }
            jsobj.put("data_type", "4");
            jsobj.put("event", eventName);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 事件点接口参数
     */
    public static JSONObject getEventLogParams(String eventName, String user_uid, WDRoleParam para) {

        // Same as the five-argument overload without ext1, ext2 and ext3.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            if (user_uid != null && user_uid.length() > 0) {
                // 已经登录（传入user_id）
                jsobj.put("uid", user_uid);
            } else {
                // 未登录（传入user_id为空）
                jsobj.put("uid", "");
            }
            if (para != null) {
                jsobj.put("role_id", para.getRoleId());
                jsobj.put("role_name", para.getRoleName());
                jsobj.put("server_id", para.getServerId());
                jsobj.put("role_level", para.getRoleLevel());
            } else {
                jsobj.put("role_id", 0);
                jsobj.put("role_name", 0);
                jsobj.put("server_id", 0);
                jsobj.put("role_level", 0);
            }
            jsobj.put("data_type", "4");
            jsobj.put("event", eventName);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    // 全渠道support下单
    public static JSONObject createPartnerOrderIdParams(String uid, WDRoleParam role, WDPayParam wwtPayParam, JSONObject extend) {

        // Merges the caller's extend object into the base first, so extend can override jsonParam
        // fields, and the order fields put afterwards override extend. Example: extend
        // {"money":"1","note":"x"} keeps "note", but "money" is replaced by the pay parameter's
        // price.
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String isPay = "0";

        JSONObject jsobj = jsonParam("", isPay);
        try {
            if (extend != null) {
                // combineJson copies values as strings, so a numeric extend value 5 arrives as
                // "5".
                jsobj = combineJson(jsobj.toString(), extend.toString());
            }
            jsobj.put("uid", uid);

            jsobj.put("app_subject", wwtPayParam.getProductName());
            jsobj.put("app_description", wwtPayParam.getProductDesc());

            jsobj.put("role_id", wwtPayParam.getRoleId());
            jsobj.put("role_name", wwtPayParam.getRoleName());
            jsobj.put("role_level", wwtPayParam.getRoleLevel());
            jsobj.put("server_id", wwtPayParam.getServerId());
            jsobj.put("server_name", wwtPayParam.getServerName());
            jsobj.put("pext", wwtPayParam.getExtension());
            jsobj.put("pay_way", wwtPayParam.getPayWay());
            jsobj.put("product_id", wwtPayParam.getProductId());
            jsobj.put("game_orderid", wwtPayParam.getGameOrderId());
            jsobj.put("money", wwtPayParam.getPrice());
            // Unlike createOrderIdParams, this body also carries the product name, the product
            // description and the partner type.
            jsobj.put("partner",  WWTProxyConfig.getPartnerType());
            if (role != null && !role.getPayNotifyUrl().equals("")) {
                jsobj.put("pay_notify_url", role.getPayNotifyUrl());
            } else if (!wwtPayParam.getPayNotifyUrl().equals("")) {
                jsobj.put("pay_notify_url", wwtPayParam.getPayNotifyUrl());
            }

            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + uid + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * Merges extend into the base fields, so its keys override base keys, then adds time and a
     * sign over game id and time. extend must be non-null.
     */
    public static JSONObject createAutLoginParams(JSONObject extend) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj = combineJson(jsobj.toString(), extend.toString());
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * Parses both strings into new objects, so the caller's objects are left unchanged. A
     * malformed string throws JSONException to the caller.
     */
    private static JSONObject combineJson(String json, String extendJson) throws JSONException {
        JSONObject js = new JSONObject(json);
        JSONObject js2 = new JSONObject(extendJson);

        combineInto(js, js2);
        return js;
    }

    /**
     * For each key of js2, writes its optString form into js, overwriting any existing key, so
     * nested objects or arrays become their JSON text. Example: js {"a":"1"} and js2
     * {"a":2,"b":true} give {"a":"2","b":"true"}.
     */
    private static JSONObject combineInto(JSONObject js, JSONObject js2) throws JSONException {
        Iterator<String> it = js2.keys();
        while (it.hasNext()) {
            String key = it.next();

            js.put(key, js2.optString(key));

        }

        return js;
    }


    /**
     * Sends the activation request to host index 0. On code 1 it copies server settings into
     * WWTProxyConfig statics, then notifies callback and then the active listener. Any other code
     * reports msg to callback, shows it, and gives the listener the code with null data. A
     * JSONException reports a fixed failure and -1003, and shows the localized unknown-error tip.
     */
    public static void init(final SuccessCallback callback) {

        JSONObject jsObj = createActivieParams();
        String targetHost = WWTProxyConfig.getHost(0);
        String wwtActiveUrl = targetHost + WWTProxyConfig.getUriActive();
        WWTLogUtil.d(wwtActiveUrl);

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, wwtActiveUrl, jsObj, false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getUriActive, jsObj: " + jsObj);
                WWTListener.onActiveListener activeListener = WWTProxyConfig.getActiveListener();
                try {
                    // A reply without "code" is handled as WWTResultCode.ERRORNET, and a reply
                    // without "msg" gets "".
                    int code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                    if (code == 1) {
                        // getJSONObject throws when "data" is absent or not an object, which sends
                        // control to the catch block even though code was 1.
                        JSONObject data = jsObj.getJSONObject("data");
                        // The web store URL is replaced only by a non-empty value that differs
                        // from one particular fixed query string; otherwise the previous value
                        // stays.
                        if(data.has("webStoreUrl") && data.getString("webStoreUrl") != null && !data.getString("webStoreUrl").equals("") && !data.getString("webStoreUrl").equals("?partner_type=100001&country=TW&currency=TWD&language=zh-TW")){
                            WWTProxyConfig.WEB_STORE_URL = data.getString("webStoreUrl");
                        }
                        // This flag is rewritten on every success, so a reply without
                        // "isBanShuPkg" resets it to false.
                        if(data.has("isBanShuPkg") && data.getInt("isBanShuPkg") == 1){
                            WWTProxyConfig.IS_BAN_SHU_PKG = true;
                        }else{
                            WWTProxyConfig.IS_BAN_SHU_PKG = false;
                        }

                        // review 0 clears the review URL and takes "redirectUrl"; review 1 takes
                        // "reviewUrl" and clears the redirect. A missing or other value leaves all
                        // three unchanged, and getString throws if the needed URL key is absent.
                        if (data.has("review") && data.getInt("review") == 0) {
                            WWTProxyConfig.review = 0;
                            WWTProxyConfig.reviewUrl = "";
                            WWTProxyConfig.redirectUrl = data.getString("redirectUrl");
                        } else if (data.has("review") && data.getInt("review") == 1) {
                            WWTProxyConfig.review = 1;
                            WWTProxyConfig.reviewUrl = data.getString("reviewUrl");
                            WWTProxyConfig.redirectUrl = "";
                        }

                        // The language list is kept as raw JSON text, and the empty array "[]" is
                        // ignored.
                        if (data.has("languageConf") && !data.getString("languageConf").equals("[]")) {
                            WWTProxyConfig.GAME_LANGUAGES = data.getString("languageConf");
                        }

                        // callback runs before the listener, and both run after the config
                        // updates, so either one already sees the new WWTProxyConfig values.
                        if (callback != null) {
                            callback.onSuccess(jsObj);
                        }
                        if (activeListener != null) {
                            activeListener.onFinished(code, data);
                        }

                    } else {
                        if (callback != null) {
                            callback.onFaile(msg);
                        }
                        // The tip is shown after the failure callback, and only for a non-empty
                        // message.
                        showTips(code, msg);
                        if (activeListener != null) {
                            activeListener.onFinished(code, null);
                        }

                    }

                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFaile("SDK init failed");
                    }
                    if (activeListener != null) {
                        activeListener.onFinished(-1003, null);
                    }
                    showTips(-1003, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_unknownerror"));
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsObj) {
            }

        });
    }

    /**
     * Reports role data to host index 2 after storing the role level on the current user. The role
     * level must be a decimal integer string, or parseInt throws before anything is sent, and a
     * user must be stored because getUserData() is dereferenced directly. The reply is ignored.
     */
    public static void SendPlayerInfo(int typeFlag, WDRoleParam para) {

        int roleLevel = Integer.parseInt(para.getRoleLevel());
        WWTLogUtil.d("当前角色等级:" + roleLevel);
        WWTProxyConfig.getInstance().getUserData().setUser_roleLevel(roleLevel);

        String targetHost = WWTProxyConfig.getHost(2);
        String wwtReportUrl = targetHost + WWTProxyConfig.getUriReport();


        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, wwtReportUrl, CreateSendParams(WWTProxyConfig.getInstance().getUserData().getUid(), para, typeFlag),
                true, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {

                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    /**
     * Log report to host index 2, passing the same true flag to sendForm as the other reports; the
     * reply is ignored.
     */
    public static void SendFBLoginInfo(String logsType, String code) {
        WWTLogUtil.d("Facebook日志上报-->logs_type:" + logsType + " -->code:" + code);
        String targetHost = WWTProxyConfig.getHost(2);
        String fbLoginUrl = targetHost + WWTProxyConfig.getFbLoginLog();

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, fbLoginUrl, createFBLoginLogParams(logsType, code),
                true, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {

                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    // 发送礼包
    public static void sendGift(final Activity context, final String uid) {
        // mActivity is updated even when the role check below stops the call.
        mActivity = context;

        String role_id = WWTProxyConfig.getsRoleId();
        String server_id = WWTProxyConfig.getsServerId();

        String targetHost = WWTProxyConfig.getHost(0);
        String url = targetHost + WWTProxyConfig.getUriSendGift();


        // Role and server ids come from WWTProxyConfig rather than from arguments; if either is
        // null or empty, nothing is sent and no callback runs.
        if (role_id == null || role_id.equals("") || server_id == null || server_id.equals("")) {
            WWTLogUtil.d("sendGift failed. role is null");
            return;
        }

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, sendGiftParams(uid, role_id, server_id),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("WWTHttpsUtil:sendGift. result: " + jsObj);
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    /**
     * Result for quickLogin's caller: success after a code-1 reply has been stored; failed on a
     * null reply, on account cancel once the dialog is dismissed, on other codes and on parse
     * errors.
     */
    public interface QuickLoginListener {
        void success();

        void failed();
    }

    /**
     * Reports a bind result to the SDK result callback: CODE_BIND_SUCCESS when isBind is 1 and
     * CODE_BIND_FAILURE for any other value, with {"userid","is_bind"} as data. A JSONException is
     * rethrown as RuntimeException, and WDSdk's result callback must be set.
     */
    private static void gameToBindResult(String uid, int isBind) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", uid);
            jsonObject.put("is_bind", isBind);
            if (isBind == 1) {
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_BIND_SUCCESS, jsonObject);
            } else {
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_BIND_FAILURE, jsonObject);
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    // 账号快速登录
    public static void quickLogin(final Activity context, String sdk_token, String login_type, String uid, String userName, String password, final QuickLoginListener quickLoginListener) {
        // Logs in with a saved sdk_token at host index 0 while a progress bar shows, then saves
        // the returned user and notifies the global login listener and the caller's listener.
        // userName and password are not sent; they are only stored locally with the user.
        mActivity = context;
        ProgressBarUtil.showProgressBar(context);
        String targetHost = WWTProxyConfig.getHost(0);
        String quickLoginUrl = targetHost + WWTProxyConfig.getUriQuickLogin();

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, quickLoginUrl, quickLoginParams(sdk_token, login_type, uid),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        // The progress bar is hidden before any branch, including the null-reply
                        // case.
                        ProgressBarUtil.hideProgressBar(context);
                        WWTLogUtil.d("WWTHttpsUtil:quickLogin. result: " + jsObj);

                        if (jsObj == null) {
                            if (quickLoginListener != null) {
                                quickLoginListener.failed();
                            }
                            return;
                        }

                        WWTListener.onLoginListener LoginListener = WWTProxyConfig.getLoginListener();
                        try {
                            int code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;

                            if (code == 1) {
                                JSONObject result = jsObj.optJSONObject("data");// 返回的数据
                                // This uid shadows the method parameter, so the stored and
                                // reported uid is the one the server returned.
                                String uid = result.optString("uid");
                                String appUserId = result.has("userid") && result.getString("userid") != null ? result.optString("userid") : "";
                                String sessionid = result.optString("token");
                                String bindEmail = result.has("bind_email") && result.getString("bind_email") != null ? result.getString("bind_email") : "";
                                String sdkToken = result.has("sdk_token") && result.getString("sdk_token") != null ? result.getString("sdk_token") : "";
                                String FbPrivate = result.optString("fb_private");
                                String newuser = result.has("newuser") ? result.getString("newuser") : "";
                                String bindArray = result.has("bind_array")?result.getString("bind_array"):"";
                                // The user is saved with the caller's login_type before "review"
                                // and "config" are read. If those reads throw, the new user is
                                // already stored when the catch reports failure.
                                UserData userInfo = saveLocalUserInfo(context, uid, appUserId, userName, password, sessionid, sdkToken, "", bindEmail, FbPrivate, newuser, login_type,bindArray,true);
                                if (result.has("is_bind_partner_uid")) {
                                    // The third-party flag is only ever set to true here, so a 0
                                    // leaves an earlier true in place.
                                    int is_bind_partner_uid = result.getInt("is_bind_partner_uid");
                                    if (is_bind_partner_uid == 1) {
                                        WWTProxyConfig.IsBindThirdPlatform = true;
                                    }
                                }

                                // getInt throws JSONException when "review" is absent or not
                                // numeric, which ends in the failure path.
                                userInfo.setReview(result.getInt("review"));
                                JSONObject config = result.optJSONObject("config");
                                // config is assumed present; optInt and optString return 0 or ""
                                // for absent keys.
                                userInfo.setWapPayRoleLevel(config.optInt("roleLevel"));
                                userInfo.setFbBut(config.optInt("fbBut"));
                                userInfo.setFbHomeUrl(config.optString("fbHome"));
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                                // An absent "is_bind_email" or "is_pop" counts as false.
                                WWTProxyConfig.IsbindEmail = result.has("is_bind_email") ? result.optInt("is_bind_email") == 1 : false;
                                WWTProxyConfig.IsopenBindEmail = result.has("is_pop") ? result.optInt("is_pop") == 1 : false;

                                // With IS_GAME_TO_BIND set, the game gets exactly one bind result:
                                // success if either an email or a third-party account is bound,
                                // failure otherwise.
                                if(WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)){
                                    gameToBindResult(uid,1);
                                }else if(WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                                    gameToBindResult(uid,0);
                                }

                                WWTLogUtil.d("quickLogin success code: " + code);
                                if (LoginListener != null) {
                                    LoginListener.onFinished(1,userInfo);
                                }
                                if (quickLoginListener != null) {
                                    quickLoginListener.success();
                                }

                            } else if (code == WWTResultCode.ERROR_ACCOUNT_CANCEL) {
                                // On the account-cancel code, failure is reported only when the
                                // user presses the dialog button, and the global login listener is
                                // not called on this path.
                                WWTLogUtil.d("账号已注销");

                                TipsAlertDailog dialog = new TipsAlertDailog(context);
                                dialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish"));
                                dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
                                dialog.setDialogListener(new TipsAlertDailog.TipsDialogListener() {
                                    @Override
                                    public void onclick() {
                                        if (quickLoginListener!=null) {
                                            WWTLogUtil.d("快速自动登录失败，账号已注销");
                                            quickLoginListener.failed();
                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                WWTLogUtil.d("quickLogin code: " + code);
                                // The tip is shown only when the reply has a "msg" key, and before
                                // the listeners are called.
                                if (jsObj.has("msg")) {
                                    showTips(code, jsObj.getString("msg"));
                                }
                                if (LoginListener != null) {
                                    LoginListener.onFinished(code, null);
                                }
                                if (quickLoginListener != null) {
                                    quickLoginListener.failed();
                                }
                                // A failure reply may carry a new support address in its "data"
                                // object.
                                JSONObject dataObj = jsObj.optJSONObject("data");
                                if (dataObj != null && !dataObj.equals("") && !dataObj.equals("{}") && !dataObj.equals("[]")) {
                                    contact_email = dataObj.optString("contact_email");
                                }
                            }
                        } catch (JSONException e) {
                            WWTLogUtil.d("quickLogin JSONException: " + e);
                            if (quickLoginListener != null) {
                                quickLoginListener.failed();
                            }
                            showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror"));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    // 账号登录
    public static void login(final Activity context, final String userName, final String password, final boolean IsAutoInit) {

        // A null or empty userName returns at once with no progress bar and no listener call.
        // Otherwise the account and hashed password go to host index 0, and the result reaches the
        // global login listener.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        WWTLogUtil.d("WWTHttpsUtil:login start. userName: " + userName);
        mActivity = context;
        ProgressBarUtil.showProgressBar(context);
        String targetHost = WWTProxyConfig.getHost(0);
        String loginUrl = targetHost + WWTProxyConfig.getUriLogin();

        WWTHttpApi httpApi = new WWTHttpApi();


        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, loginUrl, createLoginParams(userName, password),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        ProgressBarUtil.hideProgressBar(context);
                        WWTLogUtil.d("WWTHttpsUtil:login. result: " + jsObj);
                        WWTListener.onLoginListener LoginListener = WWTProxyConfig.getLoginListener();
                        // The sentinel stays in code if reading "code" throws, and the catch
                        // block's tip then shows it.
                        int code = result_code;
                        String msg = null;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                            if (code == 1) {
                                JSONObject result = jsObj.optJSONObject("data");    //返回的数据
                                // A reply without a "data" object fails with -1003 even though the
                                // server sent code 1, and the server message is shown.
                                if (result == null || result.equals("") || result.equals("{}") || result.equals("[]")) {
                                    showTips(code, msg);
                                    if (LoginListener != null) {
                                        LoginListener.onFinished(-1003, null);
                                    }
                                    return;
                                }
                                String uid = result.optString("uid");
                                String appUserId = result.has("userid") && result.getString("userid") != null ? result.optString("userid") : "";
                                String sessionid = result.optString("token");
                                String bindEmail = result.has("bind_email") && result.getString("bind_email") != null ? result.getString("bind_email") : "";
                                String sdkToken = result.has("sdk_token") && result.getString("sdk_token") != null ? result.getString("sdk_token") : "";
                                String FbPrivate = result.optString("fb_private");
                                String newuser = result.has("newuser") ? result.getString("newuser") : "";
                                String bindArray = result.has("bind_array") ? result.getString("bind_array") : "";
                                JSONObject config = result.optJSONObject("config");
                                // config must be present here; pulloff and the other config values
                                // become 0 or "" when their keys are absent.
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                                WWTProxyConfig.IsbindEmail = result.has("is_bind_email") ? result.optInt("is_bind_email") == 1 : false; //校验用户是否已经绑定邮箱（1=绑定，0=未绑定）
                                WWTProxyConfig.IsopenBindEmail = result.has("is_pop") ? result.optInt("is_pop") == 1 : false; //校验是否弹出绑定（1=弹出，0=不弹出）
                                if (result.has("is_bind_partner_uid")) {
                                    int is_bind_partner_uid = result.getInt("is_bind_partner_uid");
                                    if (is_bind_partner_uid == 1) {
                                        WWTProxyConfig.IsBindThirdPlatform = true;
                                    }
                                }

                                // Login type "3" marks an account bound to an email or a
                                // third-party account, and "1" one with neither. The value goes
                                // into the statistics event and is stored with the user.
                                String loginType = "3";
                                if (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform) {
                                    loginType = "3";
                                } else {
                                    loginType = "1";    // 账号登录（未绑定）
                                }

                                if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                                    gameToBindResult(uid, 1);
                                } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                                    gameToBindResult(uid, 0);
                                }
                                Map<String,Object> param = new HashMap<>();
                                param.put("loginType",loginType);
                                // The statistics event is recorded before the user is saved and
                                // before "review" is read, so it is sent even if parsing fails
                                // afterwards.
                                WwtStatistics.getInstance().setEvent("sdk_login_start", param);
                                UserData userInfo = saveLocalUserInfo(context, uid, appUserId, userName, password, sessionid, sdkToken, "", bindEmail, FbPrivate, newuser, loginType, bindArray, true);
                                userInfo.setReview(result.getInt("review"));
                                userInfo.setWapPayRoleLevel(config.optInt("roleLevel"));
                                userInfo.setFbBut(config.optInt("fbBut"));
                                userInfo.setFbHomeUrl(config.optString("fbHome"));


                                if (LoginListener != null) {
                                    LoginListener.onFinished(1, userInfo);
                                }

                            } else if (code == WWTResultCode.ERROR_ACCOUNT_CANCEL) {
                                //账号注销界面
                                WWTLogUtil.d("账号已注销");

                                TipsAlertDailog dialog = new TipsAlertDailog(context);
                                dialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish"));
                                dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
                                dialog.setDialogListener(new TipsAlertDailog.TipsDialogListener() {
                                    @Override
                                    public void onclick() {
                                        if (LoginListener != null) {
                                            WWTLogUtil.d("官方登录失败，账号已注销");
                                            LoginListener.onFinished(WWTResultCode.ERROR_ACCOUNT_CANCEL, null);
                                        }
                                    }
                                });
                                dialog.show();
                                // Returns so that the listener is called only from the dialog
                                // button, with ERROR_ACCOUNT_CANCEL.
                                return;
                            } else {
                                showTips(code, msg);
                                if (LoginListener != null) {
                                    LoginListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            // On a parse error, a message is shown and -1003 delivered only when a
                            // login listener exists. A failure while reading "msg" shows the
                            // unknown-error text with the code instead.
                            if (LoginListener != null) {
                                try {
                                    if (jsObj.has("msg")) {
                                        showTips(code, jsObj.getString("msg"));
                                    }

                                } catch (Exception e1) {
                                    showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ",code：" + code);
                                    e1.printStackTrace();
                                }
                                LoginListener.onFinished(-1003, null);
                            }
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void callBack(JSONArray jsArray) {
                        // The array variant only hides the progress bar; no listener is called.
                        ProgressBarUtil.hideProgressBar(context);
                    }

                });
    }

    // 账号邮箱注册
    public static void RegisterEmail(final Activity context, String userName, String email, String code, String password) {

        // Registers by email code at host index 0, and bindLoginOrRegister turns a success reply
        // into a logged-in user. userName is not sent; it only becomes the stored name. mActivity
        // is not updated here, so error tips use the Activity an earlier call stored.
        String targetHost = WWTProxyConfig.getHost(0);
        String registerUrl = targetHost + WWTProxyConfig.getUriRegisterEmail();
        ProgressBarUtil.showProgressBar(context);
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, registerUrl, createRegisterEmailParams(email, code, password),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {

                        WWTLogUtil.d("RegisterEmail, jsObj = " + jsObj.toString());

                        ProgressBarUtil.hideProgressBar(context);
                        WWTListener.onRegisterEmailListener Listener = WWTProxyConfig.getRegisterEmailListener();

                        int code = result_code;
                        String msg = null;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                            // A reply flagged "isLimitReg" shows its message and stops, whatever
                            // its code, without notifying the listener.
                            boolean isLimitReg = jsObj.has("isLimitReg") ? jsObj.optBoolean("isLimitReg") : false;
                            if (isLimitReg) {
                                showTips(code, msg);
                                return;
                            }
                            if (code == 1) {

                                bindLoginOrRegister(jsObj, context, userName, password, Listener);

                            } else {
                                showTips(code, msg);

                                if (Listener != null) {
                                    Listener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {

                            // The error tip shows the server message when one was read, otherwise
                            // the unknown-error text with the code.
                            if (Listener != null) {
                                Listener.onFinished(-1003, null);
                                if (msg != null && !msg.equals("")) {
                                    showTips(code, msg);
                                } else {
                                    showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                                }
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    /**
     * Turns a successful registration reply into a stored, logged-in user. A reply without a
     * "data" object fails with -1003. Otherwise the flags are updated, the user is saved with
     * login type "3" whatever its binding state, and the listener gets 1 with the user.
     */
    private static void bindLoginOrRegister(JSONObject jsObj, Activity context, String userName, String password, WWTListener.onRegisterEmailListener listener) {
        // The code is re-read from the reply here because the caller does not pass its value in.
        int code = result_code;
        try {
            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
            JSONObject result = jsObj.optJSONObject("data");// 返回的数据
            String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
            if (result == null || result.equals("") || result.equals("{}") || result.equals("[]")) {
                if (msg != null && !msg.equals("")) {
                    showTips(code, msg);
                } else {
                    showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                }
                if (listener != null) {
                    listener.onFinished(-1003, null);
                }
                return;
            }
            String uid = result.optString("uid");
            String appUserId = result.has("userid") && result.getString("userid") != null ? result.optString("userid") : "";
            String sessionid = result.optString("token");
            String bind_email = result.has("bind_email") && result.getString("bind_email") != null ? result.getString("bind_email") : "";
            String sdkToken = result.has("sdk_token") && result.getString("sdk_token") != null ? result.getString("sdk_token") : "";
            String FbPrivate = result.optString("fb_private");
            String newuser = result.has("newuser") ? result.getString("newuser") : "";
            String bindArray = result.has("bind_array") ? result.getString("bind_array") : "";
            JSONObject config = result.optJSONObject("config");
            WWTProxyConfig.IsPullOff = config.optInt("pulloff");
            WWTProxyConfig.IsbindEmail = result.has("is_bind_email") ? result.optInt("is_bind_email") == 1 : false;
            WWTProxyConfig.IsopenBindEmail = result.has("is_pop") ? result.optInt("is_pop") == 1 : false;

            // The game bind result depends on this reply's email flag and on a third-party flag
            // that an earlier call may have set.
            if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                gameToBindResult(uid, 1);
            } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                gameToBindResult(uid, 0);
            }
            Map<String,Object> map = new HashMap<>();
            map.put("loginType", "3");
            WwtStatistics.getInstance().setEvent("sdk_login_start", map);
            UserData userInfo = saveLocalUserInfo(context, uid, appUserId, userName, password, sessionid, sdkToken, "", bind_email, FbPrivate, newuser, "3", bindArray, true);
            // The user is already saved when getInt("review") runs, so a failure here leaves it
            // stored while the listener gets -1003.
            userInfo.setReview(result.getInt("review"));
            userInfo.setWapPayRoleLevel(config.optInt("roleLevel"));
            userInfo.setFbBut(config.optInt("fbBut"));
            userInfo.setFbHomeUrl(config.optString("fbHome"));
            if (listener != null) {
                listener.onFinished(1, userInfo);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onFinished(-1003, null);
                showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
            }
            e.printStackTrace();
        }
    }

    // 账号注册
    public static void Register(final Activity context, final String userName, final String password, final String email) {
        // Registers by name and password at host index 0. The progress bar is shown on the SDK
        // activity only if none is visible, but hidden on the given context. On success the user
        // is stored, a visitor record is written and the register listener gets the user.
        mActivity = context;
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        String targetHost = WWTProxyConfig.getHost(0);
        String registerUrl = targetHost + WWTProxyConfig.getUriRegister();

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, registerUrl, createRegisterParams(userName, password, email),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        ProgressBarUtil.hideProgressBar(context);
                        WWTListener.onRegisterListener Litener = WWTProxyConfig.getRegisterLitener();
                        int code = result_code;
                        String msg = null;

                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            // msg is null when the reply has no "msg" key, and showTips ignores a
                            // null message, so no tip appears.
                            msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                            if (code == 1) {

                                JSONObject result = jsObj.optJSONObject("data");    //返回的数据
                                String uid = result.optString("uid");
                                String appUserId = result.has("userid") && result.getString("userid") != null ? result.optString("userid") : "";
                                String sessionid = result.optString("token");
                                String bindEmail = result.has("bind_email") && result.getString("bind_email") != null ? result.getString("bind_email") : "";
                                String sdkToken = result.has("sdk_token") && result.getString("sdk_token") != null ? result.getString("sdk_token") : "";
                                String FbPrivate = result.optString("fb_private");
                                String newuser = result.has("newuser") ? result.getString("newuser") : "";
                                String bindArray = result.has("bind_array") ? result.getString("bind_array") : "";
                                JSONObject config = result.optJSONObject("config");
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                                WWTProxyConfig.IsbindEmail = result.has("is_bind_email") ? result.optInt("is_bind_email") == 1 : false;
                                WWTProxyConfig.IsopenBindEmail = result.has("is_pop") ? result.optInt("is_pop") == 1 : false;

                                // Unlike login, only the email binding chooses between "3" and
                                // "1"; the third-party flag does not affect the login type here.
                                String loginType = "1";
                                if (WWTProxyConfig.IsbindEmail) {
                                    loginType = "3";
                                } else {
                                    loginType = "1";    // 账号登录（未绑定）
                                }

                                if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                                    gameToBindResult(uid, 1);
                                } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                                    gameToBindResult(uid, 0);
                                }
                                Map<String,Object> map = new HashMap<>();
                                map.put("loginType", loginType);
                                WwtStatistics.getInstance().setEvent("sdk_login_start", map);
                                UserData userInfo = saveLocalUserInfo(context, uid, appUserId, userName, password, sessionid, sdkToken, "", bindEmail, FbPrivate, newuser, loginType, bindArray, true);
                                // Writes the name, the returned uid and the password passed in as
                                // JSON under "visitor_info" in VisitorUserData.cfg, replacing any
                                // earlier record.
                                JSONObject visitorInfo = new JSONObject();
                                visitorInfo.put("visitor_name", userName);
                                visitorInfo.put("visitor_user_id", uid);
                                visitorInfo.put("visitor_password", password);
                                AppUtil.getInstance(context).saveDataToFile("VisitorUserData.cfg", "visitor_info", visitorInfo.toString(), Context.MODE_PRIVATE);
                                WWTLogUtil.d("wd quick register log. userName: " + userName + ", uid: " + uid);

                                userInfo.setReview(result.getInt("review"));
                                userInfo.setWapPayRoleLevel(config.optInt("roleLevel"));
                                userInfo.setFbBut(config.optInt("fbBut"));
                                userInfo.setFbHomeUrl(config.optString("fbHome"));
                                if (Litener != null) {
                                    Litener.onFinished(1, userInfo);
                                }

                            } else {
                                showTips(code, msg);
                                if (Litener != null) {
                                    Litener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {

                            if (Litener != null) {
                                Litener.onFinished(-1003, null);
                                if (msg != null && !msg.equals("")) {
                                    showTips(code, msg);
                                } else {
                                    showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                                }
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void callBack(JSONArray jsArray) {
                        ProgressBarUtil.hideProgressBar(context);
                    }

                });
    }

    // 校验邮箱验证码和密码，重置密码
    public static void verifyEmailToFindPassword(final Activity context, String uid, String email, String code, String password,
                                                 final String reasonType) {

        // Sends the email code and new password to host index 0 with a null account. reasonType
        // selects the sign in createVerifyBindEmailCPParams. On success the forget listener gets
        // the whole reply, on failure the code with null.
        String targetHost = WWTProxyConfig.getHost(0);
        String registerUrl = targetHost + WWTProxyConfig.getUriResetPassword();
        ProgressBarUtil.showProgressBar(context);
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, registerUrl, createVerifyBindEmailCPParams(uid, null, email, code, password, reasonType),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {

                        WWTLogUtil.d("verifyEmailToFindPassword = " + jsObj.toString());

                        ProgressBarUtil.hideProgressBar(context);
                        WWTListener.onForgetAccountListener forgetListener = WWTProxyConfig.getForgetAccountListener();

                        int code = result_code;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                            if (code == 1) {

                                if (forgetListener != null) {
                                    forgetListener.onFinished(code, jsObj);
                                }
                            } else {
                                showTips(code, msg);
                                if (forgetListener != null) {
                                    forgetListener.onFinished(code, null);
                                }

                            }
                        } catch (JSONException e) {

                            if (forgetListener != null) {
                                forgetListener.onFinished(-1003, null);
                                showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    /**
     * Sends createThirdLoginParams(maps) to host index 0 without a progress bar; login_type from
     * the same map is stored with the user. A success reply whose data has a non-empty "optype" is
     * a bind result and goes only to the bind listener, with 3.
     */
    public static void ThirdLogin(final Activity context, Map<String, Object> maps) {
        mActivity = context;
        String targetHost = WWTProxyConfig.getHost(0);
        String thirdLoginUrl = targetHost + WWTProxyConfig.getUriThirdlogin();
        // The same map drives both the request body and the stored login type, so they always
        // match.
        String loginType = (String) maps.get("login_type");

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, thirdLoginUrl, createThirdLoginParams(maps),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("ThirdLogin callBack. jsObj: " + jsObj);
                        WWTListener.onThirdLoginListener thirdLoginListener = WWTProxyConfig.getThirdLoginListener();
                        int code = result_code;
                        String msg = null;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                            WWTLogUtil.d("ThirdLogin callBack. code: " + code);
                            if (code == 1) {
                                JSONObject result = jsObj.optJSONObject("data"); // 返回的数据
                                String optype = result.has("optype") ? result.getString("optype") : "";
                                if (optype != null && !optype.equals("")) {
                                    // The bind listener is called without a null check, so it must
                                    // be set whenever a bind request can come back with "optype".
                                    WWTProxyConfig.getBindThirdLoginListener().onFinished(3);
                                    return;
                                }
                                if (result.has("is_bind_partner_uid")) {
                                    int is_bind_partner_uid = result.getInt("is_bind_partner_uid");
                                    if (is_bind_partner_uid == 1) {
                                        WWTProxyConfig.IsBindThirdPlatform = true;
                                    }
                                }
                                String uid = result.optString("uid");
                                String appUserId = result.has("userid") && result.getString("userid") != null ? result.optString("userid") : "";
                                String userName = result.optString("username");
                                String pass = result.optString("pass");
                                String sessionid = result.optString("token");
                                String status = result.optString("status");
                                String bindEmail = result.has("bind_email") && result.getString("bind_email") != null ? result.getString("bind_email") : "";
                                String sdkToken = result.has("sdk_token") && result.getString("sdk_token") != null ? result.getString("sdk_token") : "";
                                String FbPrivate = result.optString("fb_private");
                                String newuser = result.has("newuser") ? result.getString("newuser") : "";
                                String bindArray = result.has("bind_array") ? result.getString("bind_array") : "";
                                // The third-party cache and user store receive an empty password;
                                // setPassword(pass) below changes only the returned object after
                                // those saves.
                                UserData userInfo = saveLocalThridUserInfo(context, uid, appUserId, userName, "", sessionid, sdkToken, "", bindEmail, FbPrivate, newuser, loginType, bindArray, true, status);
                                Map<String,Object> map = new HashMap<>();
                                map.put("loginType", loginType);
                                // The statistics event fires after the user is saved but before
                                // "review" and "config" are read.
                                WwtStatistics.getInstance().setEvent("sdk_login_start", map);
                                userInfo.setReview(result.getInt("review"));
                                JSONObject config = result.optJSONObject("config");
                                userInfo.setWapPayRoleLevel(config.optInt("roleLevel"));
                                userInfo.setFbBut(config.optInt("fbBut"));
                                userInfo.setFbHomeUrl(config.optString("fbHome"));
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                                WWTProxyConfig.IsbindEmail = result.has("is_bind_email") ? result.optInt("is_bind_email") == 1 : false;
                                WWTProxyConfig.IsopenBindEmail = result.has("is_pop") ? result.optInt("is_pop") == 1 : false;

                                if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                                    gameToBindResult(uid, 1);
                                } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                                    gameToBindResult(uid, 0);
                                }

                                userInfo.setPassword(pass);
                                // For login type "2", the partner uid from the request map and the
                                // returned uid are kept in the "data" preferences as
                                // "fb_partner_uid" and "fb_uid".
                                if (loginType.equals("2")) {
                                    SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data",
                                            "fb_partner_uid", (String) maps.get("partner_uid"));
                                    SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "fb_uid",
                                            uid);
                                }
                                if (thirdLoginListener != null) {
                                    WWTLogUtil.d("ThirdLogin 第三方登录成功");
                                    thirdLoginListener.onFinished(1, userInfo);
                                }

                            } else if (code == WWTResultCode.ERROR_ACCOUNT_CANCEL) {
                                WWTLogUtil.d("账号已注销");

                                TipsAlertDailog dialog = new TipsAlertDailog(context);
                                dialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish"));
                                dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
                                dialog.setDialogListener(new TipsAlertDailog.TipsDialogListener() {
                                    @Override
                                    public void onclick() {
                                        if (thirdLoginListener != null) {
                                            WWTLogUtil.d("WWTHttpUtil, ThirdLogin 第三方自动登录失败，账号已注销");
                                            thirdLoginListener.onFinished(WWTResultCode.ERROR_ACCOUNT_CANCEL, null);
                                        }

                                    }
                                });
                                dialog.show();
                            } else {
                                // Code 508 shows no server message: for login type "2" a fixed
                                // localized failure string appears instead, and for other types
                                // nothing is shown. The listener gets the code either way.
                                if (code != 508) {
                                    showTips(code, msg);
                                } else {
                                    if (loginType.equals("2")) {
                                        showTipsforString(ResourcesUtil.getStringFormResouse(context, "ts_fbloginfail"));
                                    }

                                }
                                if (thirdLoginListener != null) {
                                    thirdLoginListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            // On a parse error the tip and -1003 appear only when a third-party
                            // listener is registered.
                            if (thirdLoginListener != null) {
                                thirdLoginListener.onFinished(-1003, null);
                                showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    // FacebookLogin
    public static void FBLoginByServer(final Activity context, Map<String, Object> maps) {

        // Logs in at host index 0 with the uid carried in the map. On success the third-party flag
        // is set true unconditionally and the third-party login listener gets the user.
        // createFBLoginParams runs before sending, so a bad login_type throws from this method.
        mActivity = context;
        String targetHost = WWTProxyConfig.getHost(0);
        String FBLoginUrl = targetHost + WWTProxyConfig.getUriFbloginByServer();
        String loginType = (String) maps.get("login_type");
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, FBLoginUrl, createFBLoginParams(maps),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        // Hides any visible progress bar, although this method does not show one.
                        ProgressBarUtil.hideProgressBar(context);
                        WWTListener.onThirdLoginListener thirdLoginListener = WWTProxyConfig.getThirdLoginListener();
                        int code = result_code;
                        String msg = null;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                            if (code == 1) {
                                JSONObject result = jsObj.optJSONObject("data");// 返回的数据
                                String uid = result.optString("uid");
                                String appUserId = result.has("userid") && result.getString("userid") != null ? result.optString("userid") : "";
                                String userName = result.optString("username");
                                String sessionid = result.optString("token");
                                String status = result.optString("status");
                                String bindEmail = result.has("bind_email") && result.getString("bind_email") != null ? result.getString("bind_email") : "";
                                String sdkToken = result.has("sdk_token") && result.getString("sdk_token") != null ? result.getString("sdk_token") : "";
                                String FbPrivate = result.optString("fb_private");
                                String newuser = result.has("newuser") ? result.getString("newuser") : "";
                                String bindArray = result.has("bind_array") ? result.getString("bind_array") : "";
                                UserData userInfo = saveLocalThridUserInfo(context, uid, appUserId, userName, "", sessionid, sdkToken, "", bindEmail, FbPrivate, newuser, loginType, bindArray, true, status);
                                userInfo.setReview(result.getInt("review"));
                                WWTProxyConfig.IsBindThirdPlatform = true;
                                JSONObject config = result.optJSONObject("config");
                                userInfo.setWapPayRoleLevel(config.optInt("roleLevel"));
                                userInfo.setFbBut(config.optInt("fbBut"));
                                userInfo.setFbHomeUrl(config.optString("fbHome"));
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");
                                WWTProxyConfig.IsbindEmail = result.has("is_bind_email") ? result.optInt("is_bind_email") == 1 : false;
                                WWTProxyConfig.IsopenBindEmail = result.has("is_pop") ? result.optInt("is_pop") == 1 : false;

                                if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                                    gameToBindResult(uid, 1);
                                } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                                    gameToBindResult(uid, 0);
                                }

                                if (thirdLoginListener != null) {
                                    WWTLogUtil.d("ThirdLogin uid登录方式 第三方登录成功");
                                    thirdLoginListener.onFinished(1, userInfo);
                                }

                            } else {
                                if (code != 508) {
                                    showTips(code, msg);
                                } else {
                                    if (loginType.equals("2")) {
                                        showTipsforString(ResourcesUtil.getStringFormResouse(context, "ts_fbloginfail"));
                                    }
                                }
                                if (thirdLoginListener != null) {
                                    thirdLoginListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (thirdLoginListener != null) {
                                thirdLoginListener.onFinished(-1003, null);
                                showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    // 账号下单
    public static void getOrder(Activity context, String user_uid, WDRoleParam role, WDPayParam wwtPayParam) {

        // Creates an order at host index 1 and passes the reply's "data" to the order listener on
        // code 1. Failure codes show a tip and pass null data, and error text is loaded through
        // mActivity.
        String host = WWTProxyConfig.getHost(1);
        String orderUrl = host + WWTProxyConfig.getUriOrder();

        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, orderUrl, createOrderIdParams(user_uid, role, wwtPayParam), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getorder = " + jsObj.toString());

                WWTListener.onOrderListener orderListener = WWTProxyConfig.getOrderListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {

                        JSONObject data = jsObj.optJSONObject("data");
                        if (orderListener != null) {
                            orderListener.onFinished(code, data);
                        }
                    } else {
                        showTips(code, msg);
                        if (orderListener != null) {
                            orderListener.onFinished(code, null);
                        }
                    }

                } catch (JSONException e) {
                    if (orderListener != null) {
                        orderListener.onFinished(-1003, null);
                        showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }

                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }

        });
    }

    // 获取支付渠道
    public static void getTPPayChannel(final Activity context, String uid, String channelName, String orderID, String ProductID) {

        String host = WWTProxyConfig.getHost(1);
        // The channel is sent both as a query parameter and in the body.
        String tpPayChannelUrl = host + WWTProxyConfig.getUriPayChannel() + "?channel=" + channelName;
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, tpPayChannelUrl, createPayChannelParams(uid, channelName, orderID, ProductID), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getTPPayChannel = " + jsObj.toString());

                WWTListener.onThirdPartyPayChannelListener TPPayChannelListener = WWTProxyConfig.getTPPayChannelListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {

                        JSONObject data = jsObj.optJSONObject("data");
                        if (data.has("transaction_url")) {
                            data.getString("transaction_url");
                        }
                        if (TPPayChannelListener != null) {
                            // On success the listener gets the "data" object as returned; a reply
                            // without it passes null, and the "transaction_url" check above would
                            // then throw.
                            TPPayChannelListener.onFinished(code, data);
                        }
                    } else {
                        showTips(code, msg);
                        if (TPPayChannelListener != null) {
                            TPPayChannelListener.onFinished(code, null);
                        }
                    }

                } catch (JSONException e) {
                    if (TPPayChannelListener != null) {
                        TPPayChannelListener.onFinished(-1003, null);
                        showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }

                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }

        });
    }

    /**
     * 获取邮箱验证码
     */
    public static void getBindEmailCode(String email, String type) {

        // Requests an email code at host index 0. The listener gets only the code, never data, on
        // success and failure alike, and a failure also shows the message.
        String targetHost = WWTProxyConfig.getHost(0);
        String getFindCodeUrl = targetHost + WWTProxyConfig.getUriEmailGetcode();

        WWTHttpApi wwtHttp = new WWTHttpApi();

        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, getFindCodeUrl, createGetBindEmailCodeParams(email, type),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("getBindEmailCode = " + jsObj.toString());

                        WWTListener.onGetBindEmailCodeListener Listener = WWTProxyConfig.getGetBindEmailCodeListener();
                        int code = result_code;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                            if (code == 1) {
                                if (Listener != null) {
                                    Listener.onFinished(code, null);
                                }

                            } else {
                                if (Listener != null) {
                                    Listener.onFinished(code, null);
                                }
                                showTips(code, msg);
                            }
                        } catch (JSONException e) {
                            if (Listener != null) {
                                Listener.onFinished(-1003, null);
                                showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                            }

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }
                });
    }

    // 校验绑定邮箱验证码接口Post
    public static void verifyBindEmailCodeAndPassword(final Activity context, String uid, String userName, String email, String emailCode, String password, String reasonType) {

        // Binds an email with a code and password at host index 0. With IS_GAME_TO_BIND set, the
        // game is told 1 or 0 before the local user is rewritten. On success bindEmail rewrites
        // the stored user with the returned sdk_token.
        String targetHost = WWTProxyConfig.getHost(0);
        String bindEmailUrl = targetHost + WWTProxyConfig.getUrlBindEmail();
        ProgressBarUtil.showProgressBar(context);
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, bindEmailUrl, createVerifyBindEmailCPParams(uid, userName, email, emailCode, password, reasonType),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("verifyBindEmailCode = " + jsObj.toString());
                        ProgressBarUtil.hideProgressBar(context);
                        WWTListener.onVerifyEmailCPListener VerifyEmailCPListener = WWTProxyConfig.getVerifyEmailCPListener();
                        int code = result_code;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";

                            if (code == 1) {
                                if (WWTProxyConfig.IS_GAME_TO_BIND) {
                                    gameToBindResult(uid, 1);
                                }
                                // A reply without "data" gives an empty object and an empty token
                                // instead of an error.
                                JSONObject result = jsObj.has("data") ? jsObj.getJSONObject("data") : new JSONObject();
                                String sdk_token = result.has("sdk_token") ? result.getString("sdk_token") : "";
                                bindEmail(jsObj, context, email, password, sdk_token, code, VerifyEmailCPListener);
                            } else {

                                if (WWTProxyConfig.IS_GAME_TO_BIND) {
                                    gameToBindResult(uid, 0);
                                }

                                showTips(code, msg);
                                if (VerifyEmailCPListener != null)
                                    VerifyEmailCPListener.onFinished(code, null);
                            }
                        } catch (JSONException e) {
                            if (VerifyEmailCPListener != null) {
                                VerifyEmailCPListener.onFinished(-1003, null);
                                showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                });
    }

    /**
     * Rebuilds the last stored user with the new email, password, sdk token and login type "3",
     * saves it as current, copies display settings from the old record and marks the email as
     * bound. A last user must exist in AppUtil storage, because its getters are called directly.
     */
    private static void bindEmail(JSONObject jsObj, Activity context, String email, String pass, String token, int code, WWTListener.onVerifyEmailCPListener listener) {

        UserData lastUser = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();

        // The stored nickname is reused as the user name, and the old session id is kept, since
        // the bind reply does not replace it.
        UserData boundUser = saveLocalUserInfo(context, lastUser.getUid(), lastUser.getUserid(), lastUser.getNickname(), pass, lastUser.getSessionid(),
                token, "", email, lastUser.getFb_private(), lastUser.getNewuser(),
                "3", lastUser.getBind_array(), true);

        boundUser.setReview(lastUser.getReview());
        boundUser.setWapPayRoleLevel(lastUser.getWapPayRoleLevel());
        boundUser.setFbBut(lastUser.getFbBut());
        boundUser.setFbHomeUrl(lastUser.getFbHomeUrl());
        WWTProxyConfig.IsPullOff = WWTProxyConfig.IsPullOff;
        // The bound flag is set directly instead of being read from the reply.
        WWTProxyConfig.IsbindEmail = true;

        if (listener != null) {
            listener.onFinished(code, jsObj);
        }
    }

    /**
     * Checks an account name and hashed password at host index 0; on success the verify listener
     * gets the whole reply, on failure the code with null.
     */
    public static void verifyAccount(final Activity context, String account, String password) {

        String targetHost = WWTProxyConfig.getHost(0);
        String verifyAccountUrl = targetHost + WWTProxyConfig.getUriVerifyAccount();
        ProgressBarUtil.showProgressBar(context);
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, verifyAccountUrl, createVerifyAccountParams(account, password),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("verifyAccount = " + jsObj.toString());
                        ProgressBarUtil.hideProgressBar(context);
                        WWTListener.onVerifyAccountListener Listener = WWTProxyConfig.getVerifyAccountListener();
                        int code = result_code;
                        try {
                            code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                            String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";

                            if (code == 1) {
                                if (Listener != null) {
                                    Listener.onFinished(code, jsObj);
                                }

                            } else {

                                showTips(code, msg);

                                if (Listener != null) {
                                    Listener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (Listener != null) {
                                Listener.onFinished(-1003, null);
                                showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }
                });
    }

    /**
     * Sends a GET with no body to a URL built by the caller, then passes the result to every
     * non-null listener in WWTProxyConfig's list. A reply without a "data" object only shows its
     * message, even with code 1, and no listener hears about it.
     */
    public static void customerGetPoint(String targetCustomerUrl) {

        WWTHttpApi wwtHttp = new WWTHttpApi();

        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, targetCustomerUrl, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("customerGetPoint = " + jsObj.toString());
                List<WWTListener.onCustomerGetPointListener> wwtCustomerGetPointList = WWTProxyConfig.getCustomerGetPointListenerList();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : "";
                    JSONObject data = jsObj.has("data") ? jsObj.optJSONObject("data") : null;

                    if (data == null || data.equals("") || data.equals("{}") || data.equals("[]")) {
                        showTips(code, msg);
                        return;
                    }
                    if (code == 1) {

                        if (wwtCustomerGetPointList != null && wwtCustomerGetPointList.size() != 0) {
                            for (WWTListener.onCustomerGetPointListener wwtCustomerGetPoint : wwtCustomerGetPointList) {
                                if (wwtCustomerGetPoint != null) {
                                    wwtCustomerGetPoint.onFinished(code, data);
                                }
                            }
                        }

                    } else {

                        if (wwtCustomerGetPointList != null && wwtCustomerGetPointList.size() != 0) {
                            for (WWTListener.onCustomerGetPointListener wwtCustomerGetPoint : wwtCustomerGetPointList) {
                                if (wwtCustomerGetPoint != null) {
                                    wwtCustomerGetPoint.onFinished(code, null);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (wwtCustomerGetPointList != null && wwtCustomerGetPointList.size() != 0) {
                        for (WWTListener.onCustomerGetPointListener wwtCustomerGetPoint : wwtCustomerGetPointList) {
                            if (wwtCustomerGetPoint != null) {
                                wwtCustomerGetPoint.onFinished(-1003, null);
                            }
                        }
                    }
                    // Unlike most handlers here, the unknown-error tip is shown even when no
                    // listeners are registered.
                    showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }

        });
    }


    // 检测订单是否有效
    public static void checkOrderIdStatus(Activity context, final String key, String orderId) {

        // The key argument is not sent; it comes back unchanged to the check listener so the
        // caller can match each reply to its request.
        String host = WWTProxyConfig.getHost(1);
        String wwtOrderStatusUrl = host + WWTProxyConfig.getUriQueryOrderstatus();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, wwtOrderStatusUrl, createCheckOrderIdParams(orderId), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTListener.onCheckOrderListener checkOrderListener = WWTProxyConfig.getCheckOrderListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {

                        if (checkOrderListener != null) {
                            checkOrderListener.onFinished(code, key, jsObj);
                        }
                    } else {
                        showTips(code, msg);
                        if (checkOrderListener != null) {
                            checkOrderListener.onFinished(code, key, null);
                        }
                    }
                } catch (JSONException e) {
                    if (checkOrderListener != null) {
                        checkOrderListener.onFinished(-1003, key, null);
                        showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }

        });
    }

    // Google支付预处理
    public static void getGoogleGamePre(String packageNmae, String productID, String roleId, String gameId, String partnerToken, final WWTListener.onGooglePayListener listener) {

        // Sends the pre-purchase body to host index 1. The listener receives the code and the
        // whole reply for any code, and no tip is shown here. If reading "code" throws, the
        // listener is not called at all.
        String host = WWTProxyConfig.getHost(1);
        String googlePayPreUrl = host + WWTProxyConfig.getUriGooglePayPre();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, googlePayPreUrl, createGooglePayPreParams(packageNmae, productID, roleId, gameId, partnerToken), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }

    // Google支付传参
    public static void getGooglePay(String WWTUid, String wwtOrder, String orderID, String gameId,
                                    String packageName, String productId, String partnerToken, final String walletInfo, final WWTListener.onGooglePayListener listener) {
        // Pulls "walletname" out of walletInfo and passes it on; if walletInfo is not valid JSON,
        // the wallet name stays "".
        String wallet = "";
        try {
            JSONObject obj = new JSONObject(walletInfo);
            obj.optString("partner");
            wallet = obj.optString("walletname");
            obj.optString("gameid");
            obj.optString("gamekey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getGoogleGamePay(WWTUid, wwtOrder, orderID, gameId, packageName, productId, partnerToken, walletInfo, wallet, listener);

    }

    /**
     * Posts the purchase body to host index 1 and forwards the code and whole reply to the
     * listener, with no tip on failure.
     */
    public static void getGoogleGamePay(String WWTUid, String wwtOrder, String orderID, String gameId, String packageName, String productId, String partnerToken,
                                        final String walletInfo, final String wallet, final WWTListener.onGooglePayListener listener) {

        String host = WWTProxyConfig.getHost(1);
        String googlePayUrl = host + WWTProxyConfig.getUriGooglePay();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, googlePayUrl, createGooglePayParams(WWTUid, wwtOrder, orderID, gameId,
                packageName, productId, partnerToken, walletInfo), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }

    // 三星支付传参
    public static void getSamsungPay(String WWTUid, String wwtOrder, String orderID, String gameId,
                                     String packageName, String productId, String purchaseId, String extend, final WWTListener.onSamsungPayListener listener) {

        // Same reply handling as getGoogleGamePay, for the createSamsungPayParams body.
        String host = WWTProxyConfig.getHost(1);
        String samsungPayUrl = host + WWTProxyConfig.getUriSamsungPay();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, samsungPayUrl, createSamsungPayParams(WWTUid, wwtOrder, orderID, gameId,
                packageName, productId, purchaseId, extend), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }

    // OneStore支付传参
    public static void getOneStorePay(String WWTUid, String wwtOrder, String orderID, String gameId, String packageName, String productId,
                                      String purchaseToken, String extra, final WWTListener.onOneStorePayListener listener) {

        // Same reply handling as getGoogleGamePay, for the createOnesPayParams body.
        String host = WWTProxyConfig.getHost(1);
        String wwtOneStorePayUrl = host + WWTProxyConfig.getUriOneStorePay();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, wwtOneStorePayUrl, createOnesPayParams(WWTUid, wwtOrder, orderID, gameId, packageName, productId,
                purchaseToken, extra), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }

    // 华为支付传参
    public static void getHuaweiGamePay(String WWTUid, String orderID, String productId, String sessionid, final WWTListener.onHuaweiPayListener listener) {

        // Same reply handling as getGoogleGamePay; the channel name is fixed in the query string.
        String host = WWTProxyConfig.getHost(1);
        String huaweiPayUrl = host + WWTProxyConfig.getUriPay() + "?channel=" + "huawei";
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, huaweiPayUrl, createHuaweiPayParams(WWTUid, orderID, productId, sessionid), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {
                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });
    }

    /**
     * Requests a generated account at host index 0. Only success reaches the account listener,
     * with code 1 and the whole reply. Failure codes show a tip without calling it, and any
     * exception is caught, including a NullPointerException from a null reply.
     */
    public static void getOfficialAccount(Activity context) {


        String targetHost = WWTProxyConfig.getHost(0);
        String getAccountUrl = targetHost + WWTProxyConfig.getCreateAccount();
        // The bar is shown only if none is visible, so a bar that an earlier call left open is
        // reused and then hidden by this reply.
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, getAccountUrl, getAccountParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());

                WWTListener.onTsAccountListener accountListener = WWTProxyConfig.getTsAccountListener();
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;
                    if (code == 1) {

                        if (accountListener != null) {
                            accountListener.onFinished(1, jsObj);
                        }

                    } else {
                        showTips(code, msg);

                    }
                } catch (Exception e) {

                    WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                    showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    e.printStackTrace();
                }

            }

            @Override
            public void callBack(JSONArray jsArray) {
                ProgressBarUtil.hideProgressBar(context);
            }

        });
    }

    /**
     * event log 事件点
     */
    public static void getEventLog(String eName, String user_uid, WDRoleParam para, String ext1, String ext2) {
        // Posts an event to host index 2 with the true flag used by the other reports; the reply
        // is only logged. The callback reads eName, which Java allows because the parameter is
        // effectively final.
        String targetHost = WWTProxyConfig.getHost(2);
        String wwtEventLogUrl = targetHost + WWTProxyConfig.getEventLog();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, wwtEventLogUrl, getEventLogParams(eName, user_uid, para, ext1, ext2),
                true, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        try {

                            WWTLogUtil.d("event = " + eName + " jsObj = " + jsObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            WWTLogUtil.d("event = " + eName + " jsObj = " + jsObj);
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }
                });
    }

    /**
     * event log 事件点
     */
    public static void getEventLog(String eName, String user_uid, WDRoleParam para) {
        // Same as the five-argument overload with the shorter event body.
        String targetHost = WWTProxyConfig.getHost(2);
        String wwtEventLogUrl = targetHost + WWTProxyConfig.getEventLog();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, wwtEventLogUrl, getEventLogParams(eName, user_uid, para),
                true, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        try {

                            WWTLogUtil.d("event = " + eName + " jsObj = " + jsObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            WWTLogUtil.d("event = " + eName + " jsObj = " + jsObj);
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsArray) {

                    }
                });
    }

    /**
     * Type 0 sends the result to the login host listener and 1 to the pay host listener. Any other
     * type notifies neither, although error tips still appear.
     */
    public static void getHostUrl(final int type) {

        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, "", new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getHostUrl = " + jsObj.toString());
                WWTListener.onTsLoginHostListener tsLoginHostListener = null;
                WWTListener.onTsPayHostListener tsPayHostListener = null;

                switch (type) {
                    case 0:
                        tsLoginHostListener = WWTProxyConfig.getLoginHostListener();
                        break;
                    case 1:
                        tsPayHostListener = WWTProxyConfig.getPayHostListener();
                        break;
                }

                int code = result_code;

                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;


                    if (code == 1) {


                        if (tsLoginHostListener != null) {

                            tsLoginHostListener.onFinished(code, jsObj);
                        }

                        if (tsPayHostListener != null) {

                            tsPayHostListener.onFinished(code, jsObj);
                        }
                    } else {

                        showTips(code, msg);
                        if (tsLoginHostListener != null) {
                            tsLoginHostListener.onFinished(code, null);
                        }
                        if (tsPayHostListener != null) {
                            tsPayHostListener.onFinished(code, null);
                        }
                    }

                } catch (JSONException e) {

                    WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                    if (tsLoginHostListener != null) {
                        tsLoginHostListener.onFinished(-1003, null);
                    }

                    if (tsPayHostListener != null) {

                        tsPayHostListener.onFinished(-1003, null);
                    }

                    showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArray) {

            }

        });
    }

    /**
     * Builds a query string from partner type, game id, time, a sign over game id and time, the
     * app version, and the current user's uid and session token, which are empty when no user is
     * stored. Values are concatenated without URL encoding. Example: partner "p", game "10" and
     * time "99" give "...?partner_type=p&gameid=10&time=99&sign=...".
     */
    public static String getH5GameUrl() {

        String uid = "", token = "", appVersion = "";
        String gameUrl = "";

        String targetHost = WWTProxyConfig.getHost(0);
        String h5GameUrl = targetHost + WWTProxyConfig.getH5Game();

        try {
            // A failure reading the version leaves it as "" instead of stopping the URL build.
            appVersion = DeviceUtil.getVersionCode(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (WWTProxyConfig.getInstance().getUserData() != null) {
            uid = WWTProxyConfig.getInstance().getUserData().getUid();
            token = WWTProxyConfig.getInstance().getUserData().getSessionid();
        }
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();
        String sign = StringUtil.MD5(key + "yah$" + time + "@" + Secretkey);

        try {

            gameUrl = h5GameUrl + "?partner_type=" + WWTProxyConfig.getPartnerType() + "&gameid=" + key +
                    "&time=" + time + "&sign=" + sign + "&game_version=" + appVersion + "&uid=" + uid + "&token=" + token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameUrl;
    }

    /**
     * Builds the user with userName in both name fields and saves it through AppUtil. It then
     * records it in UserDateCacheUtil's login list with false as the last flag, and only then
     * makes it the current user in WWTProxyConfig. Callers here pass "" for s6.
     */
    public static UserData saveLocalUserInfo(Activity activity, String uid, String userid, String userName, String password,
                                             String sessionid, String sdkToken, String s6,String bindEmail,String FbPrivate,String newuser,String loginType,String bindArray, boolean isAutoInit) {

        UserData userInfo = new UserData(uid, userid, userName, userName, password, sessionid, sdkToken, s6,bindEmail,FbPrivate,newuser,loginType,bindArray, isAutoInit);
        AppUtil.getInstance(activity).saveAllUserData(userInfo);// 登陆信息保存到本地
        UserDateCacheUtil.saveLoginUser(activity, uid, userName, password,bindArray, false);
        WWTProxyConfig.getInstance().setUserData(userInfo);

        return userInfo;
    }

    /**
     * Records the login in the third-party cache with login type, session and status first, then
     * sets the current user, then saves all user data; the order differs from saveLocalUserInfo.
     */
    public static UserData saveLocalThridUserInfo(Activity activity, String uid, String userid, String userName, String password,
                                                  String sessionid, String sdkToken,String s6,String bindEmail,String FbPrivate,String newuser,String loginType,String bindArray, boolean isAutoInit, String status) {

        UserDateCacheUtil.saveThirdLoginUser(activity, uid, loginType, sessionid, userName, bindArray, status);
        UserData userInfo = new UserData(uid, userid, userName, userName, password, sessionid, sdkToken, s6,bindEmail,FbPrivate,newuser,loginType,bindArray, isAutoInit);
        WWTProxyConfig.getInstance().setUserData(userInfo);
        AppUtil.getInstance(activity).saveAllUserData(userInfo);// 登陆信息保存到本地

        return userInfo;
    }

    /**
     * 角色首充检测参数
     */
    public static JSONObject checkRoleFirstPayParams(String uid, String roleid) {

        // Signs game id, uid, role id and time, and sends the game id also as "gameId".
        String time = System.currentTimeMillis() + "";

        String key = WWTProxyConfig.getGameId();
        String Secretkey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("gameId", key);
            jsobj.put("uid", uid);
            jsobj.put("roleid", roleid);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + uid + "yah$" + roleid + "yah$" + time + "@" + Secretkey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    // 提示框
    public static void showTips(int code, String msg) {

        // Nothing appears for a null or empty message or when the SDK has no current Activity.
        if (msg == null || msg.equals("") || WDSdk.getInstance().getActivity() == null) {
            return;
        }
        // Code 514 shows the modal dialog from showAlertDialog and ignores msg; every other code
        // shows msg as a toast.
        if (code == 514) {
            showAlertDialog();

        } else {

            ToastUtil.showToast(WDSdk.getInstance().getActivity(), msg);
        }
    }
    /**
     * Toasts msg with no empty check; only a missing SDK Activity stops it.
     */
    public static void showTipsforString(String msg) {

        if (WDSdk.getInstance().getActivity() == null) {
            return;
        }
        ToastUtil.showToast(WDSdk.getInstance().getActivity(), msg);
    }

    /**
     * Shows a modal dialog on mActivity when set, else on the SDK Activity, but loads its strings
     * from the SDK Activity. The button handler does nothing extra.
     */
    public static void showAlertDialog() {

        Activity activity = WDSdk.getInstance().getActivity();
        if (mActivity != null) {
            activity = mActivity;
        }

        if (activity != null) {

            TipsAlertDailog dialog = new TipsAlertDailog(activity);

            dialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_freeze_account"));
            dialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
            dialog.setDialogListener(new TipsAlertDailog.TipsDialogListener() {
                @Override
                public void onclick() {
                }
            });
            dialog.show();
        }
    }
    /**
     * Fetches configuration from host index 1 and forwards the code and whole reply to the
     * listener. If reading "code" throws, the listener is not called.
     */
    public static void getAgeAppropriateConfig(final WWTListener.onAgeAppropriateListener listener) {

        String host = WWTProxyConfig.getHost(1);
        String ageAppropriateUrl = host + WWTProxyConfig.getUriAgeAppropriate();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, ageAppropriateUrl, createAgeAppropriateParams(), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {

                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getAgeAppropriateConfig Success : gameID = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }

    /**
     * Signs game id and time; the game id is also put again as "gameid".
     */
    public static JSONObject createAgeAppropriateParams() {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("gameid", key);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }
    /**
     * Same reply handling as getAgeAppropriateConfig, for the customer service body built from the
     * role arguments.
     */
    public static void getUriCustomerServiceConfig(String uid, String roleId, String serverId, String serverName, String roleName, final WWTListener.onCustomerServiceListener listener) {

        String host = WWTProxyConfig.getHost(1);
        String customerServiceUrl = host + WWTProxyConfig.getUriCustomerService();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, customerServiceUrl, createCustomerServiceParams(uid, roleId, serverId, serverName, roleName), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {

                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getUriCustomerServiceConfig Success : gameID = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }
    /**
     * Adds the caller's role and server data with fixed "from" "game" and numeric "channel" 1;
     * only game id, uid and time are signed.
     */
    public static JSONObject createCustomerServiceParams(String uid, String roleId, String serverId, String serverName, String roleName) {

        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("gameid", key);
            jsobj.put("uid", uid);
            jsobj.put("server_id", serverId);
            jsobj.put("role_id", roleId);
            jsobj.put("server_name", serverName);
            jsobj.put("role_name", roleName);
            jsobj.put("from", "game");
            jsobj.put("channel", 1);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + uid + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }
    /**
     * Asks host index 1 for the current user's binding state and forwards the code and reply to
     * the listener.
     */
    public static void onUserBindCheck(final WWTListener.onUserBindCheckListener listener) {

        String host = WWTProxyConfig.getHost(1);
        String userBindCheckUrl = host + WWTProxyConfig.getUserBindStatus();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, userBindCheckUrl, createUserBindCheckParams(), false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {

                        listener.onFinished(code, jsObj);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }

    public static JSONObject createUserBindCheckParams() {

        // The uid comes from the stored user, or is "" when no user is stored; it is both sent and
        // signed with game id and time.
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        String uid = "";
        if (userData != null) {
            uid = userData.getUid();
        }
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("gameid", key);
            jsobj.put("uid", uid);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + uid + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    /**
     * 获取阶段用户体验GS倒计时
     */
    public static void getGSCountdownConfig(final WWTListener.onGSCountdownListener listener) {

        // Uses WWTHttpApi.postResult instead of sendForm, and logs every reply before reading
        // "code". If reading "code" throws, the listener is not called.
        String host = WWTProxyConfig.getHost(1);
        String gSCountdownUrl = host + WWTProxyConfig.getGSCountdown();
        WWTHttpApi wwtHttp = new WWTHttpApi();
        wwtHttp.postResult(gSCountdownUrl, createGSCountdownParams(), new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getGSCountdownConfig Success : callBack = " + jsObj);
                int code = result_code;
                try {
                    code = jsObj.has("code") ? jsObj.getInt("code") : WWTResultCode.ERRORNET;
                    if (listener != null) {

                        listener.onFinished(code, jsObj);
                        WWTLogUtil.d("getGSCountdownConfig Success : gameId = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callBack(JSONArray jsArray) {

            }
        });

    }

    /**
     * Signs game id and time.
     */
    public static JSONObject createGSCountdownParams() {
        String time = System.currentTimeMillis() + "";
        String key = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsobj = jsonParam("", "0");
        try {
            jsobj.put("gameid", key);
            jsobj.put("time", time);
            jsobj.put("sign", StringUtil.MD5(key + "yah$" + time + "@" + secretKey));
            WWTLogUtil.d("getGSCountdownConfig, createGSCountdownParams : gameid = " + key);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }
}
