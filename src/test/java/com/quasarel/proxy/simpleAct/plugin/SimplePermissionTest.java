/*
 * Switches the channel to simpleUserPlugin through the USER_PLUGIN setting, launches, and calls
 * requestOpenPermissions(7) twice. The first time it taps the dialog's positive button and checks
 * that the app's details settings were started for result with code 7. The second time it taps the
 * negative button and checks that the activity finishes. The original setting is saved in plugin
 * so that restore can put it back after the test.
 */
package com.quasarel.proxy.simpleAct.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.garrenex.web.AppHarness;
import com.quasarel.util.base.PlatformConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 27 with the simple channel: the page's requestOpenPermissions shows the permission-settings
 * dialog; its positive button opens this app's system settings for the caller's request code,
 * and its negative button closes the game's activity, as the channel says.
 */
@RunWith(RobolectricTestRunner.class)
public class SimplePermissionTest {

    private static final String USER_PLUGIN = "USER_PLUGIN";
    private String plugin;

    @After
    public void restore() throws Exception {
        // plugin stays null if the test failed before saving it, and then nothing is written back.
        if (plugin != null) {
            AppHarness.setting(USER_PLUGIN, plugin);
        }
        AppHarness.stopServer();
    }

    @Test
    public void settingsDialogOpensAppSettingsOrClosesTheGame() throws Exception {
        // The setting outlives this test, so its current value is saved before it is overridden.
        plugin = PlatformConfig.getInstance().getData(USER_PLUGIN, "");
        AppHarness.setting(USER_PLUGIN, simpleUserPlugin.class.getName());
        AppHarness app = new AppHarness();
        app.launch();

        app.bridge().requestOpenPermissions(7);
        app.runFor(300);
        AlertDialog dialog = (AlertDialog) AppHarness.topDialog();
        // The message is matched on a text fragment rather than on its full wording.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("权限"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.runFor(200);
        // The settings screen must be started for result, and its request code is the one the page
        // passed.
        ShadowActivity.IntentForResult settings = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(7, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The intent's data is a package: URI, so the settings screen opens for this app and not
        // for another one.
        assertEquals("package:" + app.activity.getPackageName(), settings.intent.getDataString());
        // The positive button dismisses the dialog but leaves the game running.
        assertFalse(dialog.isShowing());
        assertFalse(app.activity.isFinishing());

        // A new request shows a fresh dialog, so topDialog returns that dialog and not the one
        // dismissed above.
        app.bridge().requestOpenPermissions(7);
        app.runFor(300);
        ((AlertDialog) AppHarness.topDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.runFor(200);
        // The negative button finishes the game's activity.
        assertTrue(app.activity.isFinishing());
    }
}
