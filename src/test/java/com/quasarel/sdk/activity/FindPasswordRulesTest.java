package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 11's rules: e-mail format, empty and differing passwords, a wrong code (server message, page
 * stays), 513 (no account for the e-mail: tips dialog, then the first login page) and the close
 * button, also while a code request is under way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPasswordRulesTest {

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    private static String sendCode(AppHarness app, GameServer server, String email) {
        app.type("xb_email_edt_email", email);
        app.tap("xb_email_tv_send_verification_code");
        assertTrue(app.runUntil(() -> server.getIssuedCode(email) != null, 10000));
        return server.getIssuedCode(email);
    }

    private static void confirm(AppHarness app, String code, String password, String again) {
        app.type("xb_email_edt_verification_code", code);
        app.type("xb_bind_email_et_password", password);
        app.type("xb_bind_email_et_password_again", again);
        app.tap("xb_email_btn_find");
    }

    @Test
    public void findPasswordRefusesBadInputAndUnknownEmail() throws Exception {
        GameServer server = AppHarness.server();
        GameServer.Account account = LoginKit.account("player12", "oldpass12", "p12@mail.example");
        AppHarness app = new AppHarness();
        LoginKit.accountLoginPage(app);
        app.tap("xb_login_tv_forget");

        app.type("xb_email_edt_email", "p12@mail");
        app.tap("xb_email_tv_send_verification_code");
        assertEquals(app.str("ts_emailformaterror"), LoginKit.toast());
        app.runFor(300);
        assertNull(server.getIssuedCode("p12@mail"));

        String code = sendCode(app, server, "p12@mail.example");
        confirm(app, code, "", "");
        assertEquals(app.str("xb_enter_password"), LoginKit.toast());
        confirm(app, code, "newpass12", "newpass13");
        assertEquals(app.str("xb_df_password"), LoginKit.toast());
        confirm(app, code.equals("111111") ? "222222" : "111111", "newpass12", "newpass12");
        assertTrue(app.runUntil(() -> "The verification code is wrong".equals(LoginKit.toast()), 10000));
        assertEquals(LoginKit.md5("oldpass12"), account.password);
        assertNotNull("the page stays", app.find("xb_email_btn_find"));

        // The close button goes back to the first login page, also while a new code is on its way.
        app.find("xb_email_tv_send_verification_code").performClick();
        app.tap("ts_iv_close");
        assertNotNull(app.find("xb_quick_login_btn"));
        assertTrue(app.runUntil(() -> !ProgressBarUtil.isShow(), 10000));

        // 513: no account has this e-mail; after the tips dialog the first login page shows again.
        app.tap("ts_ll_bottom_login_guest");
        app.tap("xb_login_tv_forget");
        confirm(app, sendCode(app, server, "nobody@mail.example"), "newpass12", "newpass12");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 10000));
        assertEquals(app.str("ts_findpw_email_error_tips"), ((TextView) app.find("dialog_message")).getText().toString());
        app.tap("ts_tips_btn");
        assertNull(app.find("xb_email_btn_find"));
        assertNotNull(app.find("xb_quick_login_btn"));
    }
}
