/*
 * Registers one account on the stub server, opens the account login page and logs in with the
 * right password. It then checks that result 3 carries that account's uid, token and name, and
 * that the login page has closed.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 2: account login on the SDK's pages, first login page -> "账号登录" -> XBLoginActivity -> result 3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountLoginTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void accountLoginGivesThePageUidAndToken() throws Exception {
        AppHarness.server().isPop = 0;
        GameServer.Account account = LoginKit.account("player01", "secret01");
        AppHarness app = new AppHarness();
        LoginKit.accountLoginPage(app);
        AppHarness.shoot("job2-account-login");

        LoginKit.login(app, "player01", "secret01");

        // Waits for result 3, then reads uid, token and account from its JSON.
        JSONObject result = app.await(3);
        assertEquals(account.uid, result.getString("uid"));
        assertEquals(account.token, result.getString("token"));
        assertEquals("player01", result.getString("account"));
        // Gives the page 300 ms of main-loop time to close before the button is looked up; find
        // returns null once the button is gone.
        app.runFor(300);
        assertNull("the login page closes", app.find("xb_login_btn_login"));
    }
}
