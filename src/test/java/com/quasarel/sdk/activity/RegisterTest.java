/*
 * Registers a new account by e-mail, reading the verification code straight from the server so
 * that it always matches. It checks that login result 3 carries the new account's uid. It then
 * logs out and signs in again on the account login page, with the e-mail as the account name, and
 * expects the same uid.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: e-mail registration with the code the server issued, then the new account logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    /**
     * Stops the harness server after the test.
     */
    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void emailRegistrationLogsTheNewAccountIn() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        LoginKit.accountLoginPage(app);
        app.tap("xb_login_tv_register");
        AppHarness.shoot("job3-register");

        app.type("xb_register_et_email", "new.player@mail.example");
        app.tap("xb_register_tv_send_code");
        // Waits up to 10 s for the send-code request to reach the server, which then holds the
        // code typed in below.
        assertEquals(true, app.runUntil(() -> server.getIssuedCode("new.player@mail.example") != null, 10000));
        app.type("xb_register_et_code", server.getIssuedCode("new.player@mail.example"));
        app.type("xb_register_et_password", "secret03");
        app.type("xb_register_et_password_again", "secret03");
        app.tap("xb_register_btn_confirm");

        // Blocks until the page gets login result 3 from the registration.
        JSONObject registered = app.await(3);
        GameServer.Account account = server.findAccount("new.player@mail.example");
        assertNotNull(account);
        assertEquals(account.uid, registered.getString("uid"));

        // Switch account, then log in with the new e-mail account on the account login page.
        app.bridge().logout();
        // Waits for the first login page to come back after logout. The result is not asserted, so
        // a timeout only shows up at the tap below.
        app.runUntil(() -> app.find("ts_ll_bottom_login_guest") != null, 10000);
        // Without this, the await(3) below could return the registration's result 3 instead of the
        // result of the new login.
        LoginKit.clearResults();
        app.tap("ts_ll_bottom_login_guest");
        LoginKit.login(app, "new.player@mail.example", "secret03");
        assertEquals(account.uid, app.await(3).getString("uid"));
    }
}
