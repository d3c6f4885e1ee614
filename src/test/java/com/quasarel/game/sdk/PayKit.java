package com.quasarel.game.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.util.base.PlatformConfig;

import java.lang.reflect.Method;
import java.util.Map;

/** Helpers of the pay, role and analytics tests: a guest player in the game with a role, paying as the page does. */
public final class PayKit {

    public static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"Server 1\"}";

    private PayKit() {
    }

    /** Launches the app, logs in as a guest from the first login page and returns the uid. */
    public static String guest(AppHarness app) throws Exception {
        AppHarness.server().isPop = 0;
        app.launch();
        app.bridge().login();
        if (!app.runUntil(() -> app.find("xb_quick_login_btn") != null, 10000)) {
            throw new AssertionError("no first login page; windows: " + AppHarness.windows());
        }
        app.tap("xb_quick_login_btn");
        return app.await(3).getString("uid");
    }

    /** The page reports the role entering the game; waits until the server has the report. */
    public static void enterGame(AppHarness app) {
        int before = reports("2");
        app.bridge().enterGame(ROLE);
        if (!app.runUntil(() -> reports("2") > before, 10000)) {
            throw new AssertionError("no enterGame report");
        }
    }

    /**
     * The page pays for a store product (the server gives no app_product_id, so applePrdId is the
     * sku). A pay within a second of the last one is dropped as a fast click, so it waits first.
     */
    public static void pay(AppHarness app, String sku) {
        app.runFor(1100);
        app.bridge().pay("{\"productId\":\"p_" + sku + "\",\"productName\":\"Gems\",\"price\":\"4.99\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"Server 1\","
                + "\"gameOrderId\":\"g-" + sku + "\",\"applePrdId\":\"" + sku + "\"}");
    }

    /** How many results with this code the page has had. */
    public static int count(int code) {
        int n = 0;
        for (String r : AppHarness.results()) {
            if (r.startsWith(code + ",")) {
                n++;
            }
        }
        return n;
    }

    /** How many role reports with this data_type the server has. */
    public static int reports(String dataType) {
        int n = 0;
        for (Map<String, String> r : AppHarness.server().getReports()) {
            if (dataType.equals(r.get("data_type"))) {
                n++;
            }
        }
        return n;
    }

    /** How many event logs with this name the server has for this SDK order (ext1), once those on their way have come. */
    public static int events(AppHarness app, String event, String orderId) {
        app.runFor(500);
        int n = 0;
        for (Map<String, String> e : AppHarness.server().getEventLogs()) {
            if (event.equals(e.get("event")) && orderId.equals(e.get("ext1"))) {
                n++;
            }
        }
        return n;
    }

    /** Taps the view showing this text in the topmost dialog (the pay-way items have no id of their own). */
    public static void tapText(AppHarness app, String text) {
        View v = withText(AppHarness.topDialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppHarness.topDialog());
        }
        v.performClick();
        app.runFor(100);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Switches one of the app's settings (PlatformConfig) for this run. */
    public static void setting(String key, String value) throws Exception {
        Method put = PlatformConfig.class.getDeclaredMethod("put", String.class, String.class);
        put.setAccessible(true);
        put.invoke(PlatformConfig.getInstance(), key, value);
    }
}
