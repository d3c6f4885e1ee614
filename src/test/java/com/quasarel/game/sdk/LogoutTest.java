/*
 * After a guest login, logging out from the page reloads it, bringing the load count from 1 to 2.
 * The first-login dialog then returns and the float ball disappears. A quick login brings the ball
 * back, and switching account from the user centre reloads the page a third time and shows the
 * login again.
 */
package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.sdk.activity.XBFirstLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: logging out from the page and switching account from the user centre reload the page and show login again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void logoutReloadsPageAndShowsLogin() {
        AppHarness.server().isPop = 0;
        app.launch();
        app.guestLogin();
        assertEquals(1, AppHarness.pageLoads());

        app.bridge().logout();
        assertTrue(app.runUntil(() -> AppHarness.pageLoads() == 2, 5000));
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBFirstLoginActivity, 5000));
        // Logout removes the float ball until a new login.
        assertNull(AppHarness.ball());

        app.tap("xb_quick_login_btn");
        // The user centre is opened only after the ball is back following the quick login.
        assertTrue(app.runUntil(() -> AppHarness.ball() != null, 5000));
        app.openUserCentre().switchAccount();
        assertTrue(app.runUntil(() -> AppHarness.pageLoads() == 3, 5000));
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBFirstLoginActivity, 5000));
    }
}
