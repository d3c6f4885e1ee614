/*
 * Signs a player in through Huawei Mobile Services when the platform config value IS_HUAWEI_LOGIN
 * is "true". setApplication reads that value and hands the Application to HMS. init then
 * initialises the JOS game client and sets hasInit when that succeeds. huaweiLogin tries a silent
 * sign-in and, if that fails, opens the HUAWEI ID sign-in activity, whose result must be passed to
 * onActivityResult. Both paths store the authorization code and call bindHuaweiLogin, which loads
 * the game player and gives the listener the code; the calls must come in the order
 * setApplication, init, huaweiLogin.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.HuaweiInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiLoginPlatform {
    public static HuaweiLoginPlatform mInstance;
    /**
     * Null until setApplication runs, so an earlier init only stores the activity.
     */
    String IS_HUAWEI_LOGIN = null;
    /**
     * Set true only by a successful JOS init. A 7401 failure sets it back to false.
     */
    boolean hasInit = false;
    Activity mActivity;
    HuaweiInterface.HuaweiLoginListener loginListener;
    /**
     * Written by a silent sign-in or by onActivityResult, and read by bindHuaweiLogin. A code from
     * an earlier sign-in stays here until a later one overwrites it.
     */
    String authorizationCode = null;


    /**
     * The locked second check makes concurrent first calls share one instance.
     */
    public static HuaweiLoginPlatform getInstance() {
        if (mInstance == null) {
            synchronized (HuaweiLoginPlatform.class) {
                if (mInstance == null) {
                    mInstance = new HuaweiLoginPlatform();
                }
            }
        }
        return mInstance;
    }

    public void setApplication(Application application) {
        IS_HUAWEI_LOGIN = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "");
        HuaweiMobileServicesUtil.setApplication(application);
    }

    public void init(Activity activity){
        mActivity = activity;
        WWTLogUtil.d("HuaweiLoginPlatform init.");
        // Needs the flag to be exactly "true" and a non-null activity. Otherwise init only updates
        // mActivity and returns.
        if (IS_HUAWEI_LOGIN != null && IS_HUAWEI_LOGIN.equals("true") && mActivity != null) {
            WWTLogUtil.d("HuaweiLoginPlatform init start");
            AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
            AntiAddictionCallback callback = new AntiAddictionCallback() {
                // 防沉迷功能中，游戏退出回调接口。游戏下线或重新登录时，游戏需处理退出动作。
                @Override
                public void onExit() {
                }
            };
            JosAppsClient client = JosApps.getJosAppsClient(activity);
            ResourceLoaderUtil.setmContext(activity);
            client.init(new AppParams(authParams, callback)).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    WWTLogUtil.d("HuaweiLoginPlatform init success");
                    hasInit = true;
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        int ret = apiException.getStatusCode();
                        // 7002 is only logged. 907135003 starts init again at once with the same
                        // activity, and each repeat of that code starts another attempt.
                        if (ret == 7401) {
                            //拒绝用户协议
                            //部分华为手机存在游戏被拉起后，玩家不勾选，不同意用户条款，直接返回游戏的情况，此情况下游戏应再次弹出用户条款；
                            WWTLogUtil.d("has reject the protocol");
                            hasInit = false;
                        } else if (ret == 7002) {
                            WWTLogUtil.e("HuaweiLoginPlatform, Network error");
                        } else if(ret == 907135003) {
                            WWTLogUtil.d("HuaweiLoginPlatform init statusCode=" + ret);
                            init(activity);
                        } else {
                            WWTLogUtil.e("HuaweiLoginPlatform init fail. errorCode: " + ret + ", msg: " + apiException.getLocalizedMessage());
                        }
                    }
                }
            });
        }

    }

    public void huaweiLogin(HuaweiInterface.HuaweiLoginListener listener) {
        // Before init succeeds, the call starts init and returns without storing the listener or
        // calling it, so the caller must call huaweiLogin again later.
        if (!hasInit) {
            init(mActivity);
            return;
        }
        // Stored before sign-in so that both the silent path and the activity path report to this
        // caller.
        loginListener = listener;
        // 创建登录请求，请求授权码
        AccountAuthParams accountAuthParams = new AccountAuthParamsHelper()
                .setId()
                .setAuthorizationCode()
                .createParams();
        // 创建华为id服务
        AccountAuthService service = AccountAuthManager.getService(mActivity, accountAuthParams);
        // 静默登录
        Task<AuthAccount> accountTask = service.silentSignIn();
        // A silent sign-in needs no UI and succeeds only for an account that has already
        // authorized the app.
        accountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // The sign-in is successful, and the authAccount object that contains the HUAWEI ID information is obtained.
                authorizationCode = authAccount.getAuthorizationCode();
                WWTLogUtil.d("Authentication succeeded. display:" + authAccount.getDisplayName());
                bindHuaweiLogin();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failure that is not an ApiException is dropped: no sign-in UI opens and the
                // listener is not called.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    WWTLogUtil.e("signIn failed:" + apiException.getStatusCode());
                    WWTLogUtil.d("start getSignInIntent");
                    // The sign-in failed. Obtain the error code and handle the error.
                    // 跳鉴权UI页面
                    AccountAuthService service = AccountAuthManager.getService(mActivity, accountAuthParams);
                    Intent intent = service.getSignInIntent();
                    // The result comes back through the host activity with
                    // REQUEST_CODE_HUAWEI_LOGIN and must be forwarded to onActivityResult.
                    mActivity.startActivityForResult(intent, XBProxyConfig.REQUEST_CODE_HUAWEI_LOGIN);
                }
            }
        });
    }

    public void signOut() {
    }

    /**
     * A null intent or an empty result is only logged. A nonzero status (e.g. the user cancelled)
     * or bad JSON is logged and reported to the listener with a nonzero code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (XBProxyConfig.REQUEST_CODE_HUAWEI_LOGIN == requestCode) {
            if (data == null) {
                WWTLogUtil.e("signIn intent is null");
                return;
            }
            // HMS puts the sign-in result in this extra as a JSON string, and
            // AccountAuthResult.fromJson parses it.
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                WWTLogUtil.e("SignIn result is empty");
                return;
            }
            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                // Status code 0 is success; any other code is passed to the listener unchanged.
                if (0 == signInResult.getStatus().getStatusCode()) {
                    WWTLogUtil.d("Sign in success.");
                    authorizationCode = signInResult.getAccount().getAuthorizationCode();
                    bindHuaweiLogin();
                } else {
                    WWTLogUtil.e("Sign in failed: " + signInResult.getStatus().getStatusCode());
                    if (loginListener != null) {
                        loginListener.loginResult(signInResult.getStatus().getStatusCode(), "Sign in failed.");
                    }
                }
            } catch (JSONException e) {
                WWTLogUtil.e("Failed to convert json from signInResult.");
                if (loginListener != null) {
                    loginListener.loginResult(-1, "Failed to convert json from signInResult.");
                }
            }
        } else {
            WWTLogUtil.e("unknown requestCode in onActivityResult");
        }
    }

    /**
     * Loads the current game player before reporting; the player's name and ids are only logged.
     * On success with a stored code and a listener, the listener gets code 0 and
     * {"access_token":"<code>","login_type":LOGIN_TYPE_HUAWEI}. If the code is null, the player
     * load fails or no listener is set, nothing is reported.
     */
    void bindHuaweiLogin() {
        Games.getPlayersClient(mActivity).getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                WWTLogUtil.d("huawei login result. displayName: " + player.getDisplayName() + ", unionId: " + player.getUnionId() + ", openId: " + player.getOpenId());
                if (authorizationCode != null) {
                    if (loginListener != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("access_token", authorizationCode);
                            jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_HUAWEI);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        loginListener.loginResult(0, jsonObject.toString());
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    WWTLogUtil.d("huawei login failure. errorCode: " + apiException.getStatusCode() + ", msg: " + e.toString());
                    // 这些错误码需要重新初始化
                    if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                        // init keeps the current mActivity, and hasInit stays true unless the new
                        // init fails with 7401.
                        init(mActivity);
                    }
                }
            }
        });
    }
}
