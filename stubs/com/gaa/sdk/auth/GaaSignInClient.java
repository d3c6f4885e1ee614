// Stand-in for ONE store's GaaSignInClient: the player is signed in to ONE store on this device, so
// sign-in answers code 0 at once, and the ONE store service is up to date.
package com.gaa.sdk.auth;

import android.app.Activity;

import com.gaa.sdk.base.ResultListener;

public class GaaSignInClient {
    private GaaSignInClient() {
    }

    public static GaaSignInClient getClient(Activity activity) {
        return new GaaSignInClient();
    }

    public void silentSignIn(OnAuthListener listener) {
        listener.onResponse(new SignInResult(0, "success"));
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        listener.onResponse(new SignInResult(0, "success"));
    }

    public void launchUpdateOrInstallFlow(Activity activity, ResultListener listener) {
        listener.onResponse(0, "success");
    }
}
