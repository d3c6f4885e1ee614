package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bind prompt binds a third-party account to the logged-in one (opType is_bind); once a third
 * party is bound the next login of that account shows no prompt, while an unbound account that
 * logs in after it gets the prompt again; a Google account bound from the prompt then logs that
 * account in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPromptTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void thirdPartyBindKeepsThePromptAway() {
        GameServer server = AppHarness.server();
        server.isPop = 1;
        app.launch();
        String uid = app.guestLogin().optString("uid");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBBindPlatformActivity, 5000));

        app.tap("xb_bind_kk_btn");
        assertTrue(app.runUntil(() -> server.getAccount(uid).partners.containsKey("8"), 5000));
        assertTrue(app.runUntil(() -> AppHarness.ball() != null, 5000));
        assertFalse(AppHarness.topDialog() instanceof XBBindPlatformActivity);

        app.bridge().logout();
        assertTrue(app.runUntil(() -> app.find("ts_ll_bottom_kk") != null, 5000));
        app.runFor(1000); // the Kakao buttons drop a tap within 1 s of the last one
        int n = AppHarness.results().size();
        app.tap("ts_ll_bottom_kk");
        assertEquals(uid, app.awaitNew(3, n).optString("uid"));
        assertTrue(app.runUntil(() -> AppHarness.ball() != null, 5000));
        assertFalse(AppHarness.topDialog() instanceof XBBindPlatformActivity);

        app.bridge().logout();
        assertTrue(app.runUntil(() -> app.find("ts_ll_bottom_login_guest") != null, 5000));
        app.tap("ts_ll_bottom_login_guest");
        app.tap("xb_login_tv_register");
        app.tap("xb_register_tv_tab_account");
        app.type("xb_register_et_account", "plainuser1");
        app.type("xb_register_et_password", "secret123");
        app.type("xb_register_et_password_again", "secret123");
        app.tap("xb_register_btn_confirm");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBBindPlatformActivity, 5000));

        // Google bound from the prompt, then Google login on the first login page logs that account in.
        String plainUid = server.findAccount("plainuser1").uid;
        LoginKit.tapProvider(app, "xb_bind_google_btn", true);
        assertTrue(app.runUntil(() -> server.getAccount(plainUid).partners.containsKey("6"), 5000));
        assertTrue(app.runUntil(() -> AppHarness.ball() != null, 5000));
        app.bridge().logout();
        assertTrue(app.runUntil(() -> app.find("xb_google_login_btn") != null, 5000));
        LoginKit.tapProvider(app, "xb_google_login_btn", true);
        assertEquals(plainUid, app.await(3).optString("uid"));
    }
}
