package com.quasarel.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.garrenex.web.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 27 with the SDK channel (WwtUser): the start asks for the notification permission (API 33
 * and up), and the page's requestOpenPermissions does nothing in this channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @After
    public void stopServer() {
        AppHarness.stopServer();
    }

    @Test
    public void startAsksForNotificationsAndThePagesSettingsRequestDoesNothing() {
        AppHarness app = new AppHarness();
        app.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(1000001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        shadowOf(app.activity).getNextStartedActivity(); // the system's permission screen

        int windows = AppHarness.windows().size();
        app.bridge().requestOpenPermissions(5);
        app.runFor(500);
        assertEquals(windows, AppHarness.windows().size());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }
}
