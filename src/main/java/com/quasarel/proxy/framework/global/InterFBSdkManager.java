/*
 * Declares the Facebook operations and the activity lifecycle hooks that a concrete manager must
 * provide, as abstract methods with no shared state or default behaviour. Request methods take a
 * String and return void, so callers get their results only through the matching FacebookInterface
 * listener.
 */
package com.quasarel.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The Facebook manager's operations (FacebookSdkManager implements them).
 */
public abstract class InterFBSdkManager {

    public abstract void initSdk(Activity activity);

    public abstract void login(String strInfo, FacebookInterface.OnFacebookLoginListener listener);

    public abstract void FBcurrentAccessToken(String strInfo, FacebookInterface.OnFacebookAccessTokenListener listener);

    public abstract void logout(String strInfo, FacebookInterface.OnFacebookLogoutListener listener);

    public abstract void getUserInfo(String strInfo, FacebookInterface.OnFacebookUserInfoListener listener);

    public abstract void FBcallHttpLink(String strInfo, FacebookInterface.OnFacebookCallHttpLinkListener listener);

    public abstract void FBpermissions(String strInfo, FacebookInterface.OnFacebookPermissionsListener listener);

    public abstract void FBGameRequest(String strInfo, FacebookInterface.OnFacebookGameRequestListener listener);

    public abstract void FBGameInvite(String strInfo, FacebookInterface.OnFacebookGameInviteListener listener);

    /**
     * Returns nothing and takes no listener, so whatever it works out is not handed back to the
     * caller.
     */
    public abstract void getKeyHash(Context context);

    /**
     * This is the only operation that returns a value directly, and it takes an Activity rather
     * than a String and a listener.
     */
    public abstract String AppLinksCallback(Activity activity);

    public abstract void FBGameShare(String strInfo, FacebookInterface.OnFacebookGameShareListener listener);

    /**
     * These hooks take no arguments and nothing in this class registers for lifecycle events, so
     * the host activity has to forward its own callbacks to them.
     */
    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    /**
     * Receives the activity's result arguments unchanged; the host must pass them on from its own
     * onActivityResult.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
