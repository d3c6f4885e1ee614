/*
 * Starts the game, then feeds RemoteMessage objects straight into XBFirebaseMessagingService. A
 * data-only message posts nothing. A message with a body posts one notification titled by the
 * xb_fcm_message string, using the app icon and the default channel id. A new token is seen only
 * through the "Refreshed token" log line.
 */
package com.quasarel.xb.platform.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garrenex.web.AppHarness;
import com.google.firebase.messaging.RemoteMessage;
import com.tj.xxmx.gp.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/**
 * Job 24: a push message with a notification body becomes a notification of the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @AfterClass
    public static void stop() {
        // @AfterClass stops the server once, after the class's only test.
        AppHarness.stopServer();
    }

    @Test
    public void messageShowsNotificationAndNewTokenIsHandedOn() {
        AppHarness app = new AppHarness();
        app.launch();
        // Robolectric creates and sets up the service, so its callbacks can be called directly.
        XBFirebaseMessagingService service = Robolectric.setupService(XBFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE));

        // a data-only message shows nothing
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("gift", "1"), null));
        // A notification count of zero shows the data-only message posted nothing.
        assertEquals(0, notifications.size());

        // The second argument is the notification body; the data map is the same as before.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("gift", "1"), "Your gift is ready"));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        // The title comes from a string resource, not from the message.
        assertEquals(app.activity.getString(R.string.xb_fcm_message), shadowOf(n).getContentTitle().toString());
        assertEquals("Your gift is ready", shadowOf(n).getContentText().toString());
        // The small icon must be the app's icon drawable.
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertEquals(app.activity.getString(R.string.xb_default_notification_channel_id), n.getChannelId());

        // a new token goes on to sendRegistrationToServer
        service.onNewToken("fcm-new-token");
        // The token's handling is seen only through this exact log line.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Refreshed token: fcm-new-token")));
    }
}
