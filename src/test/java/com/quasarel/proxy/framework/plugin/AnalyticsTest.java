/*
 * Logs in a new guest, buys gem_499 twice for the same role and fires the finish-guide statistic,
 * then reads the event lists that the Firebase, AppsFlyer and Facebook classes expose through
 * getLoggedEvents to check each plugin's names and parameters. The helpers filter those lists by
 * event name: fa counts matches, while last, af and fb return the parameters of the newest match.
 * tearDown resets the static testPaid flag so that purchases in later tests are not paid.
 */
package com.quasarel.proxy.framework.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.garrenex.web.AppHarness;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasarel.game.sdk.PayKit;
import com.quasarel.proxy.framework.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * Job 23: the Firebase, AppsFlyer and Facebook plugins get the events the SDK sends (registration,
 * login, purchase, first purchase of a role, tutorial), each under its own names; the Adworks
 * plugin only logs them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsTest {

    @After
    public void tearDown() {
        BillingClient.testPaid = false;
        AppHarness.stopServer();
    }

    @Test
    public void eventsReachEachPlugin() throws Exception {
        // With isPop at 0, no bind prompt opens after login and covers the page.
        AppHarness.server().isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.guestLogin();

        // A new guest: registration and login start.
        assertEquals(1, fa("fb_complete_registration"));
        assertEquals("Registration", af("af_complete_registration").get("af_registration_method"));
        assertEquals("Registration", fb("fb_mobile_complete_registration").getString("fb_registration_method"));
        assertEquals(1, fa("sdk_login_start"));
        assertEquals("1", af("sdk_login_start").get("loginType"));

        // Two purchases of the same role: purchase events twice, first purchase once.
        PayKit.enterGame(app);
        // Both purchases below are reported as paid by the store stub.
        BillingClient.testPaid = true;
        PayKit.pay(app, "gem_499");
        app.await(9);
        String orderId = app.last(9).getString("orderNo");
        // Waiting for the first first_purchase event makes sure the first purchase is fully
        // handled before the second one starts.
        assertTrue(app.runUntil(() -> fa("first_purchase") == 1, 5000));
        PayKit.pay(app, "gem_499");
        // The wait is for four 9 results in all; runFor(500) then gives the second purchase's
        // events time to be logged before they are counted.
        assertTrue(app.runUntil(() -> AppHarness.count(9) == 4, 10000));
        app.runFor(500);
        assertEquals(2, fa("fb_purchase"));
        Bundle purchase = last("fb_purchase");
        assertEquals("gem_499", purchase.getString(FirebaseAnalytics.Param.ITEM_ID));
        // Firebase gets the price as a double, while AppsFlyer below gets it as the string "4.99"
        // along with the store name.
        assertEquals(4.99, purchase.getDouble(FirebaseAnalytics.Param.VALUE), 0.001);
        Map<String, Object> afPurchase = af("af_purchase");
        assertEquals("4.99", afPurchase.get("af_revenue"));
        assertEquals("google", afPurchase.get("af_content_type"));
        // findFirst picks the first purchase's Facebook event, whose valueToSum carries the price.
        assertEquals(4.99, AppEventsLogger.getLoggedEvents().stream()
                .filter(e -> e.name().equals("fb_mobile_purchase")).findFirst().get().valueToSum(), 0.001);
        // A second purchase by the same role adds purchase events but no second first_purchase, in
        // any of the plugins.
        assertEquals(1, fa("first_purchase"));
        assertEquals(1, AppsFlyerLib.getLoggedEvents().stream().filter(e -> e.name().equals("first_purchase")).count());
        // AppsFlyer's first_purchase points to the first order's id, and Facebook's carries the
        // product id.
        assertEquals(orderId, af("first_purchase").get("af_content_id"));
        assertEquals("gem_499", fb("first_purchase").getString("productId"));
        // The role id r1 is stored in RoleFirstPayData.cfg once the role has made its first
        // purchase.
        assertEquals("r1", AppUtil.getInstance(app.activity).getArrayDataFromFile("RoleFirstPayData.cfg").get(0));

        // The finished tutorial, under each plugin's own name.
        WwtStatistics.getInstance().setEvent(WwtStatistics.FINISH_GUIDE);
        // Each plugin logs the tutorial under its own name: Firebase uses its standard
        // TUTORIAL_COMPLETE, AppsFlyer uses af_tutorial_completion with content and id, and
        // Facebook uses the SDK's newRole_finishguide.
        assertEquals(1, fa(FirebaseAnalytics.Event.TUTORIAL_COMPLETE));
        assertEquals("tutorial", af("af_tutorial_completion").get("af_content_id"));
        assertEquals("newRole_finishguide", af("af_tutorial_completion").get("af_content"));
        assertTrue(AppEventsLogger.getLoggedEvents().stream().anyMatch(e -> e.name().equals("newRole_finishguide")));
    }

    /**
     * Counts every event with this name since launch, and gives 0 when there is none.
     */
    private static long fa(String name) {
        return FirebaseAnalytics.getLoggedEvents().stream().filter(e -> e.name().equals(name)).count();
    }

    /**
     * reduce((a, b) -> b) keeps the newest match; get throws NoSuchElementException when no event
     * has that name, and af and fb below behave the same way.
     */
    private static Bundle last(String name) {
        return FirebaseAnalytics.getLoggedEvents().stream().filter(e -> e.name().equals(name))
                .reduce((a, b) -> b).get().params();
    }

    private static Map<String, Object> af(String name) {
        return AppsFlyerLib.getLoggedEvents().stream().filter(e -> e.name().equals(name)).reduce((a, b) -> b).get().values();
    }

    private static Bundle fb(String name) {
        return AppEventsLogger.getLoggedEvents().stream().filter(e -> e.name().equals(name)).reduce((a, b) -> b).get().params();
    }
}
