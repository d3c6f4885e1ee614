package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.sdk.activity.AccountSteps;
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
        AccountSteps.guestLogin(app);
        assertEquals(1, AccountSteps.pageLoads());

        app.bridge().logout();
        assertTrue(app.runUntil(() -> AccountSteps.pageLoads() == 2, 5000));
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBFirstLoginActivity, 5000));
        assertNull(AccountSteps.ball());

        app.tap("xb_quick_login_btn");
        assertTrue(app.runUntil(() -> AccountSteps.ball() != null, 5000));
        AccountSteps.openUserCentre(app).switchAccount();
        assertTrue(app.runUntil(() -> AccountSteps.pageLoads() == 3, 5000));
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBFirstLoginActivity, 5000));
    }
}
