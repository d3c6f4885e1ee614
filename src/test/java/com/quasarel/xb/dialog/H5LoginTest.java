package com.quasarel.xb.dialog;

import static com.quasarel.xb.dialog.WebTestSupport.ageWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.garrenex.web.PageRecorder;
import com.obnetia.framework.utilsweb.WebCacheTest;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Job 15, H5 login: when the activation says isBanShuPkg, login shows the H5 login page (W3);
 * sdkopenapi.onLoginSuccess(json) gives result 3 and closes it. In that package the floating age
 * tip stays open with its text and taps do not fold it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5LoginTest {

    private static final String W3 = "https://h5.sdkhost.example/vietnam-sdk/?gameid=1001#/login";

    @After
    public void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void h5LoginPageGivesResult3() throws Exception {
        AppHarness app = new AppHarness();
        AppHarness.server().isBanShuPkg = 1;
        AppHarness.server().ageInGameShow = "1";
        app.launch();
        app.bridge().login();
        app.runFor(500);
        assertTrue(AppHarness.topDialog() instanceof XBSdkWebViewUserDialog);
        WebView page = app.webView("xb_user_webview");
        assertEquals(W3, shadowOf(page).getLastLoadedUrl());
        // An image of the page that fails to load leaves the page on screen.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebCacheTest.get("https://h5.sdkhost.example/vietnam-sdk/logo.png"),
                new WebResourceError() {
                    public int getErrorCode() {
                        return WebViewClient.ERROR_FILE_NOT_FOUND;
                    }

                    public CharSequence getDescription() {
                        return "not found";
                    }
                });
        assertEquals(View.VISIBLE, page.getVisibility());

        // The back key loads the login page again instead of closing it.
        AppHarness.topDialog().onBackPressed();
        app.runFor(300);
        assertTrue(AppHarness.topDialog() instanceof XBSdkWebViewUserDialog);
        synchronized (PageRecorder.urls) {
            assertEquals(2, Collections.frequency(PageRecorder.urls, W3));
        }

        XBFloatJsPlugin js = (XBFloatJsPlugin) shadowOf(page).getJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG);
        js.onLoginSuccess("{\"uid\":\"7001\",\"username\":\"h5user\",\"token\":\"tk1\",\"review\":\"0\",\"fb_private\":\"fbp\"}");
        JSONObject user = app.await(3);
        assertEquals("7001", user.getString("uid"));
        assertEquals("h5user", user.getString("account"));
        assertEquals("tk1", user.getString("token"));
        assertEquals("0", user.getString("review"));
        assertEquals("fbp", user.getString("fb_info"));
        app.runFor(300);
        assertNull(app.webView("xb_user_webview"));

        // The age tip (floating, inGameShow "1") shows expanded with its text, and stays so when tapped.
        View age = ageWindow();
        assertNotNull("age window after login", age);
        TextView text = age.findViewById(AppHarness.id(app.activity, "tv_age_floatview"));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(AppHarness.server().ageContent, text.getText().toString());
        int width = dp(app, 180);
        assertEquals(width, age.getLayoutParams().width);
        for (int tap = 1; tap <= 2; tap++) {
            app.touchTap(age);
            assertEquals("tap " + tap, width, age.getLayoutParams().width);
            assertEquals("tap " + tap, View.VISIBLE, text.getVisibility());
        }
    }

    static int dp(AppHarness app, float dp) {
        return (int) (dp * app.activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
