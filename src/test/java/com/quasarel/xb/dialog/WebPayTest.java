package com.quasarel.xb.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.garrenex.web.AppHarness;
import com.quasarel.game.sdk.PayKit;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 8: toPay(url) opens the pay web page, whose wallet answers come back by onNewIntent; the
 * pay-way dialog's web channel opens the server's pay page, and the order is reported once the
 * server has it paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPayTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void payPageWalletAndWebChannel() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.guestLogin();
        PayKit.enterGame(app);

        String url = server.baseUrl() + "/game/store.html";
        app.bridge().toPay(url);
        app.runFor(100);
        assertEquals(url, shadowOf(app.webView("wwddpluginwp_pay_webview")).getLastLoadedUrl());
        app.controller.newIntent(new Intent().putExtra("walletcode", 9).putExtra("walletmsg", "{\"orderNo\":\"w1\"}"));
        assertEquals("w1", app.await(9).getString("orderNo"));
        app.controller.newIntent(new Intent().putExtra("walletcode", 11).putExtra("walletmsg", "{\"orderNo\":\"w2\"}"));
        assertEquals("w2", app.await(11).getString("orderNo"));
        // Closing it lets the next toPay open the page again.
        app.tap("wwddpluginwp_payment_iv_close");
        assertFalse(AppHarness.topDialog() instanceof XBSdkPayWebViewDialog);
        app.bridge().toPay(url);
        app.runFor(100);
        assertTrue(AppHarness.topDialog() instanceof XBSdkPayWebViewDialog);
        app.tap("wwddpluginwp_payment_iv_close");

        // The order offers a web channel: the server's pay page for the order opens.
        server.isSwitchPayWay = 1;
        PayKit.pay(app, "gem_199");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBPayWayDialog, 5000));
        PayKit.tapText(app, "Web payment");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBSdkPayWebViewDialog, 5000));
        Uri page = Uri.parse(shadowOf(app.webView("wwddpluginwp_pay_webview")).getLastLoadedUrl());
        assertEquals("/pay/page", page.getPath());
        String orderId = page.getQueryParameter("orderid");
        assertEquals("web", server.getOrder(orderId).channel);

        // Back in the game, the order is checked: reported once the server has it paid, then no more.
        app.controller.pause().resume();
        assertFalse(app.runUntil(() -> AppHarness.count(9) > 1, 1000));
        server.markOrderPaid(orderId);
        app.controller.pause().resume();
        assertTrue(app.runUntil(() -> AppHarness.count(9) == 2, 5000));
        assertEquals(orderId, app.last(9).getString("orderid"));
        app.controller.pause().resume();
        assertFalse(app.runUntil(() -> AppHarness.count(9) > 2, 1000));
    }
}
