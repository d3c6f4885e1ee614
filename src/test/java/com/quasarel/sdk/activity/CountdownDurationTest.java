/*
 * Sets the server's open time one hour ahead but its countdown duration to 0, logs in as a guest,
 * declines saving the account and checks that no countdown screen opens.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.config.XBProxyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The countdown screen stays closed when the server's countdown duration is 0, even before the server opens. */
@RunWith(RobolectricTestRunner.class)
public class CountdownDurationTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void noCountdownWithZeroDuration() {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        server.countdownDuration = 0;
        server.serverOpenTime = System.currentTimeMillis() + 3_600_000;
        app.launch();
        app.guestLogin();
        app.tap("xb_btn_dialog_cancel");
        // Waiting until JYSL_COUNTDOWN_TIME is positive, and then 500 ms more, gives the countdown
        // time to open before its absence is asserted.
        assertTrue(app.runUntil(() -> XBProxyConfig.JYSL_COUNTDOWN_TIME > 0, 5000));
        app.runFor(500);
        assertFalse(AppHarness.topDialog() instanceof XBGameServerCountdownActivity);
    }
}
