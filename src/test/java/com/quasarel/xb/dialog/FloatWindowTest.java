/*
 * Runs a guest login against the stub GameServer and checks the user-centre page that the float
 * ball opens. The page URL must carry the game, account and language parameters. A nickname and
 * e-mail with reserved characters must reach the page whole. Calling switchAccount from the page's
 * bridge must reload the game page, remove the web view and the ball, and bring back the
 * first-login screen.
 */
package com.quasarel.xb.dialog;

import static com.garrenex.web.AppHarness.ball;
import static com.quasarel.xb.dialog.WebTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 14: the float ball after login opens the user centre (W2) built from the user; switch account logs out. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @After
    public void stop() {
        // @After runs even when an assertion fails, so the stub server is stopped either way.
        AppHarness.stopServer();
    }

    @Test
    public void ballOpensUserCentreAndSwitchAccountLogsOut() {
        AppHarness app = new AppHarness();
        GameServer server = AppHarness.server();
        // This is set before launch(), so the server already holds the value when the app first
        // reaches it.
        server.isPop = 0;
        app.launch();
        app.guestLogin();
        app.runFor(500);
        // The language is set after login, yet the URL must say "ko", so the page reads the
        // language when it opens rather than at login.
        app.bridge().onGameLanguage("ko");
        app.runFor(300);
        assertNotNull("float ball after login", ball());

        app.openUserCentre();
        String url = shadowOf(app.webView("wwddpluginwp_pay_webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.sdkhost.example/hw-sdk-2.0/?"));
        // query() does not decode, so each value is compared exactly as the code put it into the
        // URL.
        Map<String, String> q = query(url);
        // The expected values come from the server's own record of the uid given in the last
        // result 3.
        GameServer.Account account = server.getAccount(app.last(3).optString("uid"));
        assertEquals("1001", q.get("gameid"));
        assertEquals(account.uid, q.get("uid"));
        // Only the afid_ prefix of uuid is fixed, so only the prefix is checked.
        assertTrue(q.get("uuid").startsWith("afid_"));
        assertEquals("1", q.get("partnerId"));
        assertEquals("100001", q.get("partnerType"));
        assertEquals("ko", q.get("language"));
        assertEquals(account.username, q.get("nickName"));
        assertEquals(account.token, q.get("token"));
        assertEquals(account.sdkToken, q.get("sdk_token"));

        // A nickname and e-mail with reserved characters reach the page whole.
        app.floatJs().closeWindow();
        UserData user = WWTProxyConfig.getInstance().getUserData();
        // The uid, session and tokens are kept, and only the nickname and e-mail change.
        // Unencoded, the & in "Kim & Lee" would split the query, and the + in the e-mail would
        // read back as a space.
        WWTProxyConfig.getInstance().setUserData(new UserData(user.getUid(), null, "Kim & Lee", null, null,
                user.getSessionid(), user.getSdkToken(), null, "kim+lee@mail.example", null, null, user.getAccountType(), null, false));
        app.openUserCentre();
        // Uri.getQueryParameter decodes values, so equal strings prove the page URL encoded them.
        Uri page = Uri.parse(shadowOf(app.webView("wwddpluginwp_pay_webview")).getLastLoadedUrl());
        assertEquals("Kim & Lee", page.getQueryParameter("nickName"));
        assertEquals("kim+lee@mail.example", page.getQueryParameter("email"));
        assertEquals(account.token, page.getQueryParameter("token"));

        // The count is taken before the switch, so the reload can be checked as exactly one more
        // page load.
        int pageLoads = AppHarness.pageLoads();
        app.floatJs().switchAccount();
        // This waits at most 10000 ms for the reload before the count is asserted.
        app.runUntil(() -> AppHarness.pageLoads() > pageLoads, 10000);
        assertEquals("result 7 reloads the game page", pageLoads + 1, AppHarness.pageLoads());
        assertNull(app.webView("wwddpluginwp_pay_webview"));
        assertNull("the ball goes with the user", ball());
        assertTrue(app.runUntil(() -> AppHarness.topDialog() instanceof XBFirstLoginActivity, 5000));
    }
}
