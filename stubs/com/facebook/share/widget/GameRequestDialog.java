// Stand-in for Facebook's GameRequestDialog: showing a request sends it at once and tells the
// callback registered through any GameRequestDialog (results go by the game-request code, as in
// the real SDK), with a new request id.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private static FacebookCallback<Result> callback;
    private static long requests = 0;
    /** Read by tests: the last request shown. */
    public static GameRequestContent lastShown;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        GameRequestDialog.callback = callback;
    }

    public static void show(Activity activity, GameRequestContent content) {
        lastShown = content;
        if (callback != null) {
            callback.onSuccess(new Result(String.valueOf(1_000_000_000_000_000L + (++requests))));
        }
    }

    public static final class Result {
        private final String requestId;

        private Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
