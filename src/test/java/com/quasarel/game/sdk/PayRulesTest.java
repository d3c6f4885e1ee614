package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7 error paths: pay before login, a refused verification retried until the third failure, a failed order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayRulesTest {

    @After
    public void tearDown() {
        BillingClient.testPaid = false;
        AppHarness.stopServer();
    }

    @Test
    public void loginFirstRefusedVerifyAndFailedOrder() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();

        // Paying before login opens the login instead of asking for an order.
        PayKit.pay(app, "gem_799");
        assertTrue(app.runUntil(() -> app.find("xb_quick_login_btn") != null, 10000));
        app.tap("xb_quick_login_btn");
        app.await(3);
        PayKit.enterGame(app);
        assertEquals(0, AppHarness.count(11));

        // The order gets paid elsewhere before the store's purchase reaches the server, so the
        // server refuses it. The purchase is kept and verified again on the next enterGame, and
        // consumed at the third failure; each failure gives 11.
        BillingClient.testPaid = true;
        PayKit.pay(app, "gem_799");
        WWTListener.onOrderListener order = WWTProxyConfig.getOrderListener();
        WWTProxyConfig.setOrderListener((code, data) -> {
            server.markOrderPaid(data.optString("orderid"));
            order.onFinished(code, data);
        });
        app.await(11);
        assertEquals(1, PayTest.owned(app.activity).size());
        PayKit.enterGame(app);
        assertTrue(app.runUntil(() -> AppHarness.count(11) == 2, 10000));
        assertEquals(1, PayTest.owned(app.activity).size());
        PayKit.enterGame(app);
        assertTrue(app.runUntil(() -> AppHarness.count(11) == 3, 10000));
        assertTrue(PayTest.owned(app.activity).isEmpty());
        assertEquals(3, PayKit.events(app, "google_handle_purchase_finish_event", app.last(11).getString("orderNo")));

        // No order (server unreachable): 11, and the store is not asked.
        AppHarness.stopServer();
        PayKit.pay(app, "gem_899");
        assertTrue(app.runUntil(() -> AppHarness.count(11) == 4, 20000));
        assertEquals("获取订单失败", app.last(11).getString("msg"));
        assertFalse(app.runUntil(() -> !PayTest.owned(app.activity).isEmpty(), 300));
    }
}
