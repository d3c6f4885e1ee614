/*
 * Runs Sign in with Apple through Firebase Auth's OAuthProvider on a lazily created shared
 * instance. init builds the provider once with the current language as its locale. login resumes a
 * pending sign-in if Firebase has one, otherwise launches the provider flow from the activity.
 * Both success paths end in loginCallback, which reports a JSON string with login type, ID token
 * and user id. XBProxyConfig.IS_LOGGING_IN is set when login starts and cleared on each reported
 * outcome.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.AppUtil;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleLoginPlatform {
    /**
     * Assigned only by login, so logout before any login just logs an error.
     */
    private  FirebaseAuth mAuth;

    /**
     * code is 0 on success with the JSON string as msg, 1 when the pending result fails and 2 when
     * the launched flow fails.
     */
    public interface LoginListener {
        void loginResult(int code, String msg);
    }



    public static AppleLoginPlatform sInstance;

    public static AppleLoginPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new AppleLoginPlatform();
        }
        return sInstance;
    }

    /*============================== 苹果登录 ========================================*/
    private OAuthProvider.Builder provider = null;

    /**
     * Returns early once a provider exists, so the locale is fixed by the first successful init
     * and later language changes are not applied.
     */
    public void init(Activity activity) {
        if (provider != null || activity == null) {
            return;
        }
        FirebaseApp.getInstance();
        FirebaseApp.initializeApp(activity);
        provider = OAuthProvider.newBuilder("apple.com");

        String localLanguage = AppUtil.getCurrentLanguage();

        DcLogUtil.d("AppleLoginPlatform:init,localLanguage: " + localLanguage);
        provider.addCustomParameter("locale", localLanguage);
    }


    public void login(Activity activity, final LoginListener loginListener) {
        // A null activity returns before IS_LOGGING_IN is set and without calling the listener.
        if (activity == null) {
            return;
        }
        XBProxyConfig.IS_LOGGING_IN = true;
        if (provider == null) {
            init(activity);
        }

        mAuth = FirebaseAuth.getInstance();



        // Non-null while an earlier provider sign-in has not finished; listening to it instead of
        // launching again keeps to a single flow.
        final Task<AuthResult> pending = mAuth.getPendingAuthResult();


        DcLogUtil.d("login:start:mAuth.getUid: " + mAuth.getUid());

        if (pending != null) {
            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    DcLogUtil.d("checkPending:onSuccess");
                    loginCallback(authResult, loginListener);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    DcLogUtil.w(String.format("checkPending:onFailure, msg: %s", e));

                    XBProxyConfig.IS_LOGGING_IN = false;
                    loginListener.loginResult(1, String.format("checkPending:onFailure, msg: %s", e));
                }
            });
        } else {
            mAuth.startActivityForSignInWithProvider(/* activity= */ activity, provider.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    // Sign-in successful!
                                    DcLogUtil.d("startActivityForSignInWithProvider:onSuccess");
                                    loginCallback(authResult, loginListener);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    DcLogUtil.w(String.format("activitySignIn:onFailure, msg: %s", e));

                                    XBProxyConfig.IS_LOGGING_IN = false;
                                    loginListener.loginResult(2, String.format("activitySignIn:onFailure, msg: %s", e));

                                }
                            });
        }
    }

    /**
     * The token comes from getIdToken(false), which gives the cached token unless it has expired,
     * and is read through getResult() directly instead of a listener.
     */
    void loginCallback(AuthResult authResult, final LoginListener loginListener) {



        DcLogUtil.d(String.format(
                        "activitySignIn:onSuccess: user.getUid: %s, userInfo.getProfile: %s, " +
                                "credential: %s",
                        authResult.getUser().getUid(),
                        authResult.getAdditionalUserInfo().getProfile(),
                        authResult.getCredential().getSignInMethod()));


        FirebaseUser user = authResult.getUser();

        // With a null listener nothing is reported, but IS_LOGGING_IN is still cleared below.
        if (loginListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_APPLE);
                jsonObject.put("identityToken", user.getIdToken(false).getResult().getToken());
                jsonObject.put("userID", user.getUid());
            } catch (JSONException e) {
                // The unchecked exception leaves the success listener before IS_LOGGING_IN is
                // reset, so the flag stays true.
                throw new RuntimeException(e);
            }
            loginListener.loginResult(0,
                    jsonObject.toString());
        }

        XBProxyConfig.IS_LOGGING_IN = false;
    }

    /**
     * Only signs out of Firebase; it neither calls the listener nor touches IS_LOGGING_IN.
     */
    public void logout() {
        if (mAuth == null) {
            DcLogUtil.e("logout:onFailure, msg: auth is null.");
            return;
        }
        mAuth.signOut();
    }

    /*============================== 苹果登录 ========================================*/
}
