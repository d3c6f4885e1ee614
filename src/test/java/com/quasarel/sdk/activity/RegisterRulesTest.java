/*
 * Drives the register page of the launched app against the test GameServer and checks what each
 * refused input does: the toast it shows, and that the server issued no code or made no account.
 * It then switches to account mode, registers a valid name and confirms the new account is logged
 * in. passwords() fills both password fields and submits the form. logged() looks through the
 * server's event logs for a named event, so the test can check which register event the app
 * reported.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * Job 3's rules: the register page's input checks (e-mail format, empty and differing passwords,
 * password 6-16, account 6-18 with the field holding at most 18), a wrong code refused by the server, and account-name registration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterRulesTest {

    /**
     * Runs after the test and stops the harness server, so the next test class does not meet this
     * one's server.
     */
    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    /**
     * Every call ends with a tap on confirm, so each call is one submit, and the toast read after
     * it is the answer to that submit.
     */
    private static void passwords(AppHarness app, String password, String again) {
        app.type("xb_register_et_password", password);
        app.type("xb_register_et_password_again", again);
        app.tap("xb_register_btn_confirm");
    }

    /**
     * Scans every event log for an "event" entry equal to the name; calling equals on the argument
     * means a log without that key just fails to match. An empty log list gives false.
     */
    private static boolean logged(String event) {
        for (Map<String, String> log : AppHarness.server().getEventLogs()) {
            if (event.equals(log.get("event"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registerPageChecksInputAndServerCode() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        // accountLoginPage throws unless the account login page is open, so the register link
        // below is tapped on that page.
        LoginKit.accountLoginPage(app);
        app.tap("xb_login_tv_register");

        // E-mail mode: a malformed address gets no code.
        app.type("xb_register_et_email", "not-an-email");
        app.tap("xb_register_tv_send_code");
        assertEquals(app.str("ts_emailformaterror"), LoginKit.toast());
        // Gives any send-code request that did go out time to reach the server, so the null check
        // below proves that no code was issued.
        app.runFor(300);
        assertNull(server.getIssuedCode("not-an-email"));

        // No code has been typed for these three submits. The password pairs are empty, differing,
        // and 5 characters long, one below the minimum of 6.
        passwords(app, "", "");
        assertEquals(app.str("xb_enter_password"), LoginKit.toast());
        passwords(app, "secret04", "secret05");
        assertEquals(app.str("xb_df_password"), LoginKit.toast());
        passwords(app, "12345", "12345");
        assertEquals(app.str("ts_pwferror"), LoginKit.toast());

        // A code other than the one issued is refused by the server; no account, no login.
        app.type("xb_register_et_email", "mail.rules@mail.example");
        app.tap("xb_register_tv_send_code");
        assertTrue(app.runUntil(() -> server.getIssuedCode("mail.rules@mail.example") != null, 10000));
        // Picks a code that cannot match the issued one: if the server issued 111111 it types
        // 222222, otherwise 111111.
        String wrong = server.getIssuedCode("mail.rules@mail.example").equals("111111") ? "222222" : "111111";
        app.type("xb_register_et_code", wrong);
        passwords(app, "secret04", "secret04");
        // The toast text comes back from the server and is compared literally. runUntil polls for
        // up to 10000 ms.
        assertTrue(app.runUntil(() -> "The verification code is wrong".equals(LoginKit.toast()), 10000));
        assertTrue(app.runUntil(() -> logged("fail_emailRegister_event"), 10000));
        assertNull(server.findAccount("mail.rules@mail.example"));

        // Account mode: the name must be 6-18 characters; then the new account is logged in.
        app.tap("xb_register_tv_tab_account");
        AppHarness.shoot("job3-register-account");
        // "abcde" has 5 characters, one below the 6 the account name needs.
        app.type("xb_register_et_account", "abcde");
        passwords(app, "secret04", "secret04");
        assertEquals(app.str("ts_accferror"), LoginKit.toast());
        // Nineteen characters are typed, but the field keeps only 18. No confirm is tapped after
        // this, so has(3) checks that none of the refused submits above gave the page a login
        // result 3.
        app.type("xb_register_et_account", "abcdefghij123456789");
        assertEquals("the field keeps 18", 18, ((TextView) app.find("xb_register_et_account")).length());
        assertFalse(app.has(3));

        app.type("xb_register_et_account", "player04");
        passwords(app, "secret04", "secret04");
        // await(3) waits for login result 3. Its uid must be the uid of the server's new account,
        // and the server stores the MD5 of the password, as LoginKit.account sends it.
        String uid = app.await(3).getString("uid");
        GameServer.Account account = server.findAccount("player04");
        assertNotNull(account);
        assertEquals(account.uid, uid);
        assertEquals(LoginKit.md5("secret04"), account.password);
        assertTrue(app.runUntil(() -> logged("succ_WDRegister_event"), 10000));
    }
}
