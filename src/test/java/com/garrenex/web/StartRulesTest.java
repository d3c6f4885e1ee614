/*
 * Checks the setup the start depends on: PlatformConfig lookups give the file's value or the
 * caller's default, and the WWTProxyConfig getters return the same values. It also checks that the
 * analytics list still reaches a real plugin past an entry naming no class, that the uuid sent
 * equals ANDROID_ID, and that getH5Url joins its parameters to the redirect or review URL.
 * Settings changed through set are written back after each test, so each test sees the file's
 * values.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.PlatformConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules the start rests on: the settings file and its defaults, the analytics plugin list, the
 * device id the requests send, and the game page URL the launcher builds from the activation answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /**
     * Value each key had before this test first changed it, restored after the test.
     */
    private final Map<String, String> changed = new HashMap<>();

    /**
     * Writes back every recorded value; a key absent from the file was recorded as "", the default
     * passed to getData, so it comes back as an empty value.
     */
    @After
    public void restoreSettings() throws Exception {
        for (Map.Entry<String, String> e : changed.entrySet()) {
            AppHarness.setting(e.getKey(), e.getValue());
        }
    }

    private void set(String key, String value) throws Exception {
        // putIfAbsent keeps only the value from before the first change: set("GAME_ID", "2002")
        // followed by set("GAME_ID", "3003") still restores "1001".
        changed.putIfAbsent(key, PlatformConfig.getInstance().getData(key, ""));
        AppHarness.setting(key, value);
    }

    @Test
    public void settingsGiveFileValuesOrTheCallersDefaultAndProxyGettersReadTheSame() throws Exception {
        PlatformConfig config = PlatformConfig.getInstance();
        assertEquals("1001", config.getData("GAME_ID", "x"));
        assertEquals("fallback", config.getData("NO_SUCH_KEY", "fallback"));
        // An empty value in the file is a value, not a missing key.
        assertEquals("", config.getData("PLATFORM", "fallback"));

        // A null default makes any key missing from the file compare as null on both sides.
        assertEquals(config.getData("GAME_SECRET_KEY", null), WWTProxyConfig.getSecretKey());
        assertEquals(config.getData("Ts_Partner", null), WWTProxyConfig.getPartnerId());
        assertEquals(config.getData("Ts_Partner_Type", null), WWTProxyConfig.getPartnerType());
        assertEquals(config.getData("AK_ADWORDS_ID", null), WWTProxyConfig.getAdwordsId());
        assertEquals("http://127.0.0.1:" + AppHarness.PORT, WWTProxyConfig.getHost(2));
        set("GAME_ID", "2002");
        // The getter must show the change made just above, so it reads the setting when it is
        // called.
        assertEquals("2002", WWTProxyConfig.getGameId());
    }

    @Test
    public void analyticsListSkipsANameThatIsNoPlugin() throws Exception {
        set("PLUGIN_DA",
                "com.example.NoSuchPlugin||com.quasarel.plugin.analysis.firebase.staPlugin");
        WwtStatistics.getInstance().init(RuntimeEnvironment.getApplication());
        WwtStatistics.getInstance().initStatisticsSDK(RuntimeEnvironment.getApplication());
        WwtStatistics.getInstance().setEvent("tutorial_begin");
        // Index 0 requires tutorial_begin to be the first event firebase logged in this test.
        assertEquals("tutorial_begin", FirebaseAnalytics.getLoggedEvents().get(0).name());
    }

    @Test
    public void deviceIdWithoutAnAppsFlyerIdStaysTheDeviceIdOfTheFirstRequest() throws Exception {
        set("PLUGIN_DA", "com.quasarel.plugin.analysis.firebase.staPlugin");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The start's activation request (no server here) is the first request: it sends the device id.
        Robolectric.buildActivity(TSActivityWeb.class).setup();
        // The uuid in a freshly built parameter set must match the id that the activation request
        // sent at start.
        assertEquals("a1b2c3d4e5f60718", WWTHttpUtil.jsonParam("", "0").getString("uuid"));
    }

    @Test
    public void pageUrlTakesTheReviewUrlWhenReviewAndJoinsAnExistingQueryWithAmpersand() throws Exception {
        // get() without setup() only creates the activity, so no activation overwrites the
        // WWTProxyConfig fields set by hand below.
        TSActivityWeb activity = Robolectric.buildActivity(TSActivityWeb.class).get();
        WWTProxyConfig.GAME_LANGUAGES = "[\"en\"]";
        WWTProxyConfig.redirectUrl = "http://game.example/index.html";
        WWTProxyConfig.reviewUrl = "http://game.example/review.html?v=2";

        WWTProxyConfig.review = 0;
        // The redirect URL has no query, so "?" joins the parameters; PLATFORM is still empty from
        // the file, so no platform parameter appears.
        assertTrue(activity.getH5Url(), activity.getH5Url().startsWith(
                "http://game.example/index.html?partner_type=100001&gameid=1001&languageConf=[\"en\"]&time="));

        WWTProxyConfig.review = 1;
        set("PLATFORM", "android");
        // The review URL already has "?v=2", so the parameters follow an "&", and platform=android
        // appears once PLATFORM is set.
        assertTrue(activity.getH5Url(), activity.getH5Url().startsWith("http://game.example/review.html?v=2"
                + "&partner_type=100001&gameid=1001&platform=android&languageConf=[\"en\"]&time="));
    }
}
