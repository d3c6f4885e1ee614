/*
 * With IS_HUAWEI_PAY set, drives HuaweiPayPlatform by hand. The test logs in, gets a server order
 * through WWTHttpUtil.getOrder, then calls pay. It passes the intent started for request 10007
 * back into onActivityResult, as the cashier would. IapClient.testPaid decides the outcome: a
 * cancel gives no result and leaves the order unpaid, while a payment gives result 9, marks the
 * order as a Huawei sale and leaves nothing owned.
 */
package com.quasarel.xb.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garrenex.web.AppHarness;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.quasarel.game.sdk.PayKit;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.stub.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 7, Huawei: with IS_HUAWEI_PAY on, the SDK sets up HuaweiPayPlatform at start; no game call
 * reaches its pay, so the test calls it with a server order, as the other stores are called, and
 * hands the cashier's answer (request 10007) back to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HuaweiPayTest {

    @After
    public void tearDown() {
        // testPaid is a static flag, so it is reset after each test to keep it from reaching other
        // tests.
        IapClient.testPaid = false;
        AppHarness.stopServer();
    }

    @Test
    public void huaweiPayUnpaidThenPaid() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        // The setting is made before the harness is created and launched, so it is in place at
        // start-up.
        AppHarness.setting("IS_HUAWEI_PAY", "true");
        AppHarness app = new AppHarness();
        app.launch();
        String uid = app.guestLogin().getString("uid");
        PayKit.enterGame(app);

        WDPayParam param = new WDPayParam();
        param.setUid(uid);
        param.setProductId("p_gem_499");
        param.setProductName("Gems");
        param.setPrice("4.99");
        param.setRoleId("r1");
        param.setServerId("s1");
        // A one-slot array lets the lambda store the order, since a lambda may only capture
        // effectively final locals.
        JSONObject[] order = {null};
        WWTProxyConfig.setOrderListener((code, data) -> order[0] = data);
        WWTHttpUtil.getOrder(app.activity, uid, WDSdk.getInstance().getOnEnterRoleInfo(), param);
        // The order arrives asynchronously; this waits at most 10000 ms for it.
        assertTrue(app.runUntil(() -> order[0] != null, 10000));
        param.setOrderID(order[0].getString("orderid"));

        // Unpaid (cancelled at the cashier): no result, nothing verified.
        cashier(app, param);
        // Neither result 9 nor result 11 may arrive within 1000 ms of the cancelled payment.
        assertFalse(app.runUntil(() -> AppHarness.count(9) + AppHarness.count(11) > 0, 1000));
        assertFalse(server.getOrder(param.getOrderID()).paid);

        IapClient.testPaid = true;
        // The same order is paid a second time, now with the stub set to pay.
        cashier(app, param);
        JSONObject paid = app.await(9);
        assertEquals(param.getOrderID(), paid.getString("orderid"));
        assertEquals("huawei", server.getOrder(param.getOrderID()).store);
        // Zero owned purchases shows the bought item was consumed after verification.
        assertEquals("consumed", 0, owned(app.activity));
    }

    private static void cashier(AppHarness app, WDPayParam param) {
        // The store product id "gem_499" is passed separately from the param's own id "p_gem_499".
        HuaweiPayPlatform.getInstance().pay("gem_499", param);
        ShadowActivity.IntentForResult answer = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(10007, answer.requestCode);
        // RESULT_OK is returned in both runs; only testPaid decides whether the answer counts as
        // paid.
        HuaweiPayPlatform.getInstance().onActivityResult(10007, Activity.RESULT_OK, answer.intent);
    }

    private static int owned(Activity activity) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        List<String> owned = new ArrayList<>();
        // owned.size() is read right after this call, so the count holds only if the success
        // listener has run by then.
        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnSuccessListener(r -> owned.addAll(r.getInAppPurchaseDataList()));
        return owned.size();
    }
}
