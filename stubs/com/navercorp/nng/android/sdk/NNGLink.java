// Stand-in for Naver Game's NNGLink: the Naver lounge. Each call is recorded (read by tests through
// getCalls()); opening a lounge page tells the listener the lounge loaded, finishSdk that it closed.
package com.navercorp.nng.android.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NNGLink {
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static NNGCallbackListener listener;

    private NNGLink() {
    }

    public static void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
        CALLS.add("initModule:" + loungeId + ":" + clientId);
    }

    public static void setSdkLoadListener(NNGCallbackListener callbackListener) {
        listener = callbackListener;
    }

    public static void startHome(Activity activity) {
        open("startHome");
    }

    public static void startSorry(Activity activity) {
        open("startSorry");
    }

    public static void startBoard(Activity activity, int boardId) {
        open("startBoard:" + boardId);
    }

    public static void startFeed(Activity activity, long feedId, boolean isTempFeedId) {
        open("startFeed:" + feedId + ":" + isTempFeedId);
    }

    public static void finishSdk() {
        CALLS.add("finishSdk");
        if (listener != null) {
            listener.onSdkDidUnloaded();
        }
    }

    /** Read by tests: every call so far, e.g. "initModule:<lounge>:<client>", "startHome", "startBoard:3". */
    public static List<String> getCalls() {
        return CALLS;
    }

    private static void open(String call) {
        CALLS.add(call);
        if (listener != null) {
            listener.onSdkDidLoaded();
        }
    }
}
