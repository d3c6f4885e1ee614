/*
 * Creates an account with an old password and an e-mail, then follows the forgot link from the
 * account login page. There it requests a code, takes the issued code from the stub server and
 * sets a new password. Success is checked three ways: the first login page returns, the server
 * stores the MD5 of the new password, and a login with the new password gives result 3 with the
 * account's uid.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 11: find a password by e-mail from the login page's forgot link, then log in with the new password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPasswordTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void resetByEmailCodeThenLoginWithNewPassword() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        GameServer.Account account = LoginKit.account("player11", "oldpass11", "p11@mail.example");
        AppHarness app = new AppHarness();
        LoginKit.accountLoginPage(app);
        app.tap("xb_login_tv_forget");
        AppHarness.shoot("job11-find-password");

        app.type("xb_email_edt_email", "p11@mail.example");
        app.tap("xb_email_tv_send_verification_code");
        // Waits until the server has issued the code, so a real code is typed on the next line.
        assertTrue(app.runUntil(() -> server.getIssuedCode("p11@mail.example") != null, 10000));
        app.type("xb_email_edt_verification_code", server.getIssuedCode("p11@mail.example"));
        app.type("xb_bind_email_et_password", "newpass11");
        app.type("xb_bind_email_et_password_again", "newpass11");
        app.tap("xb_email_btn_find");

        assertTrue("back on the first login page", app.runUntil(() -> app.find("xb_quick_login_btn") != null, 10000));
        // The server record holds the MD5 of the password, so it is compared with LoginKit.md5 of
        // the plain text.
        assertEquals(LoginKit.md5("newpass11"), account.password);
        // Goes from the first login page to the account login page, where login types the new
        // credentials.
        app.tap("ts_ll_bottom_login_guest");
        LoginKit.login(app, "player11", "newpass11");
        assertEquals(account.uid, app.await(3).getString("uid"));
    }
}
