/*
 * Follows a push from broadcast to notification. The receiver's onReceive starts GCMIntentService
 * and takes a wake lock. The service is then built and its onHandleIntent run directly on the test
 * thread. The test checks the posted notification, its channel, the activity its tap opens, and
 * that the wake lock has been released. The push is of the deleted-messages type, and the content
 * text is checked only by its prefix.
 */
package com.elderex.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elderex.app.ui.bootup.BootUpActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void pushedMessagePostsANotificationThatOpensTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED);
		push.putExtra("message", "3 messages");

		// the push receiver hands the message to the service and keeps the device awake
		new GcmBroadcastReceiver().onReceive(app, push);
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), serviceIntent.getComponent().getClassName());
		// The lock taken by the receiver is still held here, before the service has run.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// create() does not deliver the intent, so onHandleIntent is called directly to do the
		// work synchronously.
		GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, serviceIntent).create().get();
		service.onHandleIntent(serviceIntent);

		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notificationManager).getNotification(GCMIntentService.NOTIFICATION_ID);
		assertTrue(shadowOf(notification).getContentText().toString().startsWith("Deleted messages on server: "));
		// since Android 8 a notification shows only in a channel of the app
		assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
		Intent tapIntent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BootUpActivity.class.getName(), tapIntent.getComponent().getClassName());
		// The service's work releases the lock taken in onReceive.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
