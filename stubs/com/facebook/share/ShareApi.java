// Stand-in for Facebook's legacy ShareApi: posts content for the current user straight through
// the Graph API, which needs the publish_actions permission; the post id is "<user id>_<n>".
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private static int posts = 0;
    private final ShareContent content;
    private String message;

    public ShareApi(ShareContent content) {
        this.content = content;
    }

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        new ShareApi(content).share(callback);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void share(FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired() || !token.getPermissions().contains("publish_actions")) {
            callback.onError(new FacebookException("Sharing requires the publish_actions permission."));
            return;
        }
        callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + (++posts)));
    }
}
