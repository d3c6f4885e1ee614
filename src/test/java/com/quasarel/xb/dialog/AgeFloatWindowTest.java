/*
 * With the server's inGameShow set to "1", a guest login shows the floating age window folded: 40
 * dp wide, with its text gone. One touch tap unfolds it to 180 dp and shows the server's
 * ageContent text, and a second tap folds it again. The widths are compared against H5LoginTest.dp
 * for the same activity.
 */
package com.quasarel.xb.dialog;

import static com.quasarel.xb.dialog.WebTestSupport.ageWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.garrenex.web.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17, inGameShow other than "0" outside isBanShuPkg: login shows the floating age window folded to
 * its icon; a tap unfolds it with the server's text, another folds it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeFloatWindowTest {

    @After
    public void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void floatingAgeWindowFoldsAndUnfolds() {
        AppHarness app = new AppHarness();
        // The server settings are set after the harness is built but before launch, so the app
        // reads them at start.
        AppHarness.server().isPop = 0;
        AppHarness.server().ageInGameShow = "1";
        app.launch();
        app.guestLogin();
        // Gives the window time to appear after login before ageWindow() looks for it.
        app.runFor(500);
        View age = ageWindow();
        assertNotNull("age window after login", age);
        TextView text = age.findViewById(AppHarness.id(app.activity, "tv_age_floatview"));
        // Folded state: the layout width equals 40 dp as H5LoginTest.dp converts it, and the text
        // view is gone.
        assertEquals(H5LoginTest.dp(app, 40), age.getLayoutParams().width);
        assertEquals(View.GONE, text.getVisibility());

        app.touchTap(age);
        assertEquals(H5LoginTest.dp(app, 180), age.getLayoutParams().width);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(AppHarness.server().ageContent, text.getText().toString());

        // A second tap restores the folded width and hides the text, so the tap toggles both ways.
        app.touchTap(age);
        assertEquals(H5LoginTest.dp(app, 40), age.getLayoutParams().width);
        assertEquals(View.GONE, text.getVisibility());
    }
}
