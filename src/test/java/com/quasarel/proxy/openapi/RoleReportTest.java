/*
 * Logs a guest in, then reports create role, enter game and level up through the bridge, checking
 * the reports and the gift request that the stub server receives and the events the three
 * analytics classes log. Server reports are maps of strings; the test waits for
 * PayKit.reports("1") after createRole and PayKit.reports("3") after roleUpLevel. The health tip
 * is detected by its NetImageView in the window's decor view: it is present after login and gone
 * after enterGame.
 */
package com.quasarel.proxy.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.garrenex.web.AppHarness;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasarel.game.sdk.PayKit;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.dialog.view.NetImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** Job 9: the page reports create role, enter game and level up through the bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleReportTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void createEnterAndLevelUp() throws Exception {
        GameServer server = AppHarness.server();
        // isPop 0 keeps a bind prompt from opening over the game after login.
        server.isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        String uid = app.guestLogin().getString("uid");
        assertTrue("health tip after login", healthTip(app.activity.getWindow().getDecorView()));

        app.bridge().createRole(PayKit.ROLE);
        // The report reaches the server asynchronously, so the test polls until exactly one has
        // arrived.
        assertTrue(app.runUntil(() -> PayKit.reports("1") == 1, 5000));
        // The newest report is the one createRole just sent.
        Map<String, String> report = last(server.getReports());
        assertEquals(uid, report.get("uid"));
        assertEquals("r1", report.get("role_id"));
        assertEquals("Hero", report.get("role_name"));
        // All values arrive as strings, the level included, as given in PayKit.ROLE.
        assertEquals("12", report.get("role_level"));
        assertEquals("Server 1", report.get("server_name"));
        // The role and server ids are also kept in WWTProxyConfig's static fields.
        assertEquals("r1", WWTProxyConfig.getsRoleId());
        assertEquals("s1", WWTProxyConfig.getsServerId());

        // Entering the game asks for the role's gift and closes the health tip.
        PayKit.enterGame(app);
        // Exactly one gift request is made, and it carries the same uid, role and server.
        assertTrue(app.runUntil(() -> server.getGifts().size() == 1, 5000));
        Map<String, String> gift = server.getGifts().get(0);
        assertEquals(uid, gift.get("uid"));
        assertEquals("r1", gift.get("role_id"));
        assertEquals("s1", gift.get("server_id"));
        assertFalse(healthTip(app.activity.getWindow().getDecorView()));

        // The quotes are part of the search, so only the quoted value changes: "role_level":"12"
        // becomes "role_level":"100".
        app.bridge().roleUpLevel(PayKit.ROLE.replace("\"12\"", "\"100\""));
        assertTrue(app.runUntil(() -> PayKit.reports("3") == 1, 5000));
        // The newest report, type 3, carries the new level.
        assertEquals("100", last(server.getReports()).get("role_level"));

        // Analytics: each role call as an event; level 100 is one of the levels the plugins announce.
        for (String event : new String[] {"createRole", "enterGame"}) {
            assertTrue(event, FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name().equals(event)));
            assertTrue(event, AppsFlyerLib.getLoggedEvents().stream().anyMatch(e -> e.name().equals(event)));
            assertTrue(event, AppEventsLogger.getLoggedEvents().stream().anyMatch(e -> e.name().equals(event)));
        }
        // Firebase stores the level as a long param, so 100L is compared.
        FirebaseAnalytics.LoggedEvent level = FirebaseAnalytics.getLoggedEvents().stream()
                .filter(e -> e.name().equals("fb_level_achieved")).findFirst().get();
        assertEquals(100L, level.params().getLong(FirebaseAnalytics.Param.LEVEL));
        AppsFlyerLib.LoggedEvent afLevel = AppsFlyerLib.getLoggedEvents().stream()
                .filter(e -> e.name().equals("af_level_achieved")).findFirst().get();
        // The AppsFlyer value map holds the level as an Integer, so it equals the boxed 100;
        // Facebook logs the call under its name, roleUpLevel.
        assertEquals(100, afLevel.values().get("af_level"));
        assertTrue(AppEventsLogger.getLoggedEvents().stream().anyMatch(e -> e.name().equals("roleUpLevel")));
    }

    private static Map<String, String> last(List<Map<String, String>> list) {
        // Throws IndexOutOfBoundsException on an empty list, so it is only called after a wait has
        // seen a report.
        return list.get(list.size() - 1);
    }

    /** The age icon of the health tip sits in the activity's content. */
    private static boolean healthTip(View v) {
        // descendant returns null when no view in the tree matches, which makes the result false.
        return AppHarness.descendant(v, view -> view instanceof NetImageView) != null;
    }
}
