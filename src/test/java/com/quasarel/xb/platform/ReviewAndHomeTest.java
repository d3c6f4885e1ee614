package com.quasarel.xb.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.navercorp.nng.android.sdk.NNGLink;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: the game page asks for the in-app review (result 31) and opens the Naver game home.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewAndHomeTest {

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void pageRunsTheReviewFlowAndOpensTheNaverHome() throws Exception {
        AppHarness app = new AppHarness();
        app.launch();

        app.bridge().googleReview();
        assertTrue(app.await(31).getBoolean("isReview"));
        assertEquals(1, ReviewManagerFactory.launchCount);
        // a review sheet that fails to launch: the app carries on, with no second 31
        ReviewManagerFactory.launchFails = true;
        app.bridge().googleReview();
        app.runFor(300);
        assertEquals(1, AppHarness.count(31));
        ReviewManagerFactory.launchFails = false;

        app.bridge().startHome();
        app.runFor(100);
        assertTrue(NNGLink.getCalls().contains("initModule:test_naver_lounge:test_naver_game_client_id"));
        assertTrue(NNGLink.getCalls().contains("startHome"));

        // review switched off in the settings: no review sheet, no second 31
        AppHarness.setting("IS_OPEN_GOOGLE_REVIEW", "false");
        app.bridge().googleReview();
        app.runFor(300);
        assertEquals(1, ReviewManagerFactory.launchCount);
        assertEquals(1, AppHarness.count(31));
    }
}
