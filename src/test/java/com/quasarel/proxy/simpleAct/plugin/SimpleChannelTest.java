package com.quasarel.proxy.simpleAct.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.garrenex.web.PageRecorder;
import com.quasarel.proxy.framework.floatview.widget.FloatView;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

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
        setting("USER_PLUGIN", "com.quasarel.proxy.simpleAct.plugin.simpleUserPlugin");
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
        tapFloat(app);
        menuButton(DialogInterface.BUTTON_POSITIVE, app);
        AlertDialog data = (AlertDialog) AppHarness.topDialog();
        TextView text = data.findViewById(android.R.id.message);
        assertTrue(text.getText().toString().contains("uid: " + user.getString("uid")));
        data.dismiss();

        // logout (7 reloads the page)
        int loads = pageLoads();
        tapFloat(app);
        menuButton(DialogInterface.BUTTON_NEGATIVE, app);
        assertTrue(app.runUntil(() -> pageLoads() > loads, 5000));

        // exit (12)
        tapFloat(app);
        menuButton(DialogInterface.BUTTON_NEUTRAL, app);
        assertEquals(user.getString("uid"), app.await(12).getString("uid"));
        assertEquals(1, count(12));

        // back key: the launcher lets the game handle exit, so the game gets 12
        app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.runUntil(() -> count(12) == 2, 5000));

        // the SDK handles exit: a confirm dialog, and yes finishes the activity
        WDSdk.getInstance().setIsCpExitGame(false);
        assertTrue(WDSdk.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        app.runFor(200);
        menuButton(DialogInterface.BUTTON_POSITIVE, app);
        assertTrue(app.activity.isFinishing());
        assertEquals(2, count(12));
    }

    /** Taps a button of the topmost (alert) dialog. */
    private static void menuButton(int which, AppHarness app) {
        ((AlertDialog) AppHarness.topDialog()).getButton(which).performClick();
        app.runFor(300);
    }

    private static int count(int code) {
        int n = 0;
        for (String r : AppHarness.results()) {
            if (r.startsWith(code + ",")) {
                n++;
            }
        }
        return n;
    }

    private static int pageLoads() {
        int n = 0;
        synchronized (PageRecorder.urls) {
            for (String url : PageRecorder.urls) {
                if (url.startsWith("http")) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void tapFloat(AppHarness app) {
        FloatView ball = FloatView.getInstance(app.activity);
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        app.runFor(300);
    }

    private static void setting(String key, String value) throws Exception {
        Method put = PlatformConfig.class.getDeclaredMethod("put", String.class, String.class);
        put.setAccessible(true);
        put.invoke(PlatformConfig.getInstance(), key, value);
    }
}
