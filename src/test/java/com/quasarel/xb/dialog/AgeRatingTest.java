/*
 * Two tests of the age settings. In the first, the server places the age icon at 30,60. After a
 * guest login the icon appears as a direct child of the game's root view, not as a floating
 * window. A click opens DcLimitsTipsDailog with the server's text and makes the icon unclickable
 * until the tip is closed, and enterGame removes the icon. In the second, a settings answer
 * without data leaves the earlier coordinate in XBProxyConfig.
 */
package com.quasarel.xb.dialog;

import static com.quasarel.xb.dialog.WebTestSupport.ageWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.view.NetImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17: with the server's age settings (isShowSdkAge 1, inGameShow "0") login shows the age icon in
 * the game screen at the server's coordinates; tapping it shows the limits tip with the server's text;
 * entering the game removes the icon.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeRatingTest {

    @After
    public void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void ageIconShowsTipAndGoesAtEnterGame() {
        AppHarness app = new AppHarness();
        GameServer server = AppHarness.server();
        server.isPop = 0;
        server.ageCoordinateX = 30;
        server.ageCoordinateY = 60;
        app.launch();
        // The game's root view is the first child of the content frame. icon() searches only its
        // direct children.
        ViewGroup game = (ViewGroup) ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0);
        // Before login there is no icon.
        assertNull(icon(game));

        app.guestLogin();
        app.runFor(500);
        NetImageView icon = icon(game);
        assertTrue("age icon after login", icon != null && icon.isShown());
        // A delta of 0 means the view's position must equal the server's coordinates exactly, with
        // no conversion.
        assertEquals(30f, icon.getX(), 0f);
        assertEquals(60f, icon.getY(), 0f);
        // No floating window may show together with the inline icon.
        assertNull("inline icon, no floating window", ageWindow());

        icon.performClick();
        app.runFor(300);
        assertTrue(AppHarness.topDialog() instanceof DcLimitsTipsDailog);
        assertEquals(server.ageContent, ((TextView) app.find("dialog_message")).getText().toString());
        assertEquals(app.str("ts_kind_tips"), ((TextView) app.find("tv_logo")).getText().toString());
        // While the tip is open the icon is not clickable, so a second tap cannot stack another
        // tip.
        assertFalse("no second tip while one is open", icon.isClickable());
        app.tap("sure");
        app.runFor(300);
        assertFalse(AppHarness.topDialog() instanceof DcLimitsTipsDailog);
        assertTrue(icon.isClickable());

        app.bridge().enterGame("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"serverId\":\"s1\",\"serverName\":\"S1\"}");
        // Gives the app a second after enterGame to remove the icon before the check below.
        app.runFor(1000);
        assertNull("health tip closed at enterGame", icon(game));
    }

    @Test
    public void settingsAnswerWithoutDataKeepsTheEarlierOnes() {
        AppHarness app = new AppHarness();
        GameServer server = AppHarness.server();
        server.ageCoordinateX = 31;
        app.launch();
        // Waits for the first settings answer to set the static JYSL_COORDINATE_X to 31. The check
        // below relies on that value staying in place.
        assertTrue(app.runUntil(() -> XBProxyConfig.JYSL_COORDINATE_X == 31, 5000));

        server.ageNoData = true;
        // With ageNoData set, the settings are asked for again and the answer carries no data.
        XBAgeAppropriateWindow.getInstance().sendInit();
        app.runFor(500);
        // Still 31, so the answer without data did not overwrite the earlier coordinate.
        assertEquals(31, XBProxyConfig.JYSL_COORDINATE_X);
    }

    /**
     * Returns the first NetImageView among the direct children, or null if there is none; a
     * NetImageView nested deeper is not found.
     */
    private static NetImageView icon(ViewGroup game) {
        for (int i = 0; i < game.getChildCount(); i++) {
            View child = game.getChildAt(i);
            if (child instanceof NetImageView) {
                return (NetImageView) child;
            }
        }
        return null;
    }
}
