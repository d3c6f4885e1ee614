package com.quasarel.xb.dialog;

import static com.garrenex.web.AppHarness.ball;
import static com.quasarel.xb.dialog.WebTestSupport.ageWindow;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 14 and 17: the float ball and the floating age window go with a destroyed activity and come
 * back on the next one. A class of its own, since the login screens stay bound to the first
 * activity of a run.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowRecreateTest {

    @After
    public void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void floatWindowsComeBackOnARecreatedActivity() {
        AppHarness app = new AppHarness();
        AppHarness.server().isPop = 0;
        AppHarness.server().ageInGameShow = "1";
        app.launch();
        app.guestLogin();
        app.runFor(500);
        assertNotNull(ball());
        assertNotNull(ageWindow());

        app.controller.pause().stop().destroy();
        app.runFor(100);
        assertNull("the ball goes with its activity", ball());
        assertNull("so does the age window", ageWindow());
        AppHarness next = new AppHarness();
        next.launch();
        int before = AppHarness.results().size();
        next.bridge().login();
        next.awaitNew(3, before);
        assertTrue(next.runUntil(() -> ball() != null && ball().getContext() == next.activity, 5000));
        assertTrue(ageWindow() != null && ageWindow().getContext() == next.activity);
        next.openUserCentre();
        next.controller.pause().stop().destroy();
    }
}
