package com.quasarel.game.sdk;

import android.view.View;
import android.widget.TextView;

import com.garrenex.web.AppHarness;

import java.util.Map;

/** Helpers of the pay, role and analytics tests: a guest player in the game with a role, paying as the page does. */
public final class PayKit {

    public static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"Server 1\"}";

    private PayKit() {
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
        View v = AppHarness.descendant(AppHarness.topDialog().getWindow().getDecorView(),
                view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppHarness.topDialog());
        }
        v.performClick();
        app.runFor(100);
    }
}
