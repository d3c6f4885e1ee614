package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quasarel.util.base.PlatformConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1, failed activation: while the server is down, rejects the request's sign (401) or answers
 * without data, the SDK gives result 2 and the launcher runs init again, so the page loads once
 * the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRetryTest {

    private static final String SECRET = "GAME_SECRET_KEY";
    private String secret;

    @After
    public void restore() throws Exception {
        if (secret != null) {
            AppHarness.setting(SECRET, secret);
        }
        AppHarness.stopServer();
    }

    @Test
    public void failedActivationRetriesUntilTheServerAcceptsIt() throws Exception {
        AppHarness app = new AppHarness();
        AppHarness.stopServer();
        app.controller = Robolectric.buildActivity(TSActivityWeb.class).setup();
        app.activity = app.controller.get();
        View splash = app.activity.findViewById(AppHarness.id(app.activity, "full_web_bgiv"));

        // Server down: no result 1, no page, the splash stays.
        app.runFor(1500);
        assertFalse(app.has(1));
        assertNull(app.pageUrl());
        assertEquals(View.VISIBLE, splash.getVisibility());

        // Server up, but the app signs with another secret: the server answers 401.
        secret = PlatformConfig.getInstance().getData(SECRET, "");
        AppHarness.setting(SECRET, "not-the-game-secret");
        app.runFor(300);
        AppHarness.server();
        app.runFor(1500);
        assertFalse(app.has(1));
        assertEquals("Sign error", ShadowToast.getTextOfLatestToast());

        // The right secret, but an answer 1 without its data: a failure too, and init runs again.
        AppHarness.server().replies.put("/sdk/active", "{\"code\":1,\"msg\":\"ok\"}");
        AppHarness.setting(SECRET, secret);
        app.runFor(1500);
        assertFalse(app.has(1));
        assertEquals(app.str("ts_unknownerror"), ShadowToast.getTextOfLatestToast());

        // The full answer: the next retry is accepted and the page loads with nothing else done.
        AppHarness.server().replies.clear();
        app.launch();
        assertTrue(app.pageUrl().contains("/game/index.html?"));
        assertTrue(app.runUntil(() -> splash.getVisibility() == View.GONE, 5000));
    }
}
