// Stand-in for Naver ID login's NaverIdLoginSDK (a Kotlin object, used through INSTANCE).
// authenticate answers at once for the one local Naver account on this device: its id is derived
// from the app's package, and its tokens from the client id and that id. Tests end the next
// logins with onFailure (failureHttpStatus, which also becomes the last error code) or onError
// (errorCode) instead.
package com.navercorp.nid;

import android.content.Context;
import android.util.Log;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    /** Set only by tests: a non-zero HTTP status makes authenticate call onFailure with it. */
    public static int failureHttpStatus = 0;
    /** Set only by tests: a non-zero code makes authenticate call onError with it. */
    public static int errorCode = 0;

    private boolean developersLog;
    private String clientId;
    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private NidOAuthErrorCode lastErrorCode = new NidOAuthErrorCode("0");
    private String lastErrorDescription = "";

    private NaverIdLoginSDK() {
    }

    public void showDevelopersLog(boolean show) {
        developersLog = show;
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        if (failureHttpStatus != 0) {
            lastErrorCode = new NidOAuthErrorCode(String.valueOf(failureHttpStatus));
            lastErrorDescription = "login failed with HTTP status " + failureHttpStatus;
            callback.onFailure(failureHttpStatus, lastErrorDescription);
            return;
        }
        if (errorCode != 0) {
            callback.onError(errorCode, "login error " + errorCode);
            return;
        }
        String account = UUID.nameUUIDFromBytes(("naver:" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        accessToken = "naver." + clientId + "." + account;
        refreshToken = "naver-refresh." + clientId + "." + account;
        tokenType = "bearer";
        if (developersLog) {
            Log.d("NaverIdLoginSDK", "logged in " + account);
        }
        callback.onSuccess();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }

    public void logout() {
        accessToken = null;
        refreshToken = null;
        tokenType = null;
    }
}
