/*
 * Runs Google One Tap sign-in for the SDK. init builds a client and a sign-in request limited to
 * already-authorized accounts. googleLogin starts that request and launches its UI under
 * REQUEST_CODE_ONE_TAP, and if the start fails it falls back to signUp, which builds an unfiltered
 * request launched under REQUEST_CODE_SING_UP_ONE_TAP. The host activity must pass its activity
 * results to handleSignInResult, which reads the credential and either gives the listener a JSON
 * payload with the id token or reports failure through loginFail. A lazily created singleton holds
 * the activity, client, server client id, listener and retry count, and the global IS_LOGGING_IN
 * flag marks a pending sign-in UI; init must run before googleLogin or signOut do anything.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginPlatform {
    public static GoogleLoginPlatform sInstance;
    /**
     * Static, so every caller shares it: the task listeners are scoped to it, and the progress
     * bar, tips and resource strings all use it.
     */
    private static Activity mActivity;
    private BeginSignInRequest signInRequest;
    private BeginSignInRequest signUpRequest;
    /**
     * Server client id read from WWTProxyConfig in init. It is sent in both requests and echoed
     * back as client_id in the success payload.
     */
    private String serverId = "";
    private SignInClient oneTapClient;
    GoogleInterface.GoogleLoginListener loginListener;
    /**
     * Each network-error retry in handleSignInResult takes one from this. The 10002 branch sets it
     * back to 3 once the credential is read, and when the retries are used up.
     */
    int tryAgainLoginNum = 3;

    /**
     * Created on first call with a plain null check and no locking.
     */
    public static GoogleLoginPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleLoginPlatform();
        }
        return sInstance;
    }

    /**
     * Runs again only for a new activity (e.g. the host was recreated); a call with the same
     * activity returns early. Filtering to authorized accounts with auto-select lets a returning
     * user sign in without picking an account.
     */
    public void init(Activity activity) {
        if (oneTapClient != null && activity == mActivity) return;
        mActivity = activity;
        // Re-read on each real init, so a re-init with a new activity picks up the current
        // configured id.
        serverId = WWTProxyConfig.getGooglePlusId();
        oneTapClient = Identity.getSignInClient(activity);
        // Password credentials are also offered here. A saved password comes back without an id
        // token, so it ends as a failure in loginOrSignUpSuccess.
        signInRequest =
                BeginSignInRequest.builder()
                        .setPasswordRequestOptions(
                                BeginSignInRequest.PasswordRequestOptions.builder()
                                        .setSupported(true)
                                        .build())
                        .setGoogleIdTokenRequestOptions(
                                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                                        .setSupported(true)
                                        .setServerClientId(serverId)
                                        .setFilterByAuthorizedAccounts(true)
                                        .build())
                        .setAutoSelectEnabled(true)
                        .build();

    }

    public void googleLogin() {
        // Without init there is no client or request, so the call only logs, and the listener is
        // not told.
        if (oneTapClient == null) {
            DcLogUtil.e("Login failed, please initialize first.");
            return;
        }
        // The check keeps a spinner that is already showing from being shown a second time.
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        // Stays true until handleSignInResult runs or the One Tap UI fails to start.
        XBProxyConfig.IS_LOGGING_IN = true;
        oneTapClient
                .beginSignIn(signInRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        if (ProgressBarUtil.isShow()) {
                            ProgressBarUtil.hideProgressBar(mActivity);
                        }
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                                // The outcome arrives in the host activity's onActivityResult with
                                // REQUEST_CODE_ONE_TAP, which must forward it to
                                // handleSignInResult.
                                mActivity.startIntentSenderForResult(
                                        result.getPendingIntent().getIntentSender(),
                                        XBProxyConfig.REQUEST_CODE_ONE_TAP,
                                        null,
                                        0,
                                        0,
                                        0);
                            }
                        } catch (Exception e) {
                            DcLogUtil.e("Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            // No activity result will follow, so the flag is cleared here and the
                            // listener gets code 1 with the error text.
                            XBProxyConfig.IS_LOGGING_IN = false;
                            if (loginListener != null) {
                                loginListener.loginResult(1, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            }
                        }
                    }
                })
                .addOnFailureListener(
                        mActivity,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Sign-in could not start; fall back to the One Tap sign-up flow.
                                if (ProgressBarUtil.isShow()) {
                                    ProgressBarUtil.hideProgressBar(mActivity);
                                }
                                // The flag stays false while the sign-up request runs, and
                                // beginSignUp never sets it again.
                                XBProxyConfig.IS_LOGGING_IN = false;
                                DcLogUtil.e("Google login failed. error: " + e.getLocalizedMessage());
                                signUp();
                            }
                        });
    }

    /**
     * Every request code clears IS_LOGGING_IN, but only the two One Tap codes are handled. On an
     * ApiException the listener first gets the raw status code and message, and the status code
     * then decides between cancel, retry and failure.
     */
    public void handleSignInResult(int requestCode, int resultCode, Intent data) {
        DcLogUtil.d("Google login result, requestCode: " + requestCode);
        XBProxyConfig.IS_LOGGING_IN = false;
        switch (requestCode) {
            case XBProxyConfig.REQUEST_CODE_ONE_TAP:
                try {
                    // Throws ApiException when the user closed the dialog, the network failed or
                    // no credential could be read. Otherwise the credential goes to
                    // loginOrSignUpSuccess.
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    tryAgainLoginNum = 3;
                    DcLogUtil.d("Google login success.");
                    loginOrSignUpSuccess(credential);
                } catch (ApiException e) {
                    if (loginListener != null) {
                        loginListener.loginResult(e.getStatusCode(), e.getLocalizedMessage());
                    }
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            tryAgainLoginNum = 3;
                            DcLogUtil.d("One-tap dialog was closed.");
                            // isCancel is true, so the tip and the cancel event still go out, but
                            // CODE_LOGIN_FAILURE is not sent to the SDK result callback.
                            loginFail("GG_cancel_event", true);
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            DcLogUtil.e("One-tap encountered a network error.");
                            // On a network error, sign-in is started again while the count is
                            // above zero; failure is reported only once the retries are used up.
                            if(tryAgainLoginNum > 0){
                                // Starting from 3, three network errors in a row restart
                                // googleLogin as the count drops 3→2→1→0. The fourth error finds
                                // 0, resets the count to 3 and reports failure, so at most four
                                // attempts are made.
                                tryAgainLoginNum --;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                                    // googleLogin sets IS_LOGGING_IN again and shows the spinner
                                    // again, so the retry looks like a fresh login.
                                    googleLogin();
                                }
                            } else {
                                tryAgainLoginNum = 3;
                                loginFail("GG_fail_event", false);
                            }
                            break;
                        default:
                            DcLogUtil.e("Couldn't get credential from result." + e.getLocalizedMessage());
                            loginFail("GG_fail_event", false);
                            // Don't re-prompt the user.
                            break;
                    }
                }
                break;

            // Sign-up results get no retry: a network error fails at once, and tryAgainLoginNum is
            // left as it was.
            case XBProxyConfig.REQUEST_CODE_SING_UP_ONE_TAP:
                try {
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    DcLogUtil.d("Google singUp success.");
                    loginOrSignUpSuccess(credential);
                } catch (ApiException e) {
                    if (loginListener != null) {
                        loginListener.loginResult(e.getStatusCode(), e.getLocalizedMessage());
                    }
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            DcLogUtil.d("One-tap dialog was closed.");
                            loginFail("GG_cancel_event", true);
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            DcLogUtil.e("One-tap encountered a network error.");
                            loginFail("GG_fail_event", false);
                            break;
                        default:
                            DcLogUtil.e("Couldn't get credential from result." + e.getLocalizedMessage());
                            loginFail("GG_fail_event", false);
                            // Don't re-prompt the user.
                            break;
                    }
                }
                break;
        }
    }

    /**
     * A null credential or a credential without an id token (a saved password) counts as failure.
     * The success event is logged before the token check.
     */
    void loginOrSignUpSuccess(SignInCredential credential) {
        if (credential == null) {
            loginFail("GG_fail_event", false);
            return;
        }
        // 上报google登录成功
        WWTHttpUtil.getEventLog("GG_succ_event", null, null);
        // The account id is only logged and is not part of the payload.
        String idToken = credential.getGoogleIdToken();
        String username = credential.getId();
        DcLogUtil.d("Google Login's username: " + username);
        if (idToken != null) {
            if (loginListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Gives a payload such as
                    // {"login_type":LOGIN_TYPE_GOOGLE,"IdToken":"<token>","client_id":serverId}
                    // with code 0. With no listener set, nobody is told of the success.
                    jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_GOOGLE);
                    jsonObject.put("IdToken", idToken);
                    jsonObject.put("client_id", serverId);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                loginListener.loginResult(0, jsonObject.toString());
            }
        } else {
            loginFail("GG_fail_event", false);
        }
    }

    /**
     * Hides the spinner without checking whether it is shown and shows the login-failure tip. Only
     * a non-cancel failure sends CODE_LOGIN_FAILURE to the SDK result callback, but the named
     * event is logged in both cases.
     */
    void loginFail(String eventName, boolean isCancel) {
        ProgressBarUtil.hideProgressBar(mActivity);
        WWTHttpUtil.showTips(-1008, ResourcesUtil.getStringFormResouse(mActivity, "ts_thridloginfail"));
        if(!isCancel){
            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGIN_FAILURE, null);
        }
        WWTHttpUtil.getEventLog(eventName, null, null);
    }

    /**
     * The listener is told of success right away; the task returned by signOut is not waited on.
     */
    public void signOut() {
        if (oneTapClient == null) {
            DcLogUtil.e("Google signOut failed. oneTapClient is null.");
            return;
        }
        oneTapClient.signOut();
        if (loginListener != null) {
            loginListener.logoutResult(0, "logout success.");
        }
    }

    private void signUp() {
        // Replaces the client built in init. Later handleSignInResult calls read credentials
        // through this new client.
        oneTapClient = Identity.getSignInClient(mActivity);
        // With filterByAuthorizedAccounts false, any Google account on the device can be picked,
        // so a new user can sign up. This request has no password option and no auto-select.
        signUpRequest =
                BeginSignInRequest.builder()
                        .setGoogleIdTokenRequestOptions(
                                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                                        .setSupported(true)
                                        .setServerClientId(serverId)
                                        .setFilterByAuthorizedAccounts(false)
                                        .build())
                        .build();
        beginSignUp();
    }

    /**
     * A sign-up that cannot start is reported as a failed login. IS_LOGGING_IN stays false and the
     * progress bar stays hidden, as the caller has already done both.
     */
    private void beginSignUp() {
        oneTapClient
                .beginSignIn(signUpRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                                mActivity.startIntentSenderForResult(
                                        result.getPendingIntent().getIntentSender(),
                                        XBProxyConfig.REQUEST_CODE_SING_UP_ONE_TAP,
                                        null,
                                        0,
                                        0,
                                        0);
                            }
                        } catch (Exception e) {
                            DcLogUtil.e("Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            if (loginListener != null) {
                                loginListener.loginResult(1, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            }
                            // The failure tip and CODE_LOGIN_FAILURE follow the code-1 listener
                            // call, so both the listener and the SDK callback hear of it.
                            loginFail("GG_fail_event", false);
                        }
                    }
                })
                .addOnFailureListener(
                        mActivity,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DcLogUtil.e("Google signUp failed. error: " + e.getLocalizedMessage());
                                if (loginListener != null) {
                                    loginListener.loginResult(1, "Google signUp failed. error: " + e.getLocalizedMessage());
                                }
                                // Sign-up is the last fallback, so its start failure ends the
                                // attempt without a further retry.
                                loginFail("GG_fail_event", false);
                            }
                        });
    }

    /**
     * Replaces the listener, so each login or bind gets its own caller's result.
     */
    public void setGoogleLoginListener(GoogleInterface.GoogleLoginListener callback) {
        loginListener = callback;
    }
}
