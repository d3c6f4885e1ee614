package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrenex.web.AppHarness;
import com.garrenex.web.PageRecorder;
import com.quasarel.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * Job 16: the terms link of the account login screen opens the service terms, whose close returns
 * to that screen; the countdown's notice button opens the announcement page, whose close brings
 * the countdown back; a missing image of that page leaves it shown, and a plain http page has no
 * bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void termsFromLoginAndNoticeFromCountdown() {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        server.countdownDuration = 3600;
        server.serverOpenTime = System.currentTimeMillis() + 3_600_000;
        app.launch();
        app.bridge().login();
        assertTrue(app.runUntil(() -> app.find("ts_ll_bottom_login_guest") != null, 5000));
        app.tap("ts_ll_bottom_login_guest");
        app.tap("xb_login_tv_terms");
        assertTrue(AppHarness.topDialog() instanceof WwtServiceContentActivity);
        app.tap("ts_iv_close");
        assertTrue(AppHarness.topDialog() instanceof XBLoginActivity);

        app.tap("ts_iv_back");
        app.tap("xb_quick_login_btn");
        assertTrue(app.runUntil(() -> app.find("xb_btn_dialog_cancel") != null, 5000));
        app.tap("xb_btn_dialog_cancel");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBGameServerCountdownActivity, 5000));
        app.tap("xb_countdown_fl_notice");
        assertTrue(AppHarness.topDialog() instanceof XBAnnouncementActivity);
        assertTrue(PageRecorder.urls.contains(server.baseUrl() + "/game/notice.html"));
        // A missing image of the notice page (a request that is not for the main frame) leaves it shown.
        WebView notice = app.webView("xb_announcement_content_webview");
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(notice).getWebViewClient().onReceivedError(notice, image, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            public CharSequence getDescription() {
                return "not found";
            }
        });
        assertEquals(View.VISIBLE, notice.getVisibility());
        // A plain http notice page gets no sdkopenapi bridge.
        assertNull(shadowOf(notice).getJavascriptInterface("sdkopenapi"));
        app.tap("xb_iv_announcement_close");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBGameServerCountdownActivity, 5000));
    }
}
