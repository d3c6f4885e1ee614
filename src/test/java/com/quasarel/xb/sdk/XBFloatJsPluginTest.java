package com.quasarel.xb.sdk;

import static com.garrenex.web.AppHarness.ball;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garrenex.web.AppHarness;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.sdk.activity.WwtBindEmailAlertActivity;
import com.quasarel.sdk.activity.XBCancelAccountBeforeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The user centre page's bridge (sdkopenapi): bind (bind screen, or "already bound" once an e-mail is bound),
 * open url / store / pay (ACTION_VIEW), close (dismiss and the close listener), cancel account.
 */
@RunWith(RobolectricTestRunner.class)
public class XBFloatJsPluginTest {

    @After
    public void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void userCentreBridgeCalls() {
        AppHarness app = new AppHarness();
        app.launch();
        app.guestLogin();
        app.runFor(500);
        // isPop 1: the bind prompt comes first; closing it shows the ball.
        assertTrue(AppHarness.topDialog() instanceof XBBindPlatformActivity);
        app.tap("ts_iv_close");
        app.runFor(300);

        // Not bound: bindAccount opens the bind screen and closes the user centre.
        app.openUserCentre().bindAccount();
        app.runFor(300);
        assertTrue(AppHarness.topDialog() instanceof XBBindPlatformActivity);
        assertNull(webView(app));

        // Bind an e-mail there; then bindAccount only says the account is bound.
        app.tap("xb_bind_email_btn");
        app.type("xb_email_edt_email", "web@mail.example");
        app.tap("xb_email_tv_send_verification_code");
        assertTrue(app.runUntil(() -> AppHarness.server().getIssuedCode("web@mail.example") != null, 10000));
        app.type("xb_email_edt_verification_code", AppHarness.server().getIssuedCode("web@mail.example"));
        app.type("xb_bind_email_et_password", "secret1");
        app.type("xb_bind_email_et_password_again", "secret1");
        app.tap("xb_email_btn_find");
        assertTrue("bind success alert", app.runUntil(() -> AppHarness.topDialog() instanceof WwtBindEmailAlertActivity, 10000));
        app.openUserCentre().bindAccount();
        app.runFor(300);
        assertEquals(app.str("xb_account_has_binded"), ShadowToast.getTextOfLatestToast());
        assertNotNull("the user centre stays open", webView(app));

        // Store, pay and open url go to the browser.
        app.floatJs().toStored("https://store.example/s");
        assertBrowser(app, "https://store.example/s");
        app.floatJs().toPay("https://pay.example/p");
        assertBrowser(app, "https://pay.example/p");
        app.floatJs().openUrl("https://www.example/u");
        assertBrowser(app, "https://www.example/u");

        // Close: the dialog goes and its close listener lets the ball fade to the edge again.
        app.floatJs().closeWindow();
        app.runFor(300);
        assertNull(webView(app));
        assertEquals(1f, ball().getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.5f, ball().getAlpha(), 0f);

        // Cancel account: the user centre closes and the account check screen opens.
        app.openUserCentre().cancelAccount();
        app.runFor(300);
        assertTrue(AppHarness.topDialog() instanceof XBCancelAccountBeforeActivity);
        assertNull(webView(app));
    }

    private static void assertBrowser(AppHarness app, String url) {
        app.runFor(200);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static WebView webView(AppHarness app) {
        return app.webView("wwddpluginwp_pay_webview");
    }
}
