package com.quasarel.proxy.simpleAct.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.floatview.widget.FloatView;
import com.quasarel.proxy.openapi.WDSdk;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 26: the simple test channel, chosen by USER_PLUGIN in the settings: start (1), its login dialog
 * (3), the float ball's menu (test data, logout 7, exit 12) and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleChannelTest {

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void simpleChannelStartsLogsInAndOffersItsFloatMenuAndBackKey() throws Exception {
        AppHarness.setting("USER_PLUGIN", "com.quasarel.proxy.simpleAct.plugin.simpleUserPlugin");
        AppHarness app = new AppHarness();
        app.launch();
        assertEquals("1001", app.last(1).getString("game_id"));

        // the page asks for login: the simple login dialog, guest button -> a server account, result 3
        app.bridge().login();
        app.runFor(300);
        menuButton(DialogInterface.BUTTON_NEUTRAL, app);
        JSONObject user = app.await(3);
        assertNotNull(AppHarness.server().findAccount(user.getString("account")));

        // float ball menu: test data shows the user
        app.touchTap(FloatView.getInstance(app.activity));
        menuButton(DialogInterface.BUTTON_POSITIVE, app);
        AlertDialog data = (AlertDialog) AppHarness.topDialog();
        TextView text = data.findViewById(android.R.id.message);
        assertTrue(text.getText().toString().contains("uid: " + user.getString("uid")));
        data.dismiss();

        // logout (7 reloads the page)
        int loads = AppHarness.pageLoads();
        app.touchTap(FloatView.getInstance(app.activity));
        menuButton(DialogInterface.BUTTON_NEGATIVE, app);
        assertTrue(app.runUntil(() -> AppHarness.pageLoads() > loads, 5000));

        // exit (12)
        app.touchTap(FloatView.getInstance(app.activity));
        menuButton(DialogInterface.BUTTON_NEUTRAL, app);
        assertEquals(user.getString("uid"), app.await(12).getString("uid"));
        assertEquals(1, AppHarness.count(12));

        // the ball taken away while it slides to the side: its timers stop with it
        FloatView ball = FloatView.getInstance(app.activity);
        assertTrue(ball.isShown());
        ball.RunToSide(1, 3000);
        ball.destory();
        app.runFor(300);

        // back key: the launcher lets the game handle exit, so the game gets 12
        app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.runUntil(() -> AppHarness.count(12) == 2, 5000));

        // the SDK handles exit: a confirm dialog, and yes finishes the activity
        WDSdk.getInstance().setIsCpExitGame(false);
        assertTrue(WDSdk.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        app.runFor(200);
        menuButton(DialogInterface.BUTTON_POSITIVE, app);
        assertTrue(app.activity.isFinishing());
        assertEquals(2, AppHarness.count(12));
    }

    /** Taps a button of the topmost (alert) dialog. */
    private static void menuButton(int which, AppHarness app) {
        ((AlertDialog) AppHarness.topDialog()).getButton(which).performClick();
        app.runFor(300);
    }
}
