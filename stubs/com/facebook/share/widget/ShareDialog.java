// Stand-in for Facebook's ShareDialog: showing content shares it at once and tells the registered
// callback, with a post id "<user id>_<n>" when a user is logged in (else none). Tests set
// canShowDialog to false to take the code's fallbacks.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    /** Set only by tests: whether the share dialog can be shown. */
    public static boolean canShowDialog = true;

    /** Read by tests: the content of the last share shown. */
    public static ShareContent lastShown;
    private static int posts = 0;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public boolean canShow(ShareContent content) {
        return canShowDialog && content != null;
    }

    public void show(ShareContent content) {
        lastShown = content;
        AccessToken token = AccessToken.getCurrentAccessToken();
        String postId = token == null ? null : token.getUserId() + "_" + (++posts);
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(postId));
        }
    }
}
