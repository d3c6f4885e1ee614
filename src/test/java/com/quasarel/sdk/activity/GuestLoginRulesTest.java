package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4's branches: registration closed by the server, a broken stored guest entry, a quick login
 * with a bad sdk_token falling back to the first login page, a later guest tap logging the saved
 * guest in again, a quick login answer lacking a field falling back too, and a quick login of a
 * cancelled account (1001).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuestLoginRulesTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void failedQuickLoginsFallBackToFirstLogin() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        server.limitReg = true;
        AppHarness app = new AppHarness();
        app.launch();
        app.firstLoginPage();

        app.tap("xb_quick_login_btn");
        assertTrue(app.runUntil(() -> "Registration is closed".equals(LoginKit.toast()), 10000));
        assertFalse(app.has(3));

        // A stored visitor entry missing a key: the tap registers a new guest instead.
        app.activity.getSharedPreferences("VisitorUserData.cfg", Context.MODE_PRIVATE).edit()
                .putString("visitor_info", "{\"visitor_name\":\"guest1\"}").commit();
        server.limitReg = false;
        app.tap("xb_quick_login_btn");
        String uid = app.await(3).getString("uid");
        app.tap("xb_btn_dialog_cancel");

        // The saved sdk_token no longer matches: the next start shows the first login page.
        server.getAccount(uid).sdkToken = "expired-token";
        app.controller.pause().stop().destroy();
        LoginKit.clearResults();
        AppHarness next = new AppHarness();
        next.launch();
        next.firstLoginPage();
        assertEquals("Login has expired, please log in again", LoginKit.toast());
        assertFalse(next.has(3));

        // The guest button now logs the saved guest in instead of making a new account.
        next.tap("xb_quick_login_btn");
        assertEquals(uid, next.await(3).getString("uid"));

        // A quick login answer that lacks a field it needs: the first login page too.
        server.replies.put("/sdk/quickLogin", "{\"code\":1,\"data\":{\"uid\":\"" + uid
                + "\",\"sdk_token\":\"" + server.getAccount(uid).sdkToken + "\"}}");
        next.controller.pause().stop().destroy();
        LoginKit.clearResults();
        AppHarness malformed = new AppHarness();
        malformed.launch();
        malformed.firstLoginPage();
        assertFalse(malformed.has(3));
        server.replies.clear();
        malformed.tap("xb_quick_login_btn");
        assertEquals(uid, malformed.await(3).getString("uid"));

        // 1001 on the quick login: the cancelled dialog, then the first login page.
        server.getAccount(uid).cancelled = true;
        malformed.controller.pause().stop().destroy();
        LoginKit.clearResults();
        AppHarness third = new AppHarness();
        third.launch();
        third.bridge().login();
        assertTrue(third.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 10000));
        assertEquals(third.str("xb_cancel_account_finish"), ((TextView) third.find("dialog_message")).getText().toString());
        third.tap("ts_tips_btn");
        assertTrue(third.runUntil(() -> third.find("xb_quick_login_btn") != null, 10000));
        assertFalse(third.has(3));
    }
}
