// Stand-in for Kakao SDK's UserApiClient. KakaoTalk login is available when the KakaoTalk app
// (package com.kakao.talk) is installed. Both logins answer at once for the one local Kakao account
// on this device: its user id is derived from the app's package, and its access token is
// "kakao.<app key>.<user id>". A test makes login fail or be cancelled by setting loginFailure.
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    /** Set only by tests: the error the next logins end with (null = logged in). */
    public static Throwable loginFailure = null;

    private static final UserApiClient INSTANCE = new UserApiClient();
    private OAuthToken token;

    private UserApiClient() {
    }

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(context, callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(context, callback);
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        token = null;
        callback.invoke(null);
    }

    private void login(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        if (loginFailure != null) {
            callback.invoke(null, loginFailure);
            return;
        }
        long userId = Math.floorMod(UUID.nameUUIDFromBytes(("kakao:" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits(), 10_000_000_000L);
        token = new OAuthToken("kakao." + KakaoSdk.getAppKey() + "." + userId);
        callback.invoke(token, null);
    }
}
