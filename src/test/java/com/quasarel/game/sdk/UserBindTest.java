package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.sdk.activity.WwtBindEmailAlertActivity;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's bind calls: userBind opens the bind screen only after userBindCheck said unbound (36),
 * an e-mail bound for the game gives 34 on a wrong code and 33 on the right one, the check then
 * gives 35 and userBind does nothing, a failed check gives 36; no bind prompt after login without
 * is_pop or once the e-mail is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBindTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void userBindFollowsTheBindCheck() {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        app.launch();
        app.guestLogin();
        assertTrue(app.runUntil(() -> AppHarness.ball() != null, 5000));
        assertFalse(AppHarness.topDialog() instanceof XBBindPlatformActivity);

        app.bridge().userBind();
        app.runFor(500);
        assertFalse(AppHarness.topDialog() instanceof XBBindPlatformActivity);
        int n = AppHarness.results().size();
        app.bridge().userBindCheck();
        assertEquals(0, app.awaitNew(36, n).optInt("is_bind"));
        app.bridge().userBind();
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBBindPlatformActivity, 5000));

        app.tap("xb_bind_email_btn");
        app.type("xb_email_edt_email", "game@mail.example");
        app.tap("xb_email_tv_send_verification_code");
        assertTrue(app.runUntil(() -> server.getIssuedCode("game@mail.example") != null, 5000));
        String code = server.getIssuedCode("game@mail.example");
        app.type("xb_email_edt_verification_code", code.equals("000000") ? "111111" : "000000");
        app.type("xb_bind_email_et_password", "secret123");
        app.type("xb_bind_email_et_password_again", "secret123");
        n = AppHarness.results().size();
        app.tap("xb_email_btn_find");
        app.awaitNew(34, n);
        app.type("xb_email_edt_verification_code", code);
        n = AppHarness.results().size();
        app.tap("xb_email_btn_find");
        app.awaitNew(33, n);
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof WwtBindEmailAlertActivity, 5000));
        app.tap("ts_iv_alert_close");

        n = AppHarness.results().size();
        app.bridge().userBindCheck();
        assertEquals(1, app.awaitNew(35, n).optInt("is_bind"));
        app.bridge().userBind();
        app.runFor(500);
        assertFalse(AppHarness.topDialog() instanceof XBBindPlatformActivity);

        // A failed check (an answer without data) gives 36, as a check that finds no binding.
        server.replies.put("/config/userBindStatus", "{\"code\":0,\"msg\":\"busy\"}");
        n = AppHarness.results().size();
        app.bridge().userBindCheck();
        assertEquals(0, app.awaitNew(36, n).optInt("is_bind"));
        server.replies.clear();

        // Logged in again by account with is_pop on: the bound e-mail keeps the prompt away.
        server.isPop = 1;
        app.bridge().logout();
        assertTrue(app.runUntil(() -> app.find("ts_ll_bottom_login_guest") != null, 5000));
        app.tap("ts_ll_bottom_login_guest");
        n = AppHarness.results().size();
        app.tap("xb_login_btn_login");
        app.awaitNew(3, n);
        assertTrue(app.runUntil(() -> AppHarness.ball() != null, 5000));
        assertFalse(AppHarness.topDialog() instanceof XBBindPlatformActivity);
    }
}
