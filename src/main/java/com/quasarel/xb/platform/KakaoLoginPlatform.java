/*
 * Wraps Kakao login for the app. init stores a context and initialises the Kakao SDK once.
 * kakaoLogin then uses that stored context to sign in through the KakaoTalk app when it can, and
 * otherwise through a Kakao account web login. While a login is pending, both paths set the shared
 * XBProxyConfig.IS_LOGGING_IN flag. On success they pass the listener a JSON string with the login
 * type and access token, with code 0. kakaoLogout runs only after init and only logs its outcome.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLoginPlatform {

    private static KakaoLoginPlatform instance = null;
    private KKLoginListener kkLoginListener;
    private boolean isLogout = true;
    Context mContext;
    private boolean isInit = false;

    /**
     * Creates the shared instance on the first call. Later calls return the same object, so the
     * init state and stored context are shared by all callers.
     */
    public static KakaoLoginPlatform getInstance() {
        // 只允许一个实例
        if (instance == null) {
            synchronized (KakaoLoginPlatform.class) {
                instance = new KakaoLoginPlatform();
            }
        }
        return instance;
    }

    /**
     * Must run before kakaoLogin, which uses the context stored here. A second call only logs and
     * returns, so the first context and app key stay in effect.
     */
    public void init(Context context, String appKey) {
        DcLogUtil.w("Kakao init start.");
        if (isInit) {
            DcLogUtil.w("Kakao was init.");
            return;
        }
        mContext = context;
        KakaoSdk.init(context, appKey);
        isInit = true;
    }

    /**
     * Marks a login as pending before any SDK call. If the KakaoTalk attempt returns no token,
     * whatever the error, control moves on to webLogin. The listener therefore sees a result only
     * when one of the two attempts yields a token.
     */
    public void kakaoLogin(KKLoginListener loginListnerInfo) {
        XBProxyConfig.IS_LOGGING_IN = true;

        long startTime = System.currentTimeMillis();

        // 카카오톡이 설치되어 있으면 카카오톡으로 로그인, 아니면 카카오계정으로 로그인
        if (UserApiClient.getInstance()
                .isKakaoTalkLoginAvailable(mContext)) {
            UserApiClient.getInstance()
                    .loginWithKakaoTalk(mContext, (oAuthToken, throwable) -> {
                        XBProxyConfig.IS_LOGGING_IN = false;
                        DcLogUtil.d("loginWithKakaoTalk:invoke. hasToken: " + (oAuthToken != null) + ", throwable: " + throwable);

                        if (oAuthToken != null) {
                            // With a null listener the callback just ends here, after the flag has
                            // been cleared, and no web fallback is tried.
                            if (loginListnerInfo == null) {
                                return null;
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_KAKAO);
                                jsonObject.put("access_token", oAuthToken.getAccessToken());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            loginListnerInfo.loginResult(0, jsonObject.toString());

                        } else {
                            // Sets the pending flag again because this callback cleared it above,
                            // and the web attempt is still to come.
                            XBProxyConfig.IS_LOGGING_IN = true;
                            webLogin(loginListnerInfo);
                        }
                        return kotlin.Unit.INSTANCE;
                    });
        } else {
            // 카카오톡이 설치되어 있지 않으면 카카오계정으로 로그인
            webLogin(loginListnerInfo);
        }
    }

    /**
     * Opens the Kakao account login. The flag is cleared whatever the outcome. When no token
     * arrives, or the listener is null, no listener method is called.
     */
    private void webLogin(KKLoginListener loginListnerInfo) {
        UserApiClient.getInstance()
                .loginWithKakaoAccount(mContext, (oAuthToken, throwable) -> {
                    XBProxyConfig.IS_LOGGING_IN = false;
                    DcLogUtil.d("loginWithKakaoAccount:invoke. hasToken: " + (oAuthToken != null) + ", throwable: " + throwable);

                    if (oAuthToken != null) {
                        DcLogUtil.d("loginWithKakaoTalk:invoke. hasToken: true");
                        if (loginListnerInfo != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_KAKAO);
                                jsonObject.put("access_token", oAuthToken.getAccessToken());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            loginListnerInfo.loginResult(0, jsonObject.toString());
                        }
                    }
                    return null;
                });
    }

    /**
     * Does nothing before init. Neither listener method is ever called from here.
     */
    public void kakaoLogout() {
        if (!isInit) {
            return;
        }
        UserApiClient.getInstance()
                .logout(throwable -> {
                    DcLogUtil.d("logout:invoke. throwable: " + throwable);
                    return null;
                });
    }

    public interface KKLoginListener {
        public void loginResult(int errorCode, String result);

        public void logoutResult(int errorCode, String result);
    }
}
