/*
 * Logs in as a guest with isPop set to 1, which is followed by the bind prompt, then binds an
 * e-mail through that prompt. The code is read back from the stub server, and success is checked
 * both on screen, through the bind alert, and in the server's record for the guest's uid.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the bind prompt after a guest login, and binding an e-mail with the code the server issued. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void bindPromptBindsEmailWithIssuedCode() {
        GameServer server = AppHarness.server();
        // With isPop at 1, the guest login leads to the bind prompt that the next assertion waits
        // for.
        server.isPop = 1;
        app.launch();
        String uid = app.guestLogin().optString("uid");
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBBindPlatformActivity, 5000));

        app.tap("xb_bind_email_btn");
        app.type("xb_email_edt_email", "player@mail.example");
        app.tap("xb_email_tv_send_verification_code");
        // The code request is answered later, so getIssuedCode is polled until it is non-null
        // before the code is typed.
        assertTrue(app.runUntil(() -> server.getIssuedCode("player@mail.example") != null, 5000));
        app.type("xb_email_edt_verification_code", server.getIssuedCode("player@mail.example"));
        app.type("xb_bind_email_et_password", "secret123");
        app.type("xb_bind_email_et_password_again", "secret123");
        app.tap("xb_email_btn_find");

        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof WwtBindEmailAlertActivity, 5000));
        assertEquals("player@mail.example", server.getAccount(uid).email);
    }
}
