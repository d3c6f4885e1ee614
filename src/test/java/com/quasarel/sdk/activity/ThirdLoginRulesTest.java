package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.login.LoginManager;
import com.garrenex.web.AppHarness;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.stub.server.GameServer;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.platform.HuaweiLoginPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 5's branches: a cancelled Facebook sign-in, the first third-party login of a new account
 * saving its card, the Facebook re-login from the cached ids (fbLoginByServer), 1001 (cancelled
 * account) sending the player back to the first login page, Google's failed sign-ins (a network
 * error after its retries, a saved password, no account) reaching the page as 4, Google on a
 * recreated activity, a cancelled Huawei sign-in page reaching the login listener, and the Facebook
 * access-token request with no one logged in (-1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdLoginRulesTest {

    @After
    public void tearDown() {
        LoginManager.cancelLogin = false;
        Identity.signInStatus = 0;
        Identity.savedPassword = false;
        Identity.noAccount = false;
        AccountAuthService.silentSignInFailure = 0;
        AccountAuthService.signInFailure = 0;
        AppHarness.stopServer();
    }

    private static String login(AppHarness app, String button, boolean google) throws Exception {
        LoginKit.tapProvider(app, button, google);
        return app.await(3).getString("uid");
    }

    private static void logout(AppHarness app) {
        app.bridge().logout();
        assertTrue(app.runUntil(() -> app.find("xb_quick_login_btn") != null, 10000));
    }

    @Test
    public void thirdLoginBranches() throws Exception {
        GameServer server = AppHarness.server();
        server.isPop = 0;
        AppHarness app = new AppHarness();
        app.launch();
        app.firstLoginPage();

        // No one logged in to Facebook: the access-token request answers -1.
        int[] fbToken = {0};
        FBOpenApi.getInstance().FBcurrentAccessToken("", (code, info) -> fbToken[0] = code);
        app.runFor(100);
        assertEquals(-1, fbToken[0]);

        String googleUid = login(app, "xb_google_login_btn", true);
        logout(app);
        // Google's sheet fails with a network error: three retries, then one failure (4) to the page.
        Identity.signInStatus = CommonStatusCodes.NETWORK_ERROR;
        LoginKit.tapProvider(app, "xb_google_login_btn", true);
        for (int retry = 0; retry < 3; retry++) {
            app.runFor(300);
            assertFalse(app.has(4));
            LoginKit.finishGoogleSignIn(app);
        }
        app.runFor(300);
        assertEquals(1, AppHarness.count(4));
        Identity.signInStatus = 0;
        // A saved password (no ID token), and a device with no Google account, fail the same way.
        Identity.savedPassword = true;
        LoginKit.tapProvider(app, "xb_google_login_btn", true);
        app.runFor(300);
        assertEquals(1, AppHarness.count(4));
        Identity.savedPassword = false;
        Identity.noAccount = true;
        LoginKit.clearResults();
        app.tap("xb_google_login_btn");
        app.runFor(300);
        assertEquals(1, AppHarness.count(4));
        Identity.noAccount = false;

        // Huawei's sign-in page cancelled: the login listener hears of it.
        int[] huawei = {0};
        AccountAuthService.silentSignInFailure = 2001;
        AccountAuthService.signInFailure = 2012;
        HuaweiLoginPlatform.getInstance().huaweiLogin(new HuaweiInterface.HuaweiLoginListener() {
            public void loginResult(int code, String msg) {
                huawei[0] = code;
            }

            public void logoutResult(int code, String message) {
            }
        });
        ShadowActivity.IntentForResult page = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).callOnActivityResult(page.requestCode, Activity.RESULT_CANCELED, page.intent);
        assertEquals(2012, huawei[0]);
        // 1001: the cancelled dialog; after OK the first login page shows and no login is given.
        server.getAccount(googleUid).cancelled = true;
        LoginKit.tapProvider(app, "xb_google_login_btn", true);
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof TipsAlertDailog, 10000));
        AppHarness.shoot("job5-google-cancelled");
        app.tap("ts_tips_btn");
        assertNotNull(app.find("xb_quick_login_btn"));
        assertFalse(app.has(3));

        LoginManager.cancelLogin = true;
        app.tap("ts_ll_bottom_facebook");
        assertEquals(app.str("ts_fbloginfail"), LoginKit.toast());
        LoginManager.cancelLogin = false;

        // A new account: its card is saved (the Google account's was the first) and the player told so.
        String fbUid = login(app, "ts_ll_bottom_facebook", false);
        assertEquals(2, LoginKit.pictures(app));
        assertEquals(app.str("ts_quick_reg_toast"), LoginKit.toast());

        // Next start with an expired sdk_token: the first login page; Facebook now logs the same
        // account in from the cached ids through the server alone (fbLoginByServer).
        server.getAccount(fbUid).sdkToken = "expired-token";
        app.controller.pause().stop().destroy();
        LoginKit.clearResults();
        AppHarness next = new AppHarness();
        next.launch();
        next.firstLoginPage();
        int fbSdkLogins = server.getFbLogs().size();
        assertEquals(fbUid, login(next, "ts_ll_bottom_facebook", false));
        assertEquals("the Facebook SDK was not asked", fbSdkLogins, server.getFbLogs().size());
        // Google signs in over the new activity too.
        logout(next);
        server.getAccount(googleUid).cancelled = false;
        assertEquals(googleUid, login(next, "xb_google_login_btn", true));
    }
}
