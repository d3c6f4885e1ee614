package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBGameServerCountdownActivity;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.dialog.XBHintDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/**
 * Job 19: the back key. The launcher marks every key as handled by the game, so the back key
 * gives result 37; with the flag cleared (the page's setIsCpExitGame(false)) the SDK's own exit
 * dialog shows instead, and its confirm button ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @After
    public void stopServer() {
        System.setSecurityManager(null);
        AppHarness.stopServer();
    }

    @Test
    public void backKeyGoesToTheGameOrShowsTheExitDialog() {
        AppHarness app = new AppHarness();
        app.launch();

        // The launcher sets the flag on every key: the page's false does not survive a key press.
        app.bridge().setIsCpExitGame(false);
        app.runFor(200);
        assertTrue(app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        app.runUntil(() -> app.has(37), 3000);
        assertEquals(1, app.results().stream().filter(r -> r.startsWith("37,")).count());
        assertFalse(AppHarness.topDialog() instanceof XBHintDialog);

        // With the flag false the SDK shows its exit dialog; cancel closes it.
        app.bridge().setIsCpExitGame(false);
        app.runFor(200);
        assertTrue(WDSdk.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        app.runFor(200);
        Dialog dialog = AppHarness.topDialog();
        assertTrue(dialog instanceof XBHintDialog);
        assertEquals("退出游戏", ((TextView) app.find("xb_tv_dialog_title")).getText().toString());
        app.tap("xb_btn_dialog_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(app.activity.isFinishing());
        assertEquals(1, app.results().stream().filter(r -> r.startsWith("37,")).count());

        // Confirm finishes the activity and ends the process (stopped here before the JVM exits).
        app.bridge().onExitGame();
        app.runFor(200);
        System.setSecurityManager(new NoExit());
        try {
            app.tap("xb_btn_dialog_sure");
            fail("the exit dialog did not end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        }
        System.setSecurityManager(null);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void exitDialogAfterASavePromptShowsNoCountdown() {
        AppHarness app = new AppHarness();
        GameServer server = AppHarness.server();
        server.isPop = 0;
        app.launch();
        app.guestLogin();
        app.tap("xb_btn_dialog_cancel"); // the save prompt (no countdown set yet)
        app.runFor(500);

        server.countdownDuration = 3600;
        server.serverOpenTime = System.currentTimeMillis() + 3_600_000;
        app.bridge().onExitGame();
        app.runFor(200);
        app.tap("xb_btn_dialog_cancel");
        assertFalse(app.runUntil(() -> AppHarness.topDialog() instanceof XBGameServerCountdownActivity, 2000));
    }

    /** Turns System.exit into an exception, so the test sees the exit without losing its JVM. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }
}
