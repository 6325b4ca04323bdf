package com.elderex.app.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.elderex.app.R;
import com.elderex.app.ui.bootup.BootUpActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles pushed intents on the IntentService worker thread, one at a time, so blocking here does
 * not stall the UI.
 */
public class GCMIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "elderex_messages";
    private NotificationManager notificationManager;
    public static final String TAG = "GCM Demo";

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips all handling, but the wake lock is still released below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type, ignoring any message
             * types that are not handled here.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Error and deleted types post the raw bundle text rather than a "message" extra.
                showNotification("Send error: " + extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                showNotification("Deleted messages on server: "
                        + extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                // This loop represents the service doing some work.
                for (int i = 0; i < 5; i++) {
                    // Sleeps five times for 5000 ms each, so every data message waits about 25
                    // seconds before its notification appears.
                    Log.i(TAG, "Working... " + (i + 1) + "/5" + " @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

                // May be null when the payload has no "message" key; the notification then has no
                // text.
                String userMsg = extras.getString("message");
                Log.i(TAG, "userMsg: " + userMsg);

                // Post notification of received message.
                showNotification(userMsg);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void showNotification(String msg) {
        // Every notification reuses NOTIFICATION_ID, so a newer one replaces the one already
        // shown.
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "eldeRex", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Request code 0 reuses any matching PendingIntent, so taps always open the boot-up
        // (launch dispatch) activity; the system requires the immutable flag.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, BootUpActivity.class), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ak_launcher)
                    .setContentTitle("eldeRex")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }
}
