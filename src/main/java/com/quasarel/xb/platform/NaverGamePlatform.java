/*
 * Drives the Naver game lounge SDK through static calls. init registers the module with the lounge
 * and client credentials, plus a listener that only logs in-game menu codes. The start methods
 * then open the lounge's home, sorry, board or feed pages.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;
import com.quasarel.xb.utils.DcLogUtil;

public class NaverGamePlatform {

    private static boolean isInit = false;

    public static void init(Activity activity, String loungeId, String clientId, String clientSecret) {
        isInit = true;

        DcLogUtil.d("横幅登记-游戏内菜单, activity：" + activity);
        NNGLink.initModule(activity, loungeId, clientId, clientSecret);

        NNGLink.setSdkLoadListener(new NNGCallbackListener() {
            @Override
            public void onCallInGameMenuCode(String s) {
                DcLogUtil.d("横幅登记-游戏内菜单, 回调内容：" + s);
            }

            @Override
            public void onSdkDidLoaded() {

            }

            @Override
            public void onSdkDidUnloaded() {

            }
        });
    }

    /**
     * Like the other start methods, this does nothing before init has run or when the activity is
     * null. onFinish has no such guard.
     */
    public static void startHome(Activity activity) {
        if (!isInit || activity == null) {
            return;
        }
        NNGLink.startHome(activity);
    }

    public static void startSorry(Activity activity) {
        if (!isInit || activity == null) {
            return;
        }
        NNGLink.startSorry(activity);
    }

    public static void startBoard(Activity activity, int boardId) {
        if (!isInit || activity == null) {
            return;
        }
        NNGLink.startBoard(activity, boardId);
    }

    public static void startFeed(final Activity activity, long feedId, boolean isTempFeedId) {
        if (!isInit || activity == null) {
            return;
        }
        NNGLink.startFeed(activity, feedId, isTempFeedId);
    }

    public static void onFinish() {
        NNGLink.finishSdk();
    }
}
