/*
 * Groups one single-method callback interface per Facebook operation, each reporting an int result
 * code and a String info. Because they are nested in an interface, each is implicitly public and
 * static, and each can be implemented as a lambda or an anonymous class.
 */
package com.quasarel.proxy.framework.global;

/**
 * Facebook result listeners. resultCode: 1 success, 0 cancel, -1 error.
 */
public interface FacebookInterface {

    interface OnFacebookLoginListener {
        /**
         * This type does not fix what info contains; the implementation decides what text goes
         * with each resultCode.
         */
        void onFacebookLoginFinished(int resultCode, String info);
    }

    interface OnFacebookAccessTokenListener {
        void onFacebookAccessTokenFinished(int resultCode, String info);
    }

    interface OnFacebookLogoutListener {
        void onFacebookLogoutFinished(int resultCode, String info);
    }

    interface OnFacebookUserInfoListener {
        void onFacebookUserInfoFinished(int resultCode, String info);
    }

    interface OnFacebookCallHttpLinkListener {
        void onFacebookCallHttpLinkFinished(int resultCode, String info);
    }

    interface OnFacebookPermissionsListener {
        void onFacebookPermissionsFinished(int resultCode, String info);
    }

    interface OnFacebookGameRequestListener {
        void onFacebookGameRequestFinished(int resultCode, String info);
    }

    interface OnFacebookGameInviteListener {
        void onFacebookGameInviteFinished(int resultCode, String info);
    }

    interface OnFacebookGameShareListener {
        void onFacebookGameShareFinished(int resultCode, String info);
    }

    /**
     * The method name drops the "Id" that the interface name carries, so implement
     * onFacebookBusinessFinished.
     */
    interface OnFacebookBusinessIdListener {
        void onFacebookBusinessFinished(int resultCode, String info);
    }
}
