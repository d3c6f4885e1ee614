// Stand-in for Kakao SDK's ShareClient. Sharing through KakaoTalk is available when the KakaoTalk
// app (package com.kakao.talk) is installed; a share answers at once with the intent that hands
// the message (a scrap of a page, or a template) to KakaoTalk.
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.DefaultTemplate;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ShareClient {
    private static final ShareClient INSTANCE = new ShareClient();

    private ShareClient() {
    }

    public static ShareClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkSharingAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareScrap(Context context, String url, Long templateId,
                           Function2<? super SharingResult, ? super Throwable, Unit> callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, WebSharerClient.sharingUri("kakaolink://send", "scrap",
                "request_url", url, null)).putExtra("template_id", templateId);
        callback.invoke(new SharingResult(intent), null);
    }

    public void shareDefault(Context context, DefaultTemplate template, Map<String, String> serverCallbackArgs,
                             Function2<? super SharingResult, ? super Throwable, Unit> callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, WebSharerClient.sharingUri("kakaolink://send", "default",
                "template_object", WebSharerClient.templateJson(template), serverCallbackArgs));
        callback.invoke(new SharingResult(intent), null);
    }
}
