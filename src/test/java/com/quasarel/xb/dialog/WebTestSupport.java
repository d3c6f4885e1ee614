package com.quasarel.xb.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrenex.web.AppHarness;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import java.util.LinkedHashMap;
import java.util.Map;

/** Helpers for the float ball, web dialog and age window tests. */
public class WebTestSupport {

    /** The page asks for login and the player taps guest login; waits for result 3. */
    public static void guestLogin(AppHarness app) {
        app.bridge().login();
        app.runFor(1000);
        app.tap("xb_quick_login_btn");
        app.await(3);
        app.runFor(500);
    }

    /** The float ball: the window with no owner whose root is the xb_float_view ImageView. */
    public static View ball() {
        for (View root : AppHarness.windows()) {
            if (AppHarness.owner(root) == null && root instanceof ImageView) {
                return root;
            }
        }
        return null;
    }

    /** The floating age window (xb_age_float_view), or null. */
    public static View ageWindow() {
        for (View root : AppHarness.windows()) {
            if (AppHarness.owner(root) == null && root instanceof LinearLayout) {
                return root;
            }
        }
        return null;
    }

    /** The web view of the topmost web dialog with this view id. */
    public static WebView webView(AppHarness app, String idName) {
        return (WebView) app.find(idName);
    }

    /** The sdkopenapi bridge of the float web dialog's page. */
    public static XBFloatJsPlugin floatJs(AppHarness app) {
        WebView view = webView(app, "wwddpluginwp_pay_webview");
        if (view == null) {
            throw new AssertionError("the float web dialog is not on screen");
        }
        return (XBFloatJsPlugin) shadowOf(view).getJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG);
    }

    /** A finger tap (down and up in place), as the floating windows get it. */
    public static void touchTap(AppHarness app, View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        app.runFor(300);
    }

    /** The query parameters of a URL (before any fragment), not decoded, as the code builds them. */
    public static Map<String, String> query(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        String q = url.substring(url.indexOf('?') + 1);
        if (q.contains("#")) {
            q = q.substring(0, q.indexOf('#'));
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }
}
