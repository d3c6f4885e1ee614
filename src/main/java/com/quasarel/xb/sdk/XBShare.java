/*
 * Routes a share request to Facebook, Kakao or Instagram according to a platform code from
 * XBProxyConfig. Unknown codes do nothing. Each branch needs its own listener to be non-null;
 * otherwise it returns without sharing. For Facebook that is fbListener, and for the others it is
 * shareListener.
 */
package com.quasarel.xb.sdk;

import android.content.Context;

import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.sdk.listener.XBShareListener;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.platform.InstagramSharePlatform;
import com.quasarel.xb.platform.KakaoSharePlatform;

public class XBShare {

    public static void share(Context context, int platform, final String strInfo, final FacebookInterface.OnFacebookGameShareListener fbListener, XBShareListener shareListener) {
        switch (platform) {
            case XBProxyConfig.SHARE_TYPE_FACEBOOK://Facebook的分享参数在里面
                if (fbListener == null) {
                    return;
                }
                FBOpenApi.getInstance().FBGameShare(strInfo, fbListener);
                break;
            case XBProxyConfig.SHARE_TYPE_KAKAO:// Kakao
                if (shareListener == null) {
                    return;
                }
                // Kakao is initialised with the given context on every share, just before the feed
                // is shared.
                KakaoSharePlatform.getInstance().init(context);
                KakaoSharePlatform.getInstance().shareFeed(context, strInfo, shareListener);
                break;
            case XBProxyConfig.SHARE_TYPE_INSTAGRAM:// Instagram
                if (shareListener == null) {
                    return;
                }
                // A non-null shareListener is required to reach this line, but only context and
                // strInfo are passed to the new InstagramSharePlatform instance.
                new InstagramSharePlatform().shareImage(context, strInfo);
                break;
            default:
                break;
        }
    }


    public static void onActivityResult() {
    }


}
