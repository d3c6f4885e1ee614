package com.quasarel.xb.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gaa.sdk.iap.PurchaseClient;
import com.garrenex.web.AppHarness;
import com.quasarel.game.sdk.PayKit;
import com.quasarel.stub.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5, ONE store: OneStoreLoginPlatform is no game login (no button opens it, it reaches no
 * third login); it signs the player in to ONE store when a ONE store purchase answers "need login".
 * The purchase made after that sign-in goes through.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneStoreLoginTest {

    @After
    public void tearDown() {
        PurchaseClient.signedIn = true;
        PurchaseClient.testPaid = false;
        AppHarness.stopServer();
    }

    @Test
    public void oneStorePurchaseSignsThePlayerInToOneStore() throws Exception {
        AppHarness.setting("IS_ONES_PAY", "true");
        AppHarness.setting("Ts_Partner", "134");
        PurchaseClient.signedIn = false;
        PurchaseClient.testPaid = true;
        AppHarness.server().isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.guestLogin();

        PayKit.pay(app, "gems");
        assertTrue("ONE store's sign-in ran", app.runUntil(() -> PurchaseClient.signedIn, 10000));
        app.runFor(500);
        assertFalse("nothing was paid", app.has(9));

        PayKit.pay(app, "gems");
        JSONObject paid = app.await(9);
        GameServer.Order order = AppHarness.server().getOrder(paid.optString("orderid", paid.optString("orderNo")));
        assertTrue(order.paid);
        assertEquals("onestore", order.store);
    }
}
