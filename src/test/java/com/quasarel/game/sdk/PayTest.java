/*
 * Drives a guest through enterGame and two Google Play purchases of gem_499 against the stub game
 * server, then sends the paid purchase's token for verification a second time. The static
 * BillingClient.testPaid flag decides whether the store stub reports a purchase; it is shared by
 * every test in the run, so tearDown resets it together with the stub server. owned, which lists
 * purchases not yet consumed, is also used by PayRulesTest.
 */
package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrenex.web.AppHarness;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Job 7: the page pays through the bridge; the order comes from the server and Google (Ts_Partner 1) answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {

    @After
    public void tearDown() {
        // testPaid is static, so a value left true would make the next test's purchases succeed.
        BillingClient.testPaid = false;
        AppHarness.stopServer();
    }

    @Test
    public void googlePayUnpaidThenPaid() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        String uid = app.guestLogin().getString("uid");
        PayKit.enterGame(app);

        // The store answers unpaid (the user cancelled): 18, then 11, and nothing is bought.
        PayKit.pay(app, "gem_499");
        app.await(11);
        // Exactly one 18 and no 9 at all shows that the cancelled purchase never reached success.
        assertEquals(1, AppHarness.count(18));
        assertEquals(0, AppHarness.count(9));
        assertTrue(owned(app.activity).isEmpty());

        // With testPaid on, the store stub reports a purchase, which the SDK then verifies with
        // the server and consumes.
        BillingClient.testPaid = true;
        PayKit.pay(app, "gem_499");
        app.await(9);
        // The orderNo of the success result is the server's order id, used below to look the order
        // up.
        String orderId = app.last(9).getString("orderNo");
        assertEquals("4.99", app.last(9).getString("amount"));
        GameServer.Order order = server.getOrder(orderId);
        assertTrue(order.paid);
        assertEquals("google", order.store);
        // The order carries the guest's uid and the role r1 that enterGame reported.
        assertEquals(uid, order.uid);
        assertEquals("r1", order.roleId);
        // The finish events are counted by order id, so exactly one means the purchase was
        // verified once and not retried.
        assertEquals("verified once", 1, PayKit.events(app, "google_handle_purchase_finish_event", orderId));
        assertTrue("consumed", owned(app.activity).isEmpty());
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name().equals("fb_purchase")));

        // The same purchase sent for verification again is refused.
        int[] code = {0};
        // Reuses the consumed purchase's token with a new GPA number; the callback stores the
        // answer code.
        WWTHttpUtil.getGooglePay(uid, orderId, "GPA.replay", "s1", app.activity.getPackageName(), "gem_499",
                order.purchaseToken, "", (c, json) -> code[0] = c);
        // code[0] starts at 0, so runUntil returns once the callback has written the server's
        // answer.
        app.runUntil(() -> code[0] != 0, 5000);
        assertEquals(521, code[0]);
        // For 300 ms no further 9 may appear beyond those of the paid purchase.
        assertFalse(app.runUntil(() -> AppHarness.count(9) > 2, 300));
    }

    /** The Play account's purchases not yet consumed. */
    static List<Purchase> owned(Context context) {
        // Only INAPP purchases are queried, so subscriptions never show up here; callers read the
        // size at once, so the callback must have filled the list before it is returned.
        List<Purchase> owned = new ArrayList<>();
        BillingClient.newBuilder(context).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, list) -> owned.addAll(list));
        return owned;
    }
}
