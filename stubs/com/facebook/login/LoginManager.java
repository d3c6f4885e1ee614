// Stand-in for Facebook's LoginManager. A login answers at once for the one local Facebook user
// on this device (id derived from the app's package): it installs a current AccessToken (token
// "fb.<app id>.<user id>", the requested permissions added to those the user already granted,
// 60 days) and tells the registered callback. Tests make the next logins cancel (cancelLogin) or
// fail (loginError).
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    /** Set only by tests: the next logins are cancelled by the user. */
    public static boolean cancelLogin = false;
    /** Set only by tests: the next logins fail with this message (null = logged in). */
    public static String loginError = null;

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        if (cancelLogin) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if (loginError != null) {
            if (callback != null) {
                callback.onError(new FacebookException(loginError));
            }
            return;
        }
        String appId = FacebookSdk.getApplicationId();
        String userId = String.valueOf(1_000_000_000_000_000L + Math.floorMod(UUID.nameUUIDFromBytes(
                ("facebook:" + activity.getPackageName()).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits(), 1_000_000_000_000_000L));
        Set<String> granted = new HashSet<>(permissions);
        AccessToken old = AccessToken.getCurrentAccessToken();
        if (old != null && userId.equals(old.getUserId())) {
            granted.addAll(old.getPermissions());
        }
        AccessToken token = new AccessToken("fb." + appId + "." + userId, appId, userId, granted,
                new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
