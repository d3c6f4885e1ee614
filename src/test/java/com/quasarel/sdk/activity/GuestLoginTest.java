package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 4: guest login from the first login page, then the automatic quick login (sdk_token) on the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuestLoginTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    @Test
    public void guestLoginThenNextStartLogsInByItself() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.firstLoginPage();
        AppHarness.shoot("job4-first-login");
        app.tap("xb_quick_login_btn");

        String uid = app.await(3).getString("uid");
        GameServer.Account guest = server.getAccount(uid);
        assertNotNull(guest);

        // Next start in the same process: the page asks for login and the SDK logs in with the
        // saved sdk_token, showing no login page.
        app.controller.pause().stop().destroy();
        LoginKit.clearResults();
        AppHarness next = new AppHarness();
        next.launch();
        next.bridge().login();
        assertEquals(uid, next.await(3).getString("uid"));
        assertEquals(server.getAccount(uid).token, next.last(3).getString("token"));
        assertFalse("no login page", next.runUntil(() -> next.find("xb_quick_login_btn") != null, 500));
    }
}
