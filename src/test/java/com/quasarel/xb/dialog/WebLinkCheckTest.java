/*
 * Drives XBSdkWebViewDialog and XBSdkWebViewUserDialog directly on a bare Activity, with no
 * harness or server. It checks the scheme check: ftp and scheme-less links toast "Top up link
 * error", close, and load nothing, while http loads. It also checks that the sdkopenapi bridge is
 * attached only while the dialog's web view navigates within its own https host.
 */
package com.quasarel.xb.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrenex.web.AppHarness;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The web dialogs load only http(s) links; any other link toasts "Top up link error" and closes. Only
 * https pages of the host the dialog opened get the sdkopenapi bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinkCheckTest {

    @Test
    public void onlyHttpLinksLoad() {
        // A plain activity is used, so no server is started and no @After is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        XBSdkWebViewDialog web = XBSdkWebViewDialog.getInstance(activity);
        WebView webView = web.findViewById(AppHarness.id(activity, "wwddpluginwp_pay_webview"));
        // An ftp link must be refused before anything loads.
        web.setWapurl("ftp://h5.sdkhost.example/hw-sdk-2.0/");
        web.show();
        checkRefused(web, webView);
        // The refused dialog has closed, so getInstance is asked again and its web view is looked
        // up anew.
        web = XBSdkWebViewDialog.getInstance(activity);
        webView = web.findViewById(AppHarness.id(activity, "wwddpluginwp_pay_webview"));
        web.setWapurl("http://h5.sdkhost.example/hw-sdk-2.0/");
        web.show();
        assertTrue(web.isShowing());
        assertEquals("http://h5.sdkhost.example/hw-sdk-2.0/", shadowOf(webView).getLastLoadedUrl());
        // The http page loads, but the bridge is only for https, so none is attached.
        assertNull("no bridge for a plain http page", shadowOf(webView).getJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG));
        web.dismiss();

        XBSdkWebViewUserDialog user = XBSdkWebViewUserDialog.getInstance(activity);
        WebView userView = user.findViewById(AppHarness.id(activity, "xb_user_webview"));
        // A link with no scheme at all is refused like ftp.
        user.setWapurl("h5.sdkhost.example/vietnam-sdk/?gameid=1001#/login");
        // Old toasts are cleared, so the latest toast seen must come from this show().
        ShadowToast.reset();
        user.show();
        checkRefused(user, userView);
    }

    @Test
    public void bridgeStaysOnlyOnTheDialogsHttpsHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XBSdkWebViewDialog web = XBSdkWebViewDialog.getInstance(activity);
        WebView webView = web.findViewById(AppHarness.id(activity, "wwddpluginwp_pay_webview"));
        web.setWapurl("https://h5.sdkhost.example/hw-sdk-2.0/");
        web.show();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A navigation within the same https host keeps the bridge attached.
        client.shouldOverrideUrlLoading(webView, "https://h5.sdkhost.example/hw-sdk-2.0/#/store");
        assertNotNull(shadowOf(webView).getJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG));
        // Leaving for another host removes the bridge.
        client.shouldOverrideUrlLoading(webView, "https://news.example/");
        assertNull(shadowOf(webView).getJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG));
        web.dismiss();
    }

    private static void checkRefused(Dialog dialog, WebView webView) {
        // Running the main looper lets the posted toast and dismiss happen before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("Top up link error", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // A null last URL means the web view was never asked to load anything.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
