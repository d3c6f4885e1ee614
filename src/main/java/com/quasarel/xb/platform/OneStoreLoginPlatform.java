/*
 * Signs the user in to ONE store through the GAA sign-in client. init creates the client once for
 * an activity and keeps the listener. login tries a silent sign-in first, then the interactive
 * flow, then the update-or-install flow, moving on whenever the previous step does not succeed.
 * Only a successful sign-in reaches the listener, with the result's code and message. The
 * update-or-install outcome is only logged.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.base.ResultListener;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.utils.DcLogUtil;

public class OneStoreLoginPlatform {

    private static OneStoreLoginPlatform mInstance;
    Activity mActivity;
    GaaSignInClient gaaSignInClient;
    OneStoreInterface.OneStoreLoginListener loginListener;
    boolean isInit = false;

    public static OneStoreLoginPlatform getInstance() {
        // 只允许一个实例
        if (mInstance == null) {
            synchronized (OneStoreLoginPlatform.class) {
                mInstance = new OneStoreLoginPlatform();
            }
        }
        return mInstance;
    }

    /**
     * Only the first call takes effect. Later calls keep the original activity, listener and
     * client.
     */
    public void init(Activity activity, OneStoreInterface.OneStoreLoginListener listener) {
        if (isInit) {
            return;
        }
        isInit = true;
        mActivity = activity;
        loginListener = listener;
        gaaSignInClient = GaaSignInClient.getClient(activity);
    }

    /**
     * Needs init first. Without a client it logs and returns without calling the listener.
     */
    public void login() {
        DcLogUtil.d("oneStore login start.");
        if (gaaSignInClient == null) {
            DcLogUtil.e("One store login failed. Please init.");
            return;
        }
        gaaSignInClient.silentSignIn(new OnAuthListener() {
            @Override
            public void onResponse(SignInResult signInResult) {
                DcLogUtil.d("login, signInResult: " + signInResult.toString());
                if (signInResult.isSuccessful()) {
                    if (loginListener != null) {
                        loginListener.loginResult(signInResult.getCode(), signInResult.getMessage());
                    }
                } else {
                    launchSignInFlow();
                }
            }
        });
    }

    /**
     * Runs the interactive sign-in flow. If that fails, it falls back to the update or install
     * flow.
     */
    private void launchSignInFlow() {
        gaaSignInClient.launchSignInFlow(mActivity, new OnAuthListener() {
            @Override
            public void onResponse(SignInResult signInResult) {
                DcLogUtil.d("launchSignInFlow, signInResult: " + signInResult.toString());
                if (signInResult.isSuccessful()) {
                    if (loginListener != null) {
                        loginListener.loginResult(signInResult.getCode(), signInResult.getMessage());
                    }
                } else {
                    launchUpdateOrInstallFlow(mActivity);
                }
            }
        });
    }

    /**
     * Once an activity is stored, the argument is ignored and the stored activity is used. When
     * none is stored, init is called with the argument and the current listener, which takes
     * effect only if init has not run before.
     */
    public void launchUpdateOrInstallFlow(Activity activity) {
        if (mActivity == null) {
            init(activity, loginListener);
        }
        gaaSignInClient.launchUpdateOrInstallFlow(mActivity, new ResultListener() {
            @Override
            public void onResponse(int i, String s) {
                DcLogUtil.d("launchUpdateOrInstallFlow, code: " + i + ", message: " + s);
            }
        });
    }
}
