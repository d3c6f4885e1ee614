package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5: each provider button of the first login page signs in through its stand-in, reaches the
 * server's third login and gives the page result 3 for the account bound to that provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdLoginTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    /** Taps a provider button on the first login page and checks the login reached the page. */
    private static void loginWith(AppHarness app, String button, String loginType, boolean google) throws Exception {
        app.runFor(1000); // the Naver and Kakao buttons drop a tap within 1 s of the last one
        LoginKit.tapProvider(app, button, google);
        String uid = app.await(3).getString("uid");
        GameServer.Account account = AppHarness.server().getAccount(uid);
        assertNotNull(button, account);
        assertNotNull(button + " bound as " + loginType, account.partners.get(loginType));
        assertEquals(account.token, app.last(3).getString("token"));
        // Switch account: the page logs out and the first login page shows again.
        app.bridge().logout();
        if (!app.runUntil(() -> app.find(button) != null, 10000)) {
            throw new AssertionError("no first login page after " + button);
        }
    }

    @Test
    public void everyProviderButtonLogsIn() throws Exception {
        AppHarness.server().isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.firstLoginPage();

        loginWith(app, "xb_google_login_btn", "6", true);
        loginWith(app, "ts_ll_bottom_facebook", "2", false);
        loginWith(app, "xb_huawei_login_btn", "10", false);
        loginWith(app, "ts_ll_bottom_kk", "8", false);
        loginWith(app, "ts_ll_bottom_ng", "7", false);
        loginWith(app, "ts_ll_bottom_apple", "9", false);
    }
}
