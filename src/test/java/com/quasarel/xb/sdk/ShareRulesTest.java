package com.quasarel.xb.sdk;

import static com.quasarel.xb.sdk.ShareTest.FB;
import static com.quasarel.xb.sdk.ShareTest.SHARE;
import static com.quasarel.xb.sdk.ShareTest.field;
import static com.quasarel.xb.sdk.ShareTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules of XBShare.share: the platform number picks Facebook (0), Kakao (1) or Instagram (2),
 * each sends the share types it knows to its own kind of share, and Kakao goes through KakaoTalk
 * when it is installed, else through the web sharer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    private Activity activity;
    private ShadowActivity shadow;
    private String image;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
        // as WWTSDK does at start-up when IS_OPEN_FACEBOOK is on
        FBOpenApi.getInstance().initSdk(activity);
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = png.getPath();
        results.clear();
        ShareDialog.lastShown = null;
    }

    @Test
    public void eachPlatformSendsEachShareTypeToItsOwnKindOfShare() throws Exception {
        kakaoTalkInstalled();
        // Facebook: a link is shared as a link, an image (with or without link) as a photo
        share(0, "share_type_link");
        assertTrue(ShareDialog.lastShown instanceof ShareLinkContent);
        share(0, "share_type_link_and_image");
        assertTrue(ShareDialog.lastShown instanceof SharePhotoContent);
        share(0, "share_type_image");
        assertTrue(ShareDialog.lastShown instanceof SharePhotoContent);
        assertEquals("[fb 1 main, fb 1 main, fb 1 main]", results.toString());

        // Kakao: a link as a scrap of the page, images as a feed message (the app icon when no image)
        assertEquals("scrap", kakaoAction(share(1, "share_type_link")));
        Intent feed = share(1, "share_type_link_and_image");
        assertEquals("default", kakaoAction(feed));
        assertTrue(feed.getData().getQueryParameter("validation_params").contains(Uri.fromFile(new File(image)).getPath().replace("/", "\\/")));
        JSONObject noImage = new JSONObject().put("Type", "share_type_image").put("message", "hi");
        XBShare.share(activity, 1, noImage.toString(), FB, SHARE);
        assertTrue(shadow.getNextStartedActivity().getData().getQueryParameter("validation_params")
                .contains("android.resource:\\/\\/" + activity.getPackageName() + "\\/drawable\\/icon"));
        assertEquals("share 1 0 success", results.get(5));

        // Instagram: a link as text, an image file as a stream, both through the share sheet
        Intent text = share(2, "share_type_link").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        Intent picture = share(2, "share_type_image").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", picture.getType());
        assertEquals(Uri.fromFile(new File(image)), picture.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void unknownPlatformOrTypeOrMissingListenerSharesNothing() throws Exception {
        kakaoTalkInstalled();
        for (int platform = 0; platform <= 3; platform++) {
            assertNull(share(platform, "share_type_video"));
        }
        // Facebook needs its own listener, Kakao and Instagram the share listener
        XBShare.share(activity, 0, info("share_type_link"), null, SHARE);
        XBShare.share(activity, 1, info("share_type_link"), FB, null);
        XBShare.share(activity, 2, info("share_type_link"), FB, null);
        XBShare.share(activity, 1, "not json", FB, SHARE);
        assertNull(shadow.getNextStartedActivity());
        assertNull(ShareDialog.lastShown);
        assertTrue(results.isEmpty());
    }

    @Test
    public void kakaoSharesThroughKakaoTalkOrElseTheWebSharer() throws Exception {
        // no KakaoTalk: the web sharer opens in a browser, and no result comes back
        Intent web = share(1, "share_type_link");
        assertEquals("sharer.kakao.com", web.getData().getHost());
        assertEquals("scrap", kakaoAction(web));
        assertEquals("sharer.kakao.com", share(1, "share_type_image").getData().getHost());
        assertTrue(results.isEmpty());

        kakaoTalkInstalled();
        assertEquals("kakaolink", share(1, "share_type_link").getData().getScheme());
        assertEquals("kakaolink", share(1, "share_type_image").getData().getScheme());
        assertEquals("[share 1 0 success, share 1 0 success]", results.toString());
    }

    @Test
    public void kakaoWebSharerOpensOnceAndTheFeedKeepsItsLink() throws Exception {
        // a browser with custom tabs opens the web sharer, and no other browser opens it again
        ResolveInfo browser = new ResolveInfo();
        browser.serviceInfo = new ServiceInfo();
        browser.serviceInfo.packageName = "com.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService"), browser);
        assertEquals("com.browser", share(1, "share_type_link").getPackage());
        assertNull(shadow.getNextStartedActivity());
        Intent feed = share(1, "share_type_link_and_image");
        assertNull(shadow.getNextStartedActivity());
        assertTrue(feed.getData().getQueryParameter("validation_params").contains("share.example"));
    }

    @Test
    public void instagramSharesNothingWhenTheImageIsMissingOrNoImage() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no image decodes to null
        HttpServer http = ShareTest.imageServer();
        http.createContext("/page.html", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("hi".getBytes());
            ex.close();
        });
        try {
            for (String url : new String[] {"", "/sdcard/none.png", "http://127.0.0.1:" + http.getAddress().getPort() + "/page.html"}) {
                XBShare.share(activity, 2, new JSONObject().put("Type", "share_type_image").put("ImageUrl", url).toString(), FB, SHARE);
            }
            Thread.sleep(1500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            http.stop(0);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertNull(shadow.getNextStartedActivity());
    }

    /** Shares a message of this type on this platform; returns the activity it started, or null. */
    private Intent share(int platform, String type) throws Exception {
        XBShare.share(activity, platform, info(type), FB, SHARE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    private String info(String type) throws Exception {
        return new JSONObject().put("Type", type).put("SDKHostUrl", "http://share.example/ldy/")
                .put("ImageUrl", image).put("quote", "q").put("message", "m").toString();
    }

    private static String kakaoAction(Intent intent) {
        return intent.getData().getQueryParameter("validation_action");
    }

    private void kakaoTalkInstalled() {
        shadowOf(activity.getPackageManager()).installPackage(ShareTest.packageInfo("com.kakao.talk"));
    }
}
