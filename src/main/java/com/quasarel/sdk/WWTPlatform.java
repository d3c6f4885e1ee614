/*
 * Acts as a singleton facade for SDK setup, login, logout, pay and exit. initSDK must run first:
 * its activation listener sets WWTConfigManager's init flag, and logout refuses to act until that
 * flag is true. Login is handed to BasicLoginLogic. Logout clears the proxy's user data, signs out
 * of the provider picked by XBProxyConfig.SING_TYPE, blanks the stored Facebook ids and reports
 * success. The user data field here is separate from WWTProxyConfig's and is saved through AppUtil
 * whenever it is set.
 */
package com.quasarel.sdk;

import android.app.Activity;
import android.content.Context;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.global.FacebookSdkManager;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.sdkStatistics;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.BasicLoginLogic;
import com.quasarel.sdk.exception.WwtException;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtBaseResult;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.platform.AppleLoginPlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.KakaoLoginPlatform;
import com.quasarel.xb.platform.NaverGameLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class WWTPlatform {

    /**
     * Created lazily by getInstance; the zero-length array serves only as the monitor for that
     * creation.
     */
    private static WWTPlatform sPlatform = null;

    private static byte[] lock = new byte[0];

    private UserData mUserData;

    /**
     * 获取SDK平台
     */
    public static WWTPlatform getInstance(){
        // The outer check skips locking once the instance exists. The inner check under the lock
        // stops two racing threads from each constructing one.
        if( null == sPlatform ){
            synchronized (lock) {
                if( null == sPlatform ){
                    sPlatform = new WWTPlatform();
                }
            }
        }
        return sPlatform;
    }

    /**
     * Any code other than 1 gives a WwtLoginResult with that code and null message and data. For
     * example, -1 yields (-1, null, null). Code 1 needs non-null userdata and sends uid, account,
     * token, review and fb_info with the message. Nothing happens when no callback is registered.
     */
    private void onCallBackWithMessage(Context context, int code, UserData userdata, String msg){


        WwtCallBack callBack = WWTConfigManager.getCallBack();
        if( 1 != code ) {
            if( null != callBack ) callBack.onCallback(new WwtLoginResult(code, null, null));
        } else {

            if( null != callBack ) {


                JSONObject jsobj = new JSONObject();

                try {
                    jsobj.put("uid", userdata.getUid());
                    jsobj.put("account", userdata.getPassport());

                    jsobj.put("token", userdata.getSessionid());
                    jsobj.put("review", userdata.getReview());
                    jsobj.put("fb_info", userdata.getFb_private());


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                callBack.onCallback(new WwtLoginResult(1, msg, jsobj));
            }
        }
    }


    /**
     * 初始化sdk
     */
    public void initSDK(Activity context) throws WwtException {

        // The user center is marked usable before statistics and the activation listener are set
        // up.
        UserDateCacheUtil.setUserCenterCanWork(context, true);

        sdkStatistics.initWithKeyAndChannelId(context, "");


        // The activation listener is registered before BasicLoginLogic.init runs, so it is already
        // in place when that step starts.
        WWTProxyConfig.setActivieListener(new WWTListener.onActiveListener() {
            @Override
            public void onFinished(int result,JSONObject jsob) {
                // Only result 1 counts as success; every other value takes the failure branch.
                if(result == 1){
                    WWTLogUtil.d("初始化成功");
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("game_id", WWTProxyConfig.getGameId());
                        obj.put("partner_id",WWTProxyConfig.getPartnerId());
                        obj.put("channel_id",WWTProxyConfig.getAdChannel());
                        obj.put("game_pkg",WWTProxyConfig.getPkgChannel());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The flag is set before the game is told, so a logout triggered from the init
                    // callback already passes logout's init check.
                    WWTConfigManager.setSDKInitSuccess(true);

                    WwtStatistics.getInstance().setEvent("sdk_login_init");
                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_INIT_SUCCESS, obj);

                }else{

                    WWTLogUtil.e("初始化失败");
                    WWTConfigManager.setSDKInitSuccess(false);
                    // On failure the flag is reset to false and a fixed message is reported with
                    // the failure code.
                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_INIT_FAILURE, StringUtil.toJSON("{msg:'初始化失败'}"));

                }
            }
        });
        BasicLoginLogic.init();
    }

    /**
     * 登录
     */
    public void login(Context context,WwtCallBack<WwtLoginResult> loginCallBack){
        // BasicLoginLogic decides whether to check or start a login and answers through the given
        // callback.
        BasicLoginLogic.CheckAndLogin(context, loginCallBack);
    }


    public void logout(Context context, final WwtCallBack<WwtBaseResult> logoutCallBack)
    {
        // Before a successful init, logout reports -1 and returns without clearing any state.
        if(!WWTConfigManager.isSDKInit()) {

            if( null != logoutCallBack ) logoutCallBack.onCallback(new WwtBaseResult(-1,"未初始化"));
            return;
        }

        // The proxy's session user data is cleared first, whatever the sign-in type.
        WWTProxyConfig.getInstance().setUserData(null);

        // Only types 3, 6, 2, 7, 8 and 9 get a provider-specific step. Type 3 just disables
        // auto-login. Any other value skips straight to clearing the stored ids.
        if (XBProxyConfig.SING_TYPE == 3) {

            UserDateCacheUtil.setCanAutoLogin(context, false);
        } else if (XBProxyConfig.SING_TYPE == 6) {

            GoogleLoginPlatform.getInstance().signOut();
        } else if (XBProxyConfig.SING_TYPE == 2) {
            // The Facebook logout result is ignored by the empty listener, so it cannot change
            // what this method reports.
            FacebookSdkManager.getInstance().logout(null, new FacebookInterface.OnFacebookLogoutListener() {

                @Override
                public void onFacebookLogoutFinished(int resultCode, String info) {
                }
            });
        } else if (XBProxyConfig.SING_TYPE == 7) {

            NaverGameLoginPlatform.getInstance().logout();
        } else if (XBProxyConfig.SING_TYPE == 8) {

            KakaoLoginPlatform.getInstance().kakaoLogout();
        }else if (XBProxyConfig.SING_TYPE == 9) {

            AppleLoginPlatform.getInstance().logout();
        }

		// Both stored Facebook ids in the "data" preferences are overwritten with empty strings
		// for every sign-in type.
		SharedPreferencesHelper.getInstance().setCommonPreferences(context, 0, "data", "fb_partner_uid", "");
        SharedPreferencesHelper.getInstance().setCommonPreferences(context, 0, "data", "fb_uid", "");

        // Success is reported right away, without waiting for any provider sign-out to finish.
        if( null != logoutCallBack ) logoutCallBack.onCallback(new WwtBaseResult(1,"注销成功"));
    }

    /**
     * 支付
     */
    public void pay(Activity context, String uid, String roleId, String roleName, String serverId, String serverName, String ext, String payWay, String productId, String OrderId, String partner, String money, WwtCallBack<WwtBaseResult> payCallBack){


        // Without a logged-in user, a toast is shown and the pay callback is never called.
        if(WWTProxyConfig.getInstance().getUserData() == null) {
            ToastUtil.showToast(context, "用户未登录");
            return;
        }

        // The callback is stored in WWTConfigManager, replacing any earlier one. This method does
        // not invoke it.
        WWTConfigManager.setCallBack(payCallBack);

    }

    /**
     * 退出游戏场景
     */
    public void exitGame(Context context){

        // Leaving the game clears the session user data and shuts down the statistics module.
        WWTProxyConfig.getInstance().setUserData(null);
        sdkStatistics.exitSdk();
    }

    /**
     * 生命周期相关
     */


    public void onResume(Activity context){

    }

    public void onStop() {


    }
    /**
     * Returns this singleton's own field, which logout and exitGame do not clear.
     */
    public UserData getUserData() {
        return mUserData;
    }

    /**
     * Each set is persisted at once through AppUtil, using WDSdk's current activity as context, so
     * that activity must be available.
     */
    public void setUserData(UserData mUserData) {
        this.mUserData = mUserData;
        //Save it now
        AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveAllUserData(mUserData);
    }
}
