package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gaa.sdk.iap.PurchaseClient;
import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.dialog.XBPayWayDialog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 7 rules: Ts_Partner chooses the store (133 Samsung, 134 ONE store, others Google), or the order's pay-way dialog does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPartnerTest {

    @After
    public void tearDown() {
        IapHelper.testPaid = false;
        PurchaseClient.testPaid = false;
        AppHarness.stopServer();
    }

    @Test
    public void storeChosenByPartnerOrPayWay() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness.setting("IS_SAMSUNG_PAY", "true");
        AppHarness.setting("IS_ONES_PAY", "true");
        AppHarness app = new AppHarness();
        app.launch();
        app.guestLogin();
        PayKit.enterGame(app);

        AppHarness.setting("Ts_Partner", "133");
        IapHelper.testPaid = true;
        PayKit.pay(app, "gem_299");
        assertStore(app, server, "samsung", 1);
        assertEquals(0, samsungOwned(app));

        // ONE store: a cancelled flow, then a paid one for the same product, verified once.
        AppHarness.setting("Ts_Partner", "134");
        PayKit.pay(app, "gem_399");
        app.runFor(1000);
        assertEquals(2, AppHarness.count(9));
        PurchaseClient.testPaid = true;
        PayKit.pay(app, "gem_399");
        String onestoreOrder = assertStore(app, server, "onestore", 2);
        assertEquals(1, PayKit.events(app, "ones_handle_purchase_finish_event", onestoreOrder));
        assertEquals(0, AppHarness.count(11));
        assertEquals(0, oneStoreOwned(app));

        // Any other partner pays with Google and says so.
        AppHarness.setting("Ts_Partner", "999");
        PayKit.pay(app, "gem_199");
        app.await(18);
        assertEquals("This version does not support the current payment method.", ShadowToast.getTextOfLatestToast());

        // The order asks for the pay-way dialog: the store way pays with the partner's store,
        // closing it cancels (18).
        server.isSwitchPayWay = 1;
        AppHarness.setting("Ts_Partner", "133");
        PayKit.pay(app, "gem_599");
        app.runUntil(() -> AppHarness.topDialog() instanceof XBPayWayDialog, 5000);
        PayKit.tapText(app, "App store");
        assertStore(app, server, "samsung", 3);
        PayKit.pay(app, "gem_599");
        app.runUntil(() -> AppHarness.topDialog() instanceof XBPayWayDialog, 5000);
        app.tap("xb_pay_way_close");
        assertEquals(2, AppHarness.count(18));
        assertEquals(6, AppHarness.count(9));
    }

    /** Waits for the n-th paid result and checks that this store paid the order; returns the order id. */
    private static String assertStore(AppHarness app, GameServer server, String store, int n) throws Exception {
        assertTrue("no pay result " + n + ": " + AppHarness.results(), app.runUntil(() -> AppHarness.count(9) == 2 * n, 10000));
        String orderId = app.last(9).getString("orderNo");
        assertTrue(server.getOrder(orderId).paid);
        assertEquals(store, server.getOrder(orderId).store);
        return orderId;
    }

    private static int samsungOwned(AppHarness app) {
        List<Object> owned = new ArrayList<>();
        IapHelper.getInstance(app.activity).getOwnedList("all", (error, list) -> owned.addAll(list));
        return owned.size();
    }

    private static int oneStoreOwned(AppHarness app) {
        List<Object> owned = new ArrayList<>();
        PurchaseClient.newBuilder(app.activity).build().queryPurchasesAsync(PurchaseClient.ProductType.INAPP,
                (result, list) -> owned.addAll(list));
        return owned.size();
    }
}
