/*
 * Handles Firebase Cloud Messaging callbacks. For each incoming message it asynchronously fetches
 * and logs the current registration token, logs the sender and any data payload, and turns a
 * notification payload with a non-null body into a local system notification. On a token refresh
 * it logs the token and hands it to sendRegistrationToServer. sendNotification depends on the
 * SDK's current activity from WDSdk: when there is none, nothing is posted; when there is one,
 * tapping the notification relaunches that activity's class.
 */
package com.quasarel.xb.platform.java;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quasarel.proxy.openapi.WDSdk;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.utils.DcLogUtil;

public class XBFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        DcLogUtil.d("XBFirebaseMessagingService：onMessageReceived start. ");

        // The token fetch is asynchronous, so its listener can run after onMessageReceived has
        // returned. Its logging is not ordered with the payload handling below.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            DcLogUtil.d("Fetching FCM registration token failed", String.valueOf(task.getException()));
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        DcLogUtil.d("XBFirebaseMessagingService：onMessageReceived start. token: " + token);
                        // The token is formatted through the string resource named
                        // "msg_token_fmt", which is resolved against WDSdk's current activity.
                        DcLogUtil.d(getString(ResourcesUtil.getStringId(WDSdk.getInstance().getActivity(), "msg_token_fmt"), token));

                    }
                });

        DcLogUtil.d("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            DcLogUtil.d( "Message data payload: " + remoteMessage.getData());

            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            DcLogUtil.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            String messageBody = remoteMessage.getNotification().getBody();

            // The body is checked again, so a notification payload with a null body posts nothing.
            if (remoteMessage.getNotification().getBody() != null) {
                sendNotification(messageBody);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        DcLogUtil.d("XBFirebaseMessagingService：onNewToken start. ");
        DcLogUtil.d("Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        DcLogUtil.d("Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        DcLogUtil.d("XBFirebaseMessagingService：sendRegistrationToServer start. ");
    }

    private void sendNotification(String messageBody) {
        DcLogUtil.d("XBFirebaseMessagingService：sendNotification start. ");
        Activity activity = WDSdk.getInstance().getActivity();
        // With no current SDK activity there is no class for the launch intent to target, so the
        // message is dropped without a notification.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(this, activity.getClass());
        // With CLEAR_TOP, an existing instance of that activity in the task is brought forward and
        // the activities above it are closed, rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with no extras gives every notification the same PendingIntent.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        // The same channel id feeds both the builder and the channel created below. On Oreo and
        // later, a notification whose channel does not exist is not shown.
        String channelId = getString(ResourcesUtil.getStringId(activity, "xb_default_notification_channel_id" ));
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(ResourcesUtil.getDrawableId(activity, "icon"))
                        .setContentTitle(getString(ResourcesUtil.getStringId(activity, "xb_fcm_message")))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
