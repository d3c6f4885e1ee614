package com.quasarel.sdk.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garrenex.web.AppHarness;
import com.garrenex.web.PageRecorder;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import org.json.JSONObject;

import java.util.List;

/** Steps the account tests share: logging in as the player does and reaching the user centre. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Waits for a result with this code that came after the first `after` results. */
    public static JSONObject awaitNew(AppHarness app, int code, int after) {
        assertTrue("no new result " + code + ": " + AppHarness.results(), app.runUntil(() -> {
            List<String> results = AppHarness.results();
            return results.size() > after && results.subList(after, results.size()).stream().anyMatch(r -> r.startsWith(code + ","));
        }, 15000));
        return app.last(code);
    }

    /** The page asks to log in and the player taps guest login on the login screen; returns the uid. */
    public static String guestLogin(AppHarness app) {
        int before = AppHarness.results().size();
        app.bridge().login();
        assertTrue(app.runUntil(() -> app.find("xb_quick_login_btn") != null, 5000));
        app.tap("xb_quick_login_btn");
        return awaitNew(app, 3, before).optString("uid");
    }

    /** Taps the float ball and returns the bridge of the user-centre page it opens. */
    public static XBFloatJsPlugin openUserCentre(AppHarness app) {
        assertTrue("no float ball", app.runUntil(() -> ball() != null, 5000));
        ball().performClick();
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBSdkWebViewDialog, 5000));
        WebView page = (WebView) app.find("wwddpluginwp_pay_webview");
        return (XBFloatJsPlugin) shadowOf(page).getJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG);
    }

    public static View ball() {
        for (View root : AppHarness.windows()) {
            if (root instanceof ImageView) {
                return root;
            }
        }
        return null;
    }

    /** How many times the game page (not a script) was loaded. */
    public static int pageLoads() {
        int n = 0;
        synchronized (PageRecorder.urls) {
            for (String url : PageRecorder.urls) {
                if (url.contains("/game/index.html")) {
                    n++;
                }
            }
        }
        return n;
    }
}
