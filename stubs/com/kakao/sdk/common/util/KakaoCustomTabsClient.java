// Stand-in for Kakao SDK's KakaoCustomTabsClient (a Kotlin object): opens a URL in a browser.
// openWithDefault needs a browser that offers custom tabs and throws UnsupportedOperationException
// when none is installed; open starts any browser for the URL.
package com.kakao.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class KakaoCustomTabsClient {
    public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

    private KakaoCustomTabsClient() {
    }

    public ServiceConnection openWithDefault(Context context, Uri uri) {
        List<ResolveInfo> browsers = context.getPackageManager().queryIntentServices(
                new Intent("android.support.customtabs.action.CustomTabsService"), 0);
        if (browsers.isEmpty()) {
            throw new UnsupportedOperationException("No browser supports custom tabs protocol on this device.");
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                .setPackage(browsers.get(0).serviceInfo.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return null;
    }

    public void open(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
