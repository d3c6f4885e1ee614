package com.obnetia.framework.utilsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.utils.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/**
 * Job 25: a script the game page loads passes the game web view's client, which hands it to
 * TsUrlCache; HttpDownLoadSupport then stores a copy under the cache directory. The web view
 * still loads the resource itself (null), and the page's HTML is not cached.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {

    @After
    public void stopServer() {
        AppHarness.stopServer();
    }

    @Test
    public void pageResourceIsStoredInTheWebCache() throws Exception {
        AppHarness app = new AppHarness();
        app.launch();
        WebView webView = (WebView) H5WebViewManager.getInstance().getView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        File cache = new File(TsUrlCache.getCacheDirectory(app.activity, null), TsUrlCache.APP_WEB);

        String script = AppHarness.server().baseUrl() + "/game/main.js";
        assertNull(client.shouldInterceptRequest(webView, get(script)));
        File stored = new File(cache, StringUtil.MD5(script) + ".js");
        assertTrue(app.runUntil(stored::exists, 5000));
        assertEquals("/* /game/main.js */\n", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        assertFalse(new File(stored.getPath() + ".temp").exists());

        assertNull(client.shouldInterceptRequest(webView, get(app.pageUrl())));
        app.runFor(500);
        assertEquals(1, cache.list().length);

        // A download that failed (server down) is made again on the next request.
        String style = AppHarness.server().baseUrl() + "/game/main.css";
        AppHarness.stopServer();
        assertNull(client.shouldInterceptRequest(webView, get(style)));
        app.runFor(1000);
        AppHarness.server();
        assertNull(client.shouldInterceptRequest(webView, get(style)));
        assertTrue(app.runUntil(new File(cache, StringUtil.MD5(style) + ".css")::exists, 5000));
    }

    /** A GET of a page's resource (not the page itself). */
    public static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
