package com.quasarel.xb.dialog;

import android.view.View;
import android.widget.LinearLayout;

import com.garrenex.web.AppHarness;

import java.util.LinkedHashMap;
import java.util.Map;

/** Helpers for the web dialog and age window tests: the age window, the query of a loaded URL. */
public class WebTestSupport {

    /** The floating age window (xb_age_float_view), or null. */
    public static View ageWindow() {
        for (View root : AppHarness.windows()) {
            if (AppHarness.owner(root) == null && root instanceof LinearLayout) {
                return root;
            }
        }
        return null;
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
