// Stand-in for ONE store's GaaSignInClient: the silent sign-in succeeds while the device's ONE store
// account is signed in (PurchaseClient.signedIn), the sign-in flow signs the player in, and the ONE
// store service is up to date.
package com.gaa.sdk.auth;

import android.app.Activity;

import com.gaa.sdk.base.ResultListener;
import com.gaa.sdk.iap.PurchaseClient;

public class GaaSignInClient {
    private GaaSignInClient() {
    }

    public static GaaSignInClient getClient(Activity activity) {
        return new GaaSignInClient();
    }

    public void silentSignIn(OnAuthListener listener) {
        listener.onResponse(PurchaseClient.signedIn ? new SignInResult(0, "success") : new SignInResult(10, "Need login."));
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        PurchaseClient.signedIn = true;
        listener.onResponse(new SignInResult(0, "success"));
    }

    public void launchUpdateOrInstallFlow(Activity activity, ResultListener listener) {
        listener.onResponse(0, "success");
    }
}
