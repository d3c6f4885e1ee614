/*
 * The server's language list reaches the page as result 39, and the language the page reports is
 * kept in WWTProxyConfig and in a settings file. That language is then used for the login screen's
 * locale and in the requests that follow. With no languages at all, result 39 is sent without
 * data.
 */
package com.quasarel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrenex.web.AppHarness;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.openapi.WDSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Job 20: the game asks which languages it supports (result 39, from the activation's
 * languageConf) and tells the SDK the language it shows, which the SDK keeps and uses afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void stopServer() {
        AppHarness.stopServer();
    }

    @Test
    public void pageGetsServerLanguagesAndItsLanguageIsKeptAndUsed() throws Exception {
        AppHarness app = new AppHarness();
        // Set before launch, so that the activation answer carries all three languages.
        AppHarness.server().languages = new String[]{"en", "ko", "th"};
        app.launch();

        app.bridge().gameSupportLanguages();
        JSONObject languages = app.await(39);
        assertEquals("[\"en\",\"ko\",\"th\"]", languages.getString("languageConf"));

        app.bridge().onGameLanguage("ko");
        app.runFor(200);
        assertEquals("ko", WWTProxyConfig.GAME_LANGUAGE);
        // The language is also written to XBGameLanguage.cfg, so it is kept beyond this process's
        // memory.
        assertEquals("ko", AppUtil.getInstance(app.activity)
                .getDataFromFile("XBGameLanguage.cfg", "XBGameLanguage", ""));

        // Afterwards the SDK's login screen is shown in it and requests carry it.
        app.bridge().login();
        // Waits for the first event log that the login sends, since the locale and request checks
        // depend on it.
        app.runUntil(() -> !AppHarness.server().getEventLogs().isEmpty(), 5000);
        assertEquals("ko", app.activity.getResources().getConfiguration().locale.getLanguage());
        List<Map<String, String>> logs = AppHarness.server().getEventLogs();
        // The last log is the most recent request, made after the language was set.
        assertEquals(logs.toString(), "ko", logs.get(logs.size() - 1).get("language"));
    }

    @Test
    public void noLanguagesFromTheServerGiveResult39WithoutData() {
        // An array because the lambda cannot assign local variables; index 0 holds the code and
        // index 1 the data.
        Object[] result = new Object[2];
        WDSdk.getInstance().setResultCallback((code, data) -> {
            result[0] = code;
            result[1] = data;
        });
        for (String none : new String[]{"", "[]"}) {
            // Reset on each pass, so a callback that never fires fails the check instead of
            // passing on the previous value.
            result[0] = null;
            // Both the empty string and "[]" must count as no languages.
            WWTProxyConfig.GAME_LANGUAGES = none;
            WWTSDK.getInstance().gameSupportLanguages();
            assertEquals(39, result[0]);
            assertNull(result[1]);
        }
    }
}
