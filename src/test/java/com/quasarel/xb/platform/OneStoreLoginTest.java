package com.quasarel.xb.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gaa.sdk.iap.PurchaseClient;
import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;
import com.quasarel.util.base.PlatformConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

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

    private static void setting(String key, String value) throws Exception {
        Method put = PlatformConfig.class.getDeclaredMethod("put", String.class, String.class);
        put.setAccessible(true);
        put.invoke(PlatformConfig.getInstance(), key, value);
    }

    private static void pay(AppHarness app) {
        app.runFor(1100); // a pay within a second of the last is dropped as a fast click
        app.bridge().pay("{\"productId\":\"p_gems\",\"productName\":\"Gems\",\"price\":\"4.99\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"Server 1\","
                + "\"gameOrderId\":\"g-1\",\"applePrdId\":\"gems\"}");
    }

    @Test
    public void oneStorePurchaseSignsThePlayerInToOneStore() throws Exception {
        setting("IS_ONES_PAY", "true");
        setting("Ts_Partner", "134");
        PurchaseClient.signedIn = false;
        PurchaseClient.testPaid = true;
        AppHarness.server().isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.bridge().login();
        app.runUntil(() -> app.find("xb_quick_login_btn") != null, 10000);
        app.tap("xb_quick_login_btn");
        app.await(3);

        pay(app);
        assertTrue("ONE store's sign-in ran", app.runUntil(() -> PurchaseClient.signedIn, 10000));
        app.runFor(500);
        assertFalse("nothing was paid", app.has(9));

        pay(app);
        JSONObject paid = app.await(9);
        GameServer.Order order = AppHarness.server().getOrder(paid.optString("orderid", paid.optString("orderNo")));
        assertTrue(order.paid);
        assertEquals("onestore", order.store);
    }
}
