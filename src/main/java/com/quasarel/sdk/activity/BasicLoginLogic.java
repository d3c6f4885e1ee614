/*
 * Routes a game's login requests to the Facebook, Google, Naver Game, Kakao, Apple and Huawei
 * platform wrappers, or to cached-account quick login and password login, all through static
 * methods. Each third-party flow waits for its provider callback, parses the JSON result, sets the
 * shared static XBProxyConfig.SING_TYPE to the flow's code, builds a key-sorted TreeMap tagged
 * with the same code as login_type, and passes it to WWTHttpUtil.ThirdLogin. The server's answer
 * comes back through the listener held by WWTProxyConfig, and successful answers are handed to the
 * game callback kept in WWTConfigManager. setApplication and init enable Huawei and Kakao from
 * PlatformConfig flags. CheckAndLogin and AutoLogin choose between silent re-login and the
 * first-login dialog, using the last saved user.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.WWTResultCode;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.util.base.PlatformConfig;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.platform.AppleLoginPlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.HuaweiLoginPlatform;
import com.quasarel.xb.platform.KakaoLoginPlatform;
import com.quasarel.xb.platform.NaverGameLoginPlatform;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicLoginLogic {
    /**
     * Cache of every user record read from the local user file, refreshed each time
     * getFilterUserData runs, which happens at the start of every CheckAndLogin.
     */
    private static ArrayList<UserData> mAllUsers;
    private static String TAG = "BasicLoginLogic";

    public BasicLoginLogic() {
    }

    /**
     * Wires platform SDKs to the Application. Huawei gets it only when IS_HUAWEI_LOGIN is exactly
     * "true", so "TRUE" or "1" leave it off. Kakao is initialised whenever KAKAO_APP_KEY is
     * non-empty, with no separate on/off flag.
     */
    public static void setApplication(Application application){
        String isHuaweiLogin = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "");
        if(isHuaweiLogin == null || isHuaweiLogin.equals("") || !isHuaweiLogin.equals("true")) {
            DcLogUtil.d("BasicLoginLogic:Huawei login not enabled. msg: IS_HUAWEI_LOGIN is false.");
        } else {
            HuaweiLoginPlatform.getInstance().setApplication(application);
        }
        //Kakao Login
        String appKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
        if(appKey == null || appKey.equals("")) {
            DcLogUtil.d("BasicLoginLogic:kakaoLogin login not enabled. msg: AppKey is null.");
        } else {
            //kakao log init
            KakaoLoginPlatform.getInstance().init(application,appKey);
        }
    }


    public static void init(){
        String isHuaweiLogin = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "");
        // Objects.equals tolerates a null config value, and only the exact string "true"
        // initialises Huawei, using the SDK's current activity rather than a passed-in one.
        if(Objects.equals(isHuaweiLogin, "true")){
            //Huawei log init
            HuaweiLoginPlatform.getInstance().init(WDSdk.getInstance().getActivity());
        }
    }

    /**
     * Re-entry guard for facebookLogin. It is set when a Facebook attempt starts and cleared
     * either just before the cached-id server request or as the first step of the Facebook SDK
     * callback, whatever that callback's result.
     */
    public static boolean facebookLogging;


    /**
     * 登录成功后回调用户信息 */
    private static void onFinishedLogin(int resultCode ,UserData userData) {
        // Relies on a callback stored earlier through WWTConfigManager.setCallBack, as
        // CheckAndLogin, FBGameLogin and FBGameBind do. Only resultCode 1 produces a callback; any
        // other code is dropped silently here.
        WwtCallBack callBack = WWTConfigManager.getCallBack();
        if (resultCode == 1) {
            JSONObject objUserInfo = new JSONObject();
            // A JSONException only prints a stack trace, and the callback still fires with
            // whatever fields were added before the failure.
            try {
                objUserInfo.put("uid", userData.getUid());
                objUserInfo.put("account", userData.getPassport());
                objUserInfo.put("token", userData.getSessionid());
                objUserInfo.put("review", userData.getReview());
                objUserInfo.put("fb_info",userData.getFb_private());

            } catch (JSONException e) {

                e.printStackTrace();
            }
            WWTLogUtil.d("onFinishedLogin 登录成功并回调");
            // The success message is the localized "ts_loginsuccess" string resolved against the
            // SDK's current activity, and the user data travels as the JSON object built above.
            callBack.onCallback(new WwtLoginResult(1, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_loginsuccess"), objUserInfo));
        }
    }


    /**
     * 自动登录
     */
    public static void CheckAndLogin(Context context, final WwtCallBack<WwtLoginResult> callBack) {
        WWTLogUtil.d("启动登录");
        // Stored first so that onFinishedLogin can reach the game callback once the asynchronous
        // quick login answers.
        WWTConfigManager.setCallBack(callBack);
        // The returned list is discarded; the call matters only because it reloads mAllUsers from
        // the user file.
        getFilterUserData(context);
        UserData userData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
        /*
         * 当用户已经有登录记录且IS_SWITCH_ACCOUNT为false时，提供自动登录服务
         * */
        if (userData != null && userData.getUid() != null && !XBProxyConfig.IS_SWITCH_ACCOUNT) {
            // Silent re-login runs only when a saved user with a uid exists and account switching
            // is off; otherwise control falls to the first-login dialog. The listener is installed
            // before quickLogin so the server result cannot arrive without it. A cancelled account
            // reopens the first-login dialog, and every other code is passed to onFinishedLogin,
            // which acts only on 1.
            WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {
                @Override
                public void onFinished(int resultCode, UserData userData) {
                    if (resultCode == WWTResultCode.ERROR_ACCOUNT_CANCEL){
                        WWTLogUtil.d("ThirdLogin 第三方自动登录失败，账号已注销");
                        WWTBaseDialog.show(WWTBaseDialog.MenuFirstLogin);
                    }else {
                        onFinishedLogin(resultCode , userData);
                    }
                }
            });
            // Replays the cached token, account type, uid, passport and password. success() only
            // records an "sdk_login_start" statistics event carrying the account type, because the
            // user data itself arrives through the listener above. failed() falls back to the
            // first-login dialog.
            WWTHttpUtil.quickLogin((Activity) context, userData.getSdkToken(), userData.getAccountType(), userData.getUid(), userData.getPassport(), userData.getPassword(), new WWTHttpUtil.QuickLoginListener() {
                @Override
                public void success() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("loginType", userData.getAccountType());
                    WwtStatistics.getInstance().setEvent("sdk_login_start", params);
                    WWTLogUtil.d("gotoFirstLogin");
                }
                @Override
                public void failed() {
                    WWTBaseDialog.show(WWTBaseDialog.MenuFirstLogin);
                }
            });
        } else {
            // No saved user, a saved user without a uid, or switch-account mode all lead to the
            // manual login dialog.
            WWTBaseDialog.show(WWTBaseDialog.MenuFirstLogin);
        }
    }

    /**
     * 读取本地保存的全部登录信息
     * @param context
     * @return
     */
    private static ArrayList<UserData> getFilterUserData(Context context) {
        //获取登录信息
        mAllUsers = AppUtil.getInstance(context).getUserInfoFromFile();
        // Returns null when the user file yields no list, and otherwise a new list holding the
        // same UserData objects, so adding or removing entries in it leaves mAllUsers unchanged.
        ArrayList<UserData> uFilterData = new ArrayList<>();
        if (mAllUsers == null || mAllUsers.equals("")) {
            return null;
        }
        for (UserData user : mAllUsers) {
            uFilterData.add(user);
        }
        return uFilterData;
    }

    /**
     * facebook登录
     */
    public static void FBGameLogin(Context context, final WwtCallBack<WwtLoginResult> callBack) {
        // Same steps as FBGameBind. Whether the server treats the result as a login or a bind
        // depends on WWTProxyConfig.isBindMode, not on which of the two methods was called.
        WWTConfigManager.setCallBack(callBack);
        facebookLogin((Activity) context , null);
    }

    /**
     * facebook绑定
     */
    public static void FBGameBind(Context context, final WwtCallBack<WwtLoginResult> callBack) {
        // Identical to FBGameLogin. The bind behaviour comes from the global bind-mode flag that
        // facebookLogin and fbLogin read.
        WWTConfigManager.setCallBack(callBack);
        facebookLogin((Activity) context , null);
    }

    public static void  accountBindFacebookLogin(final Activity mContext , final String opType) {
        // Goes straight to the Facebook SDK. This skips both the facebookLogging guard and the
        // cached-id shortcut, so saved Facebook ids are ignored and opType reaches the request.
        // The progress bar shown here is hidden by the fbLogin callback.
        ProgressBarUtil.showProgressBar(mContext);
        fbLogin(mContext , opType);
    }


    /**
     * FB登录
     */
    public static void facebookLogin(final Activity mContext , final String opType) {

        // A second call while an attempt is still in flight returns at once, without showing
        // another progress bar.
        if (facebookLogging) {
            return;
        }
        facebookLogging = true;

        ProgressBarUtil.showProgressBar(mContext);

        //判断如果有FB信息则直接登录
        String partnerUid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, 0, "data", "fb_partner_uid", "");
        String uid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, 0, "data", "fb_uid", "");

        // The SDK is skipped only outside bind mode and when both saved ids are present. For
        // example, partner uid "123" with an empty fb_uid still goes through the Facebook SDK.
        if (!WWTProxyConfig.isBindMode() && !TextUtils.isEmpty(partnerUid) && !TextUtils.isEmpty(uid)) {
            WWTLogUtil.d("request FB login2 log");
            WWTHttpUtil.getEventLog("request_FBlogin2_event", null, null);

            // Code 2 marks Facebook; the same value goes into login_type below and is the account
            // type AutoLogin maps back to facebookLogin.
            XBProxyConfig.SING_TYPE = 2;
            // The TreeMap keeps the keys sorted (business_uid, fb_private, login_type,
            // partner_name, partner_uid, uid) whatever order they are put in. The name and token
            // fields are sent empty because only the saved ids are known on this path.
            TreeMap<String, Object> pMap = new TreeMap<>();
            pMap.put("login_type", "2");
            pMap.put("partner_uid", partnerUid);
            pMap.put("partner_name", "");
            pMap.put("business_uid", "");
            pMap.put("uid", uid);
            pMap.put("fb_private", "");

            // Cleared here because this path never reaches the Facebook SDK callback that would
            // otherwise reset the guard.
            facebookLogging = false;

            WWTHttpUtil.FBLoginByServer(mContext, pMap);

        } else {
            // In bind mode, or without both saved ids, the full SDK login runs and opType is
            // passed on.
            fbLogin(mContext ,opType);

        }
    }

    // 调用Facebook SDK登录后向服务器请求第三方登录
    private static void fbLogin(final Activity mContext , final String opType) {
        WWTHttpUtil.SendFBLoginInfo("1", "1");
        // The SDK is initialised against the given activity on every attempt, immediately before
        // the login request with the public_profile, user_friends and email permissions.
        FBOpenApi.getInstance().initSdk(mContext);
        FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email", new FacebookInterface.OnFacebookLoginListener() {
            @Override
            public void onFacebookLoginFinished(int ResultCode, String info) {

                // Done before examining the result, so a cancel or failure allows a new attempt
                // and removes the spinner in every case.
                BasicLoginLogic.facebookLogging = false;
                ProgressBarUtil.hideProgressBar(mContext);

                // For Facebook, 1 means success, unlike the other providers in this class, where 0
                // does.
                if (ResultCode == 1) {
                    XBProxyConfig.SING_TYPE = 2;

                    WWTLogUtil.d("FB login success log");
                    WWTHttpUtil.getEventLog("FB_succ_event", null, null);
                    String appId = "";
                    String userId = "";
                    String token = "";
                    String fb_private = "";
                    try {
                        JSONObject jo = new JSONObject(info);
                        // Each field is optional; a missing key leaves its value as an empty
                        // string, which is sent to the server unchanged.
                        if (jo.has("appID")) {
                            appId = jo.getString("appID");
                        }
                        if (jo.has("userID")) {
                            userId = jo.getString("userID");
                        }
                        if (jo.has("tokenString")) {
                            token = jo.getString("tokenString");
                        }
                        if (jo.has("ErrorCode")) {
                            jo.getString("ErrorCode");
                        }
                        if (jo.has("fb_private")) {
                            fb_private = jo.getString("fb_private");
                        }
                        TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                        // In bind mode the map stays empty and this callback sends nothing
                        // further.
                        if (!WWTProxyConfig.isBindMode()) {
                            WWTLogUtil.d("request FB login log");
                            WWTHttpUtil.getEventLog("request_FBlogin_event", null, null);
                            pMap.put("login_type", "2");
                            pMap.put("partner_uid", userId);
                            pMap.put("partner_name", "");
                            pMap.put("business_uid", "");
                            pMap.put("partner_token", token);
                            pMap.put("fb_private", fb_private);
                            // opType is added only when the caller supplied one; facebookLogin's
                            // callers pass null, and accountBindFacebookLogin may pass a value.
                            if(opType != null) {
                                pMap.put("optype", opType);
                            }

                            WWTHttpUtil.ThirdLogin(mContext, pMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 0 and -1 log distinct cancel and failure events. Every non-1 code, including
                    // others, ends with the "ts_fbloginfail" toast.
                    if (ResultCode == 0) {
                        WWTLogUtil.d("FB login cancel log");
                        WWTHttpUtil.getEventLog("FB_cancel_event", null, null);
                    }
                    if (ResultCode == -1) {
                        WWTLogUtil.d("FB login fail log");
                        WWTHttpUtil.getEventLog("FB_fail_event", null, null);
                    }
                    String toastStr = ResourcesUtil.getStringFormResouse(mContext, "ts_fbloginfail");
                    ToastUtil.showToast(mContext, toastStr);
                }
            }
        });
    }

    //google登录
    public static void googleLogin(final Activity mContext, String opType){
        // The platform is initialised with the SDK's current activity, while mContext is kept only
        // for the ThirdLogin request.
        GoogleLoginPlatform.getInstance().init(WDSdk.getInstance().getActivity());
        GoogleLoginPlatform.getInstance().setGoogleLoginListener(new GoogleInterface.GoogleLoginListener() {
            @Override
            public void loginResult(int code, String msg) {
                // Any non-zero code is only logged; no toast or callback tells the game that the
                // login failed.
                if (code != 0) {
                    DcLogUtil.e("BasicLoginLogic:GoogleLogin failed. code: " + code + ", msg: " + msg);
                } else {
                    try {
                        XBProxyConfig.SING_TYPE = 6;
                        // Both client_id and IdToken are required: a missing key makes getString
                        // throw, and the exception is rethrown unchecked from inside the listener.
                        JSONObject jsonObject = new JSONObject(msg);

                        TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                        pMap.put("login_type", "6");
                        pMap.put("client_id",jsonObject.getString("client_id"));
                        pMap.put("IdToken", jsonObject.getString("IdToken"));

                        if(opType != null){
                            pMap.put("optype", opType);
                        }


                        WWTHttpUtil.ThirdLogin(mContext, pMap);

                        // The request event is logged after ThirdLogin has been issued, not after
                        // the server has answered.
                        WWTHttpUtil.getEventLog("request_GGlogin_event", null, null);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            @Override
            public void logoutResult(int code, String message) {

            }
        });
        // The listener was registered first, so the sign-in result always has a receiver when
        // googleLogin starts.
        GoogleLoginPlatform.getInstance().googleLogin();
    }

    //Naver Game登录
    public static void naverGameLogin(final Activity mContext, final String opType) {

        //Naver Game Login
        String clientId = PlatformConfig.getInstance().getData("NGLOGIN_CLIENT_ID", "");
        // Both the client id and the secret must be configured. If either is missing the method
        // returns without logging anything. The display name is the main activity's app_name
        // resource.
        String clientSecret = PlatformConfig.getInstance().getData("NGLOGIN_SECRET", "");
        String clientName = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "app_name");
        if(clientId == null || clientId.equals("") || clientSecret == null || clientSecret.equals("")){
            return;
        }else {
            NaverGameLoginPlatform.getInstance().init(mContext, clientId, clientSecret, clientName, new NaverGameLoginPlatform.NGLoginListener() {

                @Override
                public void loginResult(int code, String msg) {
                    if (code != 0) {
                        DcLogUtil.d("BasicLoginLogic:naverGameLogin failed.");
                    } else {
                        try {
                            XBProxyConfig.SING_TYPE = 7;
                            JSONObject jsonObject = new JSONObject(msg);
                            TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                            pMap.put("login_type", "7");

                            // Both tokens are optional: a missing key is left out of the map
                            // instead of being sent as an empty string.
                            if (jsonObject.has("access_token")) {
                                pMap.put("access_token", jsonObject.getString("access_token"));
                            }
                            if (jsonObject.has("refresh_token")) {
                                pMap.put("refresh_token", jsonObject.getString("refresh_token"));
                            }
                            if(opType != null){
                                pMap.put("optype", opType);
                            }

                            // The full parameter map, tokens included, is written to the debug
                            // log.
                            DcLogUtil.d("BasicLoginLogic:naverGameLogin pMap: " + pMap);
                            WWTHttpUtil.ThirdLogin(mContext, pMap);
                            WWTHttpUtil.getEventLog("request_NGLogin_event", null, null);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                    @Override
                    public void logoutResult(int code, String message) {

                    }

            });
            // NGLogin is called only after init has registered the listener above.
            NaverGameLoginPlatform.getInstance().NGLogin();
        }
    }


    //Kakao登录
    public static void kakaoLogin(final Activity mContext, final String opType){
        //获取第三方参数
        String appKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
        // An empty key ends the attempt with only a debug log, so the caller gets no result.
        if(appKey.equals("")){
            DcLogUtil.d("BasicLoginLogic:kakaoLogin failed. msg: AppKey is null.");
            return;
        }
        //kakao log init
        KakaoLoginPlatform.getInstance().init(mContext, appKey);
        KakaoLoginPlatform.getInstance().kakaoLogin(new KakaoLoginPlatform.KKLoginListener(){

                                                        /**
                                                         * 监听回调LOGIN_RESULT
                                                         * */
                                                        @Override
                                                        public void loginResult(int code, String msg) {
                                                            // 0 means success; any other code is only logged at
                                                            // debug level.
                                                            if (code != 0) {
                                                                DcLogUtil.d("BasicLoginLogic:kakaoLogin failed.");
                                                            } else {
                                                                try {
                                                                    XBProxyConfig.SING_TYPE = 8;
                                                                    JSONObject jsonObject = new JSONObject(msg);
                                                                    TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                                                                    pMap.put("login_type", "8");

                                                                    // access_token is optional; without it, the request
                                                                    // carries only login_type and any opType.
                                                                    if(jsonObject.has("access_token")){
                                                                        pMap.put("access_token", jsonObject.getString("access_token"));
                                                                    }
                                                                    if(opType != null){
                                                                        pMap.put("optype", opType);
                                                                    }

                                                                    DcLogUtil.d("BasicLoginLogic:kakaoLogin pMap: " + pMap);
                                                                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                                                                    WWTHttpUtil.getEventLog("request_KKLogin_event", null, null);
                                                                } catch (JSONException e) {
                                                                    throw new RuntimeException(e);
                                                                }
                                                            }
                                                        }

                    @Override
                    public void logoutResult(int code, String message) {

                    }

                                                    }
        );
    }

    //apple
    public static void appleLogin(final Activity mContext, String opType) {
        String isAppleLogin = PlatformConfig.getInstance().getData("IS_APPLE_LOGIN", "");
        // Any value other than null, empty or "false" enables Apple login. For example, "yes"
        // enables it here, whereas Huawei accepts only "true".
        if(isAppleLogin == null || isAppleLogin.equals("") || isAppleLogin.equals("false")){
            return;
        }else {
            AppleLoginPlatform.getInstance().init(mContext);
            // init receives mContext, but login is launched on the SDK's current activity.
            AppleLoginPlatform.getInstance().login(WDSdk.getInstance().getActivity(), new AppleLoginPlatform.LoginListener(){
                @Override
                public void loginResult(int code, String msg) {
                    if (code != 0) {
                        DcLogUtil.d("BasicLoginLogic:appleLogin failed.");
                    } else {
                        XBProxyConfig.SING_TYPE = 9;
                        // The map is built before parsing, and a result missing identityToken or
                        // userID throws unchecked from the listener, so no request is sent.
                        TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                        pMap.put("login_type", "9");
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            pMap.put("identityToken", jsonObject.getString("identityToken"));
                            pMap.put("userID", jsonObject.getString("userID"));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if(opType != null){
                            pMap.put("optype", opType);
                        }

                        WWTHttpUtil.ThirdLogin(mContext, pMap);
                        WWTHttpUtil.getEventLog("request_Alogin_event", null, null);
                    }
                }
            });
        }
    }

    //Huawei登录
    public static void huaweiLogin(final Activity mContext, final String opType) {
        String isHuaweiLogin = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "");
        // A missing flag returns at once. A value that is set but is not "true" also does nothing,
        // because there is no final else.
        if((isHuaweiLogin == null || isHuaweiLogin.equals(""))){
            return;
        }else if(isHuaweiLogin.equals("true")){
            //Huawei method
            HuaweiLoginPlatform.getInstance().huaweiLogin(new HuaweiInterface.HuaweiLoginListener() {
                @Override
                public void loginResult(int code, String msg) {
                    if(code != 0){
                        DcLogUtil.e("BasicLoginLogic:HuaweiLogin failed. code: " + code + ", msg: " + msg);
                    }else {
                        try {
                            XBProxyConfig.SING_TYPE = 10;
                            JSONObject jsonObject = new JSONObject(msg);
                            TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                            pMap.put("login_type", "10");
                            // access_token is required; without it getString throws and the
                            // exception is rethrown unchecked.
                            pMap.put("access_token", jsonObject.getString("access_token"));
                            if(opType != null){
                                pMap.put("optype", opType);
                            }

                            WWTHttpUtil.ThirdLogin(mContext, pMap);
                            WWTHttpUtil.getEventLog("request_huawei_login_event", null, null);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                @Override
                public void logoutResult(int code, String message) {

                }
            });
        }
    }

    /**
     * 第三方自动登录或WWT账号自动登录
     * @param mContext
     * @param loginListener
     */
    public static void AutoLogin(final Context mContext, WWTListener.onLoginListener loginListener){
        // Both branches install the given listener, so any previous login listener is always
        // replaced.
        if(WWTProxyConfig.getLoginListener() == null){
            WWTProxyConfig.setLoginListener(loginListener);
        }else {
            WWTProxyConfig.setLoginListener(loginListener);
        }

        // The saved login kind decides the route: a third-party replay by account type, or
        // password login otherwise.
        if (UserDateCacheUtil.isThirdLogin(mContext)) {
            String loginErrorText;
            String accountType = null;
            // Holds the last logged-in user, which is matched against each saved record's
            // passport.
            loginErrorText = UserDateCacheUtil.getLastLoginUser(mContext);

            ArrayList<UserData> users = AppUtil.getInstance(mContext).getUserInfoFromFile();
            if (users == null) {
                loginErrorText = ResourcesUtil.getStringFormResouse(mContext, "xb_user_data_null");
                ToastUtil.showToast(mContext, loginErrorText);
                return;
            }
            // The first record whose passport equals the saved value supplies the account type. An
            // empty saved value matches nothing, which leads to the toast below.
            for (UserData user : users) {
                if (!TextUtils.isEmpty(loginErrorText)) {
                    if (loginErrorText.equals(user.getPassport())) {
                        accountType = user.getAccountType();
                        break;
                    }
                }
            }
            // Either no record matched or the matched record had no account type; in both cases
            // the user is told the data is missing.
            if (accountType == null) {
                loginErrorText = ResourcesUtil.getStringFormResouse(mContext, "xb_user_data_null");
                ToastUtil.showToast(mContext, loginErrorText);
                return;
            }

            //判断不同第三方登录方式
            if (accountType.equals("2")) {
                // Each account-type code matches the login_type its flow sends: 2 Facebook, 6
                // Google, 9 Apple, 7 Naver Game, 8 Kakao, 10 Huawei. Another code, such as "3",
                // starts nothing and shows no message. Every replay passes a null opType.
                DcLogUtil.d("BasicLoginLogic: FacebookLogin start.");
                facebookLogin((Activity) mContext, null);
            }

            if (accountType.equals("6")) {
                DcLogUtil.d("BasicLoginLogic: GoogleLogin start.");
                googleLogin((Activity) mContext, null);
            }

            if (accountType.equals("9")) {
                DcLogUtil.d("BasicLoginLogic: AppleLogin start.");
                appleLogin((Activity) mContext, null);
            }

            if (accountType.equals("7")) {
                DcLogUtil.d("BasicLoginLogic: NAVERGAMELogin start.");
                naverGameLogin((Activity) mContext, null);
            }

            if (accountType.equals("8")) {
                DcLogUtil.d("BasicLoginLogic: KakaoLogin start.");
                kakaoLogin((Activity) mContext, null);
            }

            if (accountType.equals("10")) {
                DcLogUtil.d("BasicLoginLogic: HuaweiLogin start.");
                huaweiLogin((Activity) mContext, null);
            }
        } else {
            String password = "";
            // Same lookup as above, but taking the saved password from the matching record instead
            // of the account type.
            String loginErrorText = UserDateCacheUtil.getLastLoginUser(mContext);

            ArrayList<UserData> users = AppUtil.getInstance(mContext).getUserInfoFromFile();
            if (users == null) {
                loginErrorText = ResourcesUtil.getStringFormResouse(mContext, "xb_user_data_null");
                ToastUtil.showToast(mContext, loginErrorText);
                return;
            }
            for (UserData user : users) {
                if (!TextUtils.isEmpty(loginErrorText)) {
                    if (loginErrorText.equals(user.getPassport())) {
                        password = user.getPassword();
                        break;
                    }
                }
            }
            // Both the saved user and a password are needed. For example, user "abc" whose record
            // has an empty password falls back to the first-login dialog instead of calling the
            // server. SING_TYPE 3 marks password login.
            if (!TextUtils.isEmpty(loginErrorText) && !TextUtils.isEmpty(password)) {
                XBProxyConfig.SING_TYPE = 3;
                WWTHttpUtil.login((Activity) mContext, loginErrorText, password, false);
            } else {
                WWTBaseDialog.show(WWTBaseDialog.MenuFirstLogin);
            }
        }

    }

}
