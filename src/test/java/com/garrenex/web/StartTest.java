/*
 * Drives the launcher from splash to a loaded game page against the local server. The splash is
 * visible before launch, and the activation result 1 carries the game's ids. The page URL starts
 * with the server's base URL and the default languages, and the splash and loading indicator hide
 * once the page has finished. Each of the three analytics libraries must log first_open before
 * sdk_login_init.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: the launcher shows its splash, the SDK starts (settings, analytics plugins, activation
 * request), result 1 loads the game page and the finished page hides the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopServer() {
        AppHarness.stopServer();
    }

    @Test
    public void launcherStartsSdkAndLoadsGamePage() throws Exception {
        AppHarness app = new AppHarness();
        TSActivityWeb activity = app.start();
        View splash = activity.findViewById(AppHarness.id(activity, "full_web_bgiv"));
        View indicator = activity.findViewById(AppHarness.id(activity, "monIndicator"));
        assertEquals(View.VISIBLE, splash.getVisibility());

        app.launch();
        // last(1) parses the JSON of the most recent result 1 sent to the page.
        JSONObject init = app.last(1);
        assertEquals("1001", init.getString("game_id"));
        assertEquals("1", init.getString("partner_id"));
        assertEquals("com.tj.xxmx.gp", init.getString("game_pkg"));
        // The URL itself is passed as the failure message, so a mismatch shows what was built.
        assertTrue(app.pageUrl(), app.pageUrl().startsWith(AppHarness.server().baseUrl()
                + "/game/index.html?partner_type=100001&gameid=1001&languageConf=[\"en\",\"ko\"]&time="));

        // Result 17 (page finished) hides the splash and the loading indicator.
        assertTrue(app.runUntil(() -> splash.getVisibility() == View.GONE
                && indicator.getVisibility() == View.GONE, 5000));

        // Every analytics plugin of the settings got first_open, then sdk_login_init.
        List<String> firebase = new ArrayList<>();
        FirebaseAnalytics.getLoggedEvents().forEach(e -> firebase.add(e.name()));
        List<String> appsFlyer = new ArrayList<>();
        AppsFlyerLib.getLoggedEvents().forEach(e -> appsFlyer.add(e.name()));
        List<String> facebook = new ArrayList<>();
        AppEventsLogger.getLoggedEvents().forEach(e -> facebook.add(e.name()));
        // indexOf yields -1 for a missing event, so this also fails when either event is absent:
        // [first_open, sdk_login_init] passes (0 < 1), while [first_open] gives 0 < -1 and fails.
        for (List<String> events : List.of(firebase, appsFlyer, facebook)) {
            assertTrue(events.toString(), events.indexOf("first_open") >= 0
                    && events.indexOf("first_open") < events.indexOf("sdk_login_init"));
        }
    }
}
