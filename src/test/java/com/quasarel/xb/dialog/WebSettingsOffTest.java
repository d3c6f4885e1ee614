/*
 * Turns off three web-layer switches on the stub server before launch. With review at 1 the game
 * loads review.html and no float ball appears. With isShowSdkAge at 0 neither the age window nor a
 * NetImageView age icon appears in the game layout. With an empty webStoreUrl, openStore only
 * toasts and opens no web dialog.
 */
package com.quasarel.xb.dialog;

import static com.quasarel.xb.dialog.WebTestSupport.ageWindow;
import static com.garrenex.web.AppHarness.ball;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.dialog.view.NetImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The server's switches that turn the web layer off: review 1 (no float ball), no webStoreUrl (openStore
 * only toasts) and isShowSdkAge 0 (no age tip).
 */
@RunWith(RobolectricTestRunner.class)
public class WebSettingsOffTest {

    @After
    public void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void reviewNoStoreUrlAndNoAgeTip() {
        AppHarness app = new AppHarness();
        GameServer server = AppHarness.server();
        server.isPop = 0;
        server.review = 1;
        // An empty string, not a missing value, is enough to stop the store from opening.
        server.webStoreUrl = "";
        server.ageShowSdkAge = 0;
        app.launch();
        // The page URL is passed as the message, so a failure shows where the game actually went.
        assertTrue(app.pageUrl(), app.pageUrl().startsWith(server.baseUrl() + "/game/review.html"));
        app.guestLogin();
        app.runFor(500);

        assertNull("no float ball in review", ball());
        assertNull("no age window", ageWindow());
        // This is the first child of the content root, the game's own layout, where an age icon
        // would be added.
        ViewGroup game = (ViewGroup) ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < game.getChildCount(); i++) {
            assertFalse("no age icon", game.getChildAt(i) instanceof NetImageView);
        }

        app.bridge().openStore();
        app.runFor(300);
        // The toast text is compared exactly as the code shows it.
        assertEquals("WEB_STORE_URL is null.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHarness.topDialog() instanceof XBSdkWebViewDialog);
    }
}
