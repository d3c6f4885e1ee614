/*
 * Checks that the game page's openCustomerService and openStore open nothing before login. After a
 * guest login, customer service opens the shared W2 page with the user's query and a
 * #/customerService fragment. The back key shows a confirm dialog before the web dialog closes.
 * The store opens W2 with a #/store fragment that carries the server's store page.
 */
package com.quasarel.xb.dialog;

import static com.quasarel.xb.dialog.WebTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galdevia.sdk.plugin.ui.WapPayAlertDailog;
import com.garrenex.web.AppHarness;
import com.quasarel.stub.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Job 15: the page opens customer service (W2 #/customerService with the user's params) and the store
 * (W2 #/store with the server's webStoreUrl); nothing opens before login; the back key asks before closing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {

    /**
     * This is the prefix both pages share, up to and including the '?' before the query.
     */
    private static final String W2 = "https://h5.sdkhost.example/hw-sdk-2.0/?";

    @After
    public void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void customerServiceAndStore() {
        AppHarness app = new AppHarness();
        GameServer server = AppHarness.server();
        // This is set before launch() so the server holds it from the first request.
        server.isPop = 0;
        app.launch();
        app.bridge().openCustomerService();
        app.bridge().openStore();
        app.runFor(300);
        // Both calls were made before any user existed, so no dialog may be on top.
        assertNull("no user yet", AppHarness.topDialog());

        app.guestLogin();
        app.runFor(500);
        GameServer.Account account = server.getAccount(app.last(3).optString("uid"));
        app.bridge().openCustomerService();
        app.runFor(300);
        String url = loadedUrl(app);
        assertTrue(url, url.startsWith(W2) && url.endsWith("#/customerService"));
        Map<String, String> q = query(url);
        assertEquals("1001", q.get("gameid"));
        assertEquals(account.uid, q.get("uid"));
        assertEquals("1", q.get("partnerId"));
        assertEquals("100001", q.get("partnerType"));
        // No onGameLanguage call is made in this test, so "en" is the language the URL carries by
        // default.
        assertEquals("en", q.get("language"));
        assertEquals(account.token, q.get("token"));
        assertEquals(account.sdkToken, q.get("sdk_token"));

        // Back key: confirm first, then the dialog closes.
        AppHarness.topDialog().onBackPressed();
        app.runFor(300);
        // The first back press only raises the confirm dialog; the web view is still there.
        assertTrue(AppHarness.topDialog() instanceof WapPayAlertDailog);
        app.tap("sure");
        app.runFor(300);
        assertNull(app.webView("wwddpluginwp_pay_webview"));

        app.bridge().openStore();
        app.runFor(300);
        url = loadedUrl(app);
        assertTrue(url, url.startsWith(W2));
        // The store address follows the fragment as storeUrl, built from the server's base URL.
        assertTrue(url, url.endsWith("#/store?storeUrl=" + server.baseUrl() + "/game/store.html"));
        assertEquals(account.uid, query(url).get("uid"));
        assertEquals(account.token, query(url).get("token"));
    }

    private static String loadedUrl(AppHarness app) {
        // The dialog type is asserted first, so a wrong dialog fails here rather than as a missing
        // web view.
        assertTrue(AppHarness.topDialog() instanceof XBSdkWebViewDialog);
        return shadowOf(app.webView("wwddpluginwp_pay_webview")).getLastLoadedUrl();
    }
}
