package com.quasarel.xb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.sdk.listener.XBShareListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 22: sharing. No path from the game page reaches XBShare (WWTSDK's only caller, its private
 * share(), is never called), so the test calls XBShare.share as that method does, on the running
 * app whose start-up set Facebook up (IS_OPEN_FACEBOOK).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    static final List<String> results = new CopyOnWriteArrayList<>();
    static final FacebookInterface.OnFacebookGameShareListener FB = (code, info) ->
            results.add("fb " + code + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
    static final XBShareListener SHARE = (type, code, info) -> results.add("share " + type + " " + code + " " + info);

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void sharesReachFacebookKakaoAndInstagramAndReportBack() throws Exception {
        AppHarness app = new AppHarness();
        Activity activity = app.launch();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // start-up's own requests (permissions)
        }
        String link = new JSONObject().put("Type", "share_type_link").put("SDKHostUrl", "http://share.example/ldy/")
                .put("quote", "come and play").put("message", "a message").toString();

        // Facebook link: the share dialog gets the quote and the URL, the game listener gets 1
        XBShare.share(activity, 0, link, FB, SHARE);
        app.runFor(100);
        ShareLinkContent linkContent = (ShareLinkContent) ShareDialog.lastShown;
        assertEquals("come and play", field(linkContent, "quote"));
        assertEquals(Uri.parse("http://share.example/ldy/"), field(linkContent, "contentUrl"));
        assertEquals("[fb 1 main]", results.toString());

        // Facebook image from a URL: downloaded, then shared as a photo, reported on the main thread
        HttpServer images = imageServer();
        String image = "http://127.0.0.1:" + images.getAddress().getPort() + "/shot.png";
        XBShare.share(activity, 0, new JSONObject().put("Type", "share_type_image").put("ImageUrl", image).toString(), FB, SHARE);
        assertTrue(app.runUntil(() -> results.size() == 2, 5000));
        images.stop(0);
        SharePhotoContent photo = (SharePhotoContent) ShareDialog.lastShown;
        assertNotNull(field(((List<?>) field(photo, "photos")).get(0), "bitmap"));
        assertEquals("fb 1 main", results.get(1));

        // Kakao with KakaoTalk installed: KakaoTalk gets the scrap of the link, the listener 1, 0
        shadowOf(activity.getPackageManager()).installPackage(packageInfo("com.kakao.talk"));
        XBShare.share(activity, 1, link, FB, SHARE);
        Intent kakao = shadowOf(activity).getNextStartedActivity();
        assertEquals("kakaolink", kakao.getData().getScheme());
        assertTrue(kakao.getData().getQueryParameter("validation_params").contains("http:\\/\\/share.example\\/ldy\\/"));
        assertEquals("share 1 0 success", results.get(2));

        // Instagram: the system share sheet with the quote and the link
        XBShare.share(activity, 2, link, FB, SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://share.example/ldy/"), send.getData());

        // Facebook game request through FBOpenApi: the request dialog gets it, the listener 1 and an id
        FBOpenApi.getInstance().FBGameRequest(new JSONObject().put("Title", "Help").put("Message", "send a life")
                .put("ActionType", 2).put("Recipients", "200001").toString(), (code, info) -> results.add("request " + code + " " + info));
        GameRequestContent request = GameRequestDialog.lastShown;
        assertEquals("send a life", field(request, "message"));
        assertEquals("200001", field(request, "to"));
        assertEquals(GameRequestContent.ActionType.ASKFOR, field(request, "actionType"));
        assertTrue(results.get(3).matches("request 1 \\d+"));
    }

    static HttpServer imageServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/shot.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        http.start();
        return http;
    }

    static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    /** A private field of a stand-in's content object. */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
