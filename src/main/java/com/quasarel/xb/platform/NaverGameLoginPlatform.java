/*
 * Wraps Naver ID login. init stores the context and listener and deletes any token the Naver SDK
 * still holds, reporting a successful deletion as logoutResult(0). It then initialises the SDK
 * with the client credentials. NGLogin authenticates with the stored context and holds
 * XBProxyConfig.IS_LOGGING_IN while it waits. It passes the listener either a JSON string with the
 * login type, access token and refresh token under code 0, or an error code with a message. logout
 * delegates to the SDK's logout and does not call the listener.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverGameLoginPlatform {

    private static NaverGameLoginPlatform instance = null;
    private NGLoginListener ngLoginListener;
    private boolean isLogout = true;
    private Context mContext;

    public static NaverGameLoginPlatform getInstance() {
        // 只允许一个实例
        if (instance == null) {
            synchronized (NaverGameLoginPlatform.class) {
                instance = new NaverGameLoginPlatform();
            }
        }
        return instance;
    }

    /**
     * The listener stored here also receives NGLogin results, so it must be set by this call
     * before logging in. Deletion failures and errors are only logged.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName, NGLoginListener loginListnerInfo) {
        if (!isLogout) {
            return;
        }
        DcLogUtil.d(String.format("NaverGameLoginPlatform:init, clientId: %s, clientName: %s", clientId, clientName));
        this.ngLoginListener = loginListnerInfo;
        mContext = context;

        NaverIdLoginSDK.INSTANCE.showDevelopersLog(true);
        NidOAuthLogin nidOAuthLogin = new NidOAuthLogin();
        // The token deletion starts before initialize, and its result arrives through this
        // callback. logoutResult may therefore reach the listener after init has returned.
        nidOAuthLogin.callDeleteTokenApi(new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                DcLogUtil.d("NaverGameLoginPlatform:callDeleteTokenApi onSuccess.");
                if (ngLoginListener != null) {
                    ngLoginListener.logoutResult(0, "NG logout success.");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Logs the SDK's last recorded error, not this callback's own arguments.
                DcLogUtil.e("NaverGameLoginPlatform:callDeleteTokenApi onFailure. code: " + NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode() + ", " +
                        "msg: " + NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
            }

            @Override
            public void onError(int i, String s) {
                DcLogUtil.e("NaverGameLoginPlatform:callDeleteTokenApi onError. code: " + i + ", msg: " + s);
            }
        });

        NaverIdLoginSDK.INSTANCE.initialize(context, clientId, clientSecret, clientName);
    }

    public void NGLogin() {
        XBProxyConfig.IS_LOGGING_IN = true;
        // Uses the context stored by init, so init must run first. Every outcome clears the
        // pending flag before the listener is told.
        NaverIdLoginSDK.INSTANCE.authenticate(mContext, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                XBProxyConfig.IS_LOGGING_IN = false;
                DcLogUtil.d("NaverGameLoginPlatform:NGLogin onSuccess.");

                DcLogUtil.d(String.format("NaverGameLoginPlatform:NGLogin, tokenType: %s", NaverIdLoginSDK.INSTANCE.getTokenType()));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_NAVERGAME);
                    jsonObject.put("access_token", NaverIdLoginSDK.INSTANCE.getAccessToken());
                    jsonObject.put("refresh_token", NaverIdLoginSDK.INSTANCE.getRefreshToken());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                if (ngLoginListener != null) {
                    ngLoginListener.loginResult(0, jsonObject.toString());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                XBProxyConfig.IS_LOGGING_IN = false;
                DcLogUtil.e("NaverGameLoginPlatform:NGLogin onFailure. code: " + NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode() + ", msg: " + NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
                if (ngLoginListener != null) {
                    // The error code is the SDK's last error code parsed from its string form into
                    // an int, and the SDK's last error description is the message.
                    ngLoginListener.loginResult(Integer.parseInt(NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode()), NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
                }
            }

            @Override
            public void onError(int i, String s) {
                XBProxyConfig.IS_LOGGING_IN = false;
                DcLogUtil.e("NaverGameLoginPlatform:NGLogin onError. code: " + i + ", msg: " + s);
                if (ngLoginListener != null) {
                    ngLoginListener.loginResult(i, s);
                }
            }
        });
    }


    /**
     * Clears nothing in this class and reports nothing to the listener.
     */
    public void logout() {
        NaverIdLoginSDK.INSTANCE.logout();
    }


    public interface NGLoginListener {
        public void loginResult(int errorCode, String result);

        public void logoutResult(int errorCode, String result);
    }
}
