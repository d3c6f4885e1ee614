/*
 * Drives one account login page through a series of refused logins against a single stub server
 * and checks what the player sees after each one. The steps share that server, its accounts and
 * the page, so they must run in this order: the page's own input checks, then a wrong password,
 * then a frozen account, then a cancelled one. Each dialog is closed before the next attempt. At
 * the end app.has(3) is false and the login button is still found.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 2's rules: the page's own input check, the server's wrong-password message, 514 frozen and 1001 cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountLoginRulesTest {

    @After
    public void tearDown() {
        // Runs after the test and stops the server that AppHarness.server() started for it.
        AppHarness.stopServer();
    }

    @Test
    public void refusedLoginsKeepThePlayerOnTheLoginPage() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        // Three accounts are registered before the page opens. player02 is used only with wrong or
        // malformed passwords, and frozen01 and cancel01 are marked on the server just before
        // their own logins.
        GameServer.Account frozen = LoginKit.account("frozen01", "secret01");
        GameServer.Account cancelled = LoginKit.account("cancel01", "secret01");
        LoginKit.account("player02", "secret02");
        AppHarness app = new AppHarness();
        LoginKit.accountLoginPage(app);

        // Empty fields and a short password are stopped by the page itself.
        LoginKit.login(app, "", "secret02");
        // Each toast is compared with the app's string resource. The check is made at once,
        // without runUntil, because the page refuses this input before any server call.
        assertEquals(app.str("invaild_account_input"), LoginKit.toast());
        LoginKit.login(app, "player02", "");
        assertEquals(app.str("invail_password"), LoginKit.toast());
        // A five-character password is refused with the same message as an empty one.
        LoginKit.login(app, "player02", "12345");
        assertEquals(app.str("invail_password"), LoginKit.toast());

        // A wrong password shows the server's message.
        LoginKit.login(app, "player02", "wrong-pw");
        // The server's answer arrives later, so the latest toast is polled for up to 10000 ms
        // instead of being asserted at once.
        assertTrue(app.runUntil(() -> "Wrong password".equals(LoginKit.toast()), 10000));

        // 514: the freeze dialog instead of a toast.
        server.setFrozen(frozen.uid, true);
        // Freezing is set on the server only after the earlier attempts, so only this login meets
        // it.
        LoginKit.login(app, "frozen01", "secret01");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 10000));
        AppHarness.shoot("job2-frozen");
        // Reads the text of the dialog_message view and matches it with the xb_freeze_account
        // resource.
        assertEquals(app.str("xb_freeze_account"), ((TextView) app.find("dialog_message")).getText().toString());
        // Closes the freeze dialog so the next attempt starts from the login page.
        app.tap("ts_tips_btn");

        // 1001: the cancelled dialog; after OK the login has failed and the login page stays.
        cancelled.cancelled = true;
        LoginKit.login(app, "cancel01", "secret01");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 10000));
        AppHarness.shoot("job2-cancelled");
        assertEquals(app.str("xb_cancel_account_finish"), ((TextView) app.find("dialog_message")).getText().toString());
        app.tap("ts_tips_btn");
        // Runs the main loop for another 500 ms after OK, so any result the SDK would send has
        // arrived before has(3) is checked.
        app.runFor(500);

        // The failure message lists every recorded result, which shows which attempt got through.
        assertFalse("no login reached the page: " + AppHarness.results(), app.has(3));
        assertNotNull("the login page stays", app.find("xb_login_btn_login"));
    }
}
