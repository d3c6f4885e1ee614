/*
 * Sets the server to open in one hour with a 3600-second countdown, logs in as a guest and
 * declines saving the account. It then checks that the countdown screen first shows about one hour
 * and shows less after two seconds of main-loop time. A logout must then bring back the first
 * login page and remove the countdown's time view.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 18: the server countdown opens after login when its duration is > 0, counts down, and closes on logout. */
@RunWith(RobolectricTestRunner.class)
public class GameServerCountdownTest {

    private final AppHarness app = new AppHarness();

    @Test
    public void countdownAfterLoginClosesOnLogout() {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        server.countdownDuration = 3600;
        server.serverOpenTime = System.currentTimeMillis() + 3_600_000;
        app.launch();
        app.guestLogin();
        app.tap("xb_btn_dialog_cancel"); // no saving of the new guest account: the countdown comes next
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBGameServerCountdownActivity, 5000));

        String shown = ((TextView) app.find("xb_countdown_tv_time")).getText().toString();
        // The first reading may already have lost a second, for example 00:59:59, so that prefix
        // and 01:00:00 are both accepted.
        assertTrue(shown, shown.startsWith("00:59:") || shown.equals("01:00:00"));
        // Advancing the main looper by 2 s runs the countdown's ticks. Zero-padded HH:MM:SS
        // strings sort as text in time order, so a lower time such as 00:59:57 compares below
        // 00:59:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String later = ((TextView) app.find("xb_countdown_tv_time")).getText().toString();
        assertTrue(shown + " then " + later, later.compareTo(shown) < 0);

        app.bridge().logout();
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBFirstLoginActivity, 5000));
        assertTrue(app.find("xb_countdown_tv_time") == null);
    }
}
