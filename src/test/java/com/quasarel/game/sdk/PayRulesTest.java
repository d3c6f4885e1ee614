package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.garrenex.web.AppHarness;
import com.garrenex.web.PageRecorder;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.platform.OneStorePayPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 7 error paths: pay before login, a refused verification retried until the third failure, a
 * failed order; ONE store's recovery of purchases left pending.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayRulesTest {

    @After
    public void tearDown() {
        BillingClient.testPaid = false;
        PurchaseClient.testPaid = false;
        PurchaseClient.delisted.clear();
        AppHarness.setting("IS_ONES_PAY", "false");
        AppHarness.stopServer();
        synchronized (PageRecorder.urls) {
            PageRecorder.urls.clear();
        }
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

    @Test
    public void oneStoreRecoveryVerifiesWhatIsLeftPending() throws Exception {
        AppHarness.setting("IS_ONES_PAY", "true");
        AppHarness app = new AppHarness();
        app.launch();
        int failed = AppHarness.count(11);
        // No in-app purchase pending: the pending subscription is sent for verification
        // (the server knows no such order, so 11).
        pendingOneStore(app, PurchaseClient.ProductType.SUBS, "pass_1", "{\"uid\":\"1\",\"orderid\":\"sdk-sub\",\"serverid\":\"s1\",\"roleid\":\"r1\"}");
        OneStorePayPlatform.getInstance().init(app.activity, "key", null);
        assertTrue(app.runUntil(() -> AppHarness.count(11) == failed + 1, 10000));
        assertEquals("sdk-sub", app.last(11).getString("orderNo"));

        // A purchase whose product left the catalog is passed over; one recorded with no role id is verified.
        PurchaseClient.delisted.add("gem_2");
        pendingOneStore(app, PurchaseClient.ProductType.INAPP, "gem_2", null);
        OneStorePayPlatform.getInstance().init(app.activity, "key", null);
        pendingOneStore(app, PurchaseClient.ProductType.INAPP, "gem_3", "{\"uid\":\"1\",\"orderid\":\"sdk-gem\",\"serverid\":\"s1\"}");
        OneStorePayPlatform.getInstance().init(app.activity, "key", null);
        assertTrue(app.runUntil(() -> AppHarness.count(11) == failed + 2, 10000));
        assertEquals("sdk-gem", app.last(11).getString("orderNo"));
    }

    /** A ONE store purchase the app never handled (it stopped first), with the wallet record it left, if any. */
    private static void pendingOneStore(AppHarness app, String type, String sku, String record) {
        List<PurchaseData> bought = new ArrayList<>();
        PurchaseClient.testPaid = true;
        PurchaseClient.newBuilder(app.activity).setListener((result, list) -> bought.addAll(list)).build()
                .launchPurchaseFlow(app.activity, PurchaseFlowParams.newBuilder().setProductId(sku).setProductType(type).build());
        PurchaseClient.testPaid = false;
        if (record != null) {
            UserDateCacheUtil.AddOneStoreWalletRecord(app.activity, bought.get(0).getOrderId(), record, 2);
        }
    }
}
