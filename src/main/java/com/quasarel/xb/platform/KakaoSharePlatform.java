/*
 * Shares game content to KakaoTalk. init reads the Kakao app key from PlatformConfig and, when one
 * is set, initialises the Kakao SDK through KakaoLoginPlatform. shareFeed parses a JSON share
 * request and routes it by its Type either to a scrap share of a link or to a feed-template share
 * with an image and optional links. Each share uses the KakaoTalk app when sharing through it is
 * available, and otherwise opens an equivalent web share URL in a browser tab. Only the app path
 * reports to the XBShareListener, sending (1, 0, "success") once the share intent is started.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.quasarel.sdk.listener.XBShareListener;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoSharePlatform {

    private static KakaoSharePlatform instance = null;
    //kakao share
    private Context mContext;

    public static KakaoSharePlatform getInstance() {
        // 只允许一个实例
        if (instance == null) {
            synchronized (KakaoSharePlatform.class) {
                instance = new KakaoSharePlatform();
            }
        }
        return instance;
    }

    /**
     * The context must be an Activity, because it is cast to one for the login platform's init.
     * With an empty or missing KAKAO_APP_KEY, the context is still stored but the SDK is not
     * initialised.
     */
    public void init(Context context) {
        mContext = context;
        String appKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
        if (appKey.equals("")) {
            DcLogUtil.d("KakaoSharePlatform:kakaoLogin failed. msg: AppKey is null.");
            return;
        }
        KakaoLoginPlatform.getInstance().init((Activity) mContext, appKey);
    }

    /**
     * Once a context is stored in mContext it is kept, and the context passed here is used only
     * when none is stored yet. Keys missing from shareInfo leave their value as an empty string. A
     * parse error keeps whatever values were read before it.
     */
    public void shareFeed(Context context, String shareInfo, XBShareListener shareListener) {
        String title = "";
        String imgUrl = "";
        String type = "";
        String messageUrl = "";
        if (mContext == null)
            mContext = context;

        try {
            JSONObject jsonObject = new JSONObject(shareInfo);

            if (jsonObject.has("SDKHostUrl")) {
                messageUrl = jsonObject.getString("SDKHostUrl");
            }
            if (jsonObject.has("ImageUrl")) {
                imgUrl = jsonObject.getString("ImageUrl");
            }
            if (jsonObject.has("Type")) {
                type = jsonObject.getString("Type");
            }
            if (jsonObject.has("message")) {
                title = jsonObject.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An image share passes null link URLs. A link share or link-with-image share passes
        // SDKHostUrl as both the link URL and the message URL. An empty or unknown Type shares
        // nothing and calls no listener.
        if (XBProxyConfig.SHARE_TYPE_IMAGE.equals(type)) {
            shareImageAndUrl(mContext, title, imgUrl, null, null, shareListener);
        } else if (XBProxyConfig.SHARE_TYPE_LINK.equals(type)) {
            shareUrl(mContext, title, imgUrl, messageUrl, messageUrl, shareListener);
        } else if (XBProxyConfig.SHARE_TYPE_LINK_IMAGE.equals(type)) {
            shareImageAndUrl(mContext, title, imgUrl, messageUrl, messageUrl, shareListener);
        }
    }

    /**
     * Of the URL arguments, only linkUrl drives the share, since the scrap is built from that
     * single URL. shareListener is called without a null check when the app path succeeds, so it
     * must be non-null.
     */
    private void shareUrl(Context context, String content, String imgUrl, String linkUrl, String messageUrl, XBShareListener shareListener) {
        DcLogUtil.d("KakaoSharePlatform:shareUrl start.");
        // 카카오톡이 설치되어 있으면 카카오톡으로 퍼스트파티 링크 생성, 아니면 웹 공유 링크 생성
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(mContext)) {
            ShareClient.getInstance().shareScrap(mContext, linkUrl, 10000L, new Function2<SharingResult, Throwable, Unit>() {
                @Override
                public Unit invoke(SharingResult sharingResult, Throwable throwable) {
                    if (sharingResult != null) {
                        DcLogUtil.d("KakaoSharePlatform:share success ${sharingResult.intent}");
                        // The SDK hands back an intent instead of sending the message itself, so
                        // the intent is started here with the stored context. The listener is told
                        // of success as soon as that intent is launched, not when the user
                        // actually sends.
                        mContext.startActivity(sharingResult.getIntent());
                        shareListener.onGameShareFinished(1, 0, "success");
                        DcLogUtil.w("Warning Msg: ${sharingResult.warningMsg}");
                        DcLogUtil.w("Argument Msg: ${sharingResult.argumentMsg}");
                    }
                    return null;
                }
            });
        } else {
            // Web fallback. Any browser opens it only when none supports custom tabs. Exceptions
            // from either open attempt are swallowed, and no listener callback happens on this path.
            Uri url = WebSharerClient.getInstance()
                    .makeScrapUrl(linkUrl);
            try {
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, url);
                return;
            } catch (UnsupportedOperationException e) {
            }
            try {
                KakaoCustomTabsClient.INSTANCE.open(context, url);
            } catch (ActivityNotFoundException e) {
            }
        }

    }

    private void shareImageAndUrl(Context context, String title, String imageUrl, String linkUrl, String messageUrl, XBShareListener shareListener) {
        if (imageUrl == null || imageUrl.equals("")) {
            int id = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
            imageUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    mContext.getResources().getResourcePackageName(id) + '/' +
                    mContext.getResources().getResourceTypeName(id) + '/' +
                    mContext.getResources().getResourceEntryName(id);
        }

        DcLogUtil.d("KakaoSharePlatform:shareImageAndUrl imageUrl： " + imageUrl);

        // The link carries linkUrl and messageUrl, which are both null for an image-only share,
        // plus a fixed one-entry parameter map.
        Map<String, String> map = new HashMap<>();
        map.put("key1", "value1");
        Link defaultLink = new Link();
        defaultLink = defaultLink.copy(linkUrl, messageUrl, map, null);

        Content content = new Content(title, imageUrl, defaultLink);
        FeedTemplate template = new FeedTemplate(content);

        // The same bizParams go to both the app share and the web URL, so both paths carry
        // identical extra parameters.
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("callBack", "测试测试");

        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(mContext)) {
            ShareClient.getInstance().shareDefault(mContext, template, bizParams, new Function2<SharingResult, Throwable, Unit>() {
                @Override
                public Unit invoke(SharingResult sharingResult, Throwable throwable) {
                    DcLogUtil.d("KakaoSharePlatform:share success ${sharingResult.intent}, sharingResult: " + sharingResult);
                    if (sharingResult != null) {
                        DcLogUtil.d("KakaoSharePlatform:share success ${sharingResult.intent}");
                        mContext.startActivity(sharingResult.getIntent());
                        shareListener.onGameShareFinished(1, 0, "success");
                        DcLogUtil.w("Warning Msg: ${sharingResult.warningMsg}");
                        DcLogUtil.w("Argument Msg: ${sharingResult.argumentMsg}");
                    }
                    return null;
                }
            });
        } else {
            // This web fallback works like the one in shareUrl: custom tabs are tried first, then
            // any browser, failures are swallowed, and no listener callback is made.
            Uri url = WebSharerClient.getInstance()
                    .makeDefaultUrl(template, bizParams);
            try {
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, url);
                return;
            } catch (UnsupportedOperationException e) {
            }
            try {
                KakaoCustomTabsClient.INSTANCE.open(context, url);
            } catch (ActivityNotFoundException e) {
            }
        }
    }


    /**
     * Only logs its arguments. No share state is read or changed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DcLogUtil.d("KakaoSharePlatform:onActivityResult. requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
    }
}
