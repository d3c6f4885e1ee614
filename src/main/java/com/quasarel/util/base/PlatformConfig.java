package com.quasarel.util.base;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK settings: the key=value file wwt_config.properties in the application's assets. It is
 * read on the first getInstance(); getData returns the stored text or the caller's default.
 */
public class PlatformConfig {

    private static final String CONFIG_FILE = "wwt_config.properties";

    private static PlatformConfig instance;

    private final Properties data = new Properties();

    private PlatformConfig() {
    }

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
            instance.load(currentApplication());
        }
        return instance;
    }

    public String getData(String key, String defaultValue) {
        return data.getProperty(key, defaultValue);
    }

    /**
     * Replaces one value in the loaded settings (tests use it to switch a setting).
     */
    void put(String key, String value) {
        data.setProperty(key, value);
    }

    private void load(Context context) {
        if (context == null) {
            WWTLogUtil.e("PlatformConfig: no application, " + CONFIG_FILE + " not loaded");
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            WWTLogUtil.e("PlatformConfig: " + CONFIG_FILE + " not loaded: " + e);
        }
    }

    /**
     * getInstance() takes no Context, and the settings are read before WDSdk.init has an activity
     * (WWTProxyConfig.Ts_LOADVIEW_STYLE), so the running Application is asked for directly.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
