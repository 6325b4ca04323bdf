/*
 * Sends an install-referrer broadcast to the app's own package and checks the attribution UTMUtil
 * stores from it. The referrer is URL-encoded as one extra. The expected values map pid to source,
 * c to campaign, c and af_sub2 joined by an underscore to medium, and af_sub3 to publisher, with
 * the install counted as inorganic.
 */
package com.elderex.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elderex.app.util.UTMUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class MyReferrerCatcherTest {

	@Test
	public void installReferrerBroadcastStoresTheAttribution() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String referrer = URLEncoder.encode("af_tranid=t-1&pid=pub_7&c=Spring&af_sub2=banner&af_sub3=site9", "UTF-8");
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
		// setPackage limits delivery to this app's receivers.
		intent.setPackage(context.getPackageName());
		intent.putExtra("referrer", referrer);

		// the manifest receiver gets the broadcast
		context.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so it is idled before the stored
		// attribution is read.
		shadowOf(Looper.getMainLooper()).idle();

		UTMUtil.UTMInfo utmInfo = UTMUtil.getUTMInfo(context);
		assertEquals(UTMUtil.InstallType.INORGANIC, utmInfo.installType);
		assertEquals("pub_7", utmInfo.utmSource);
		assertEquals("Spring", utmInfo.utmCampaign);
		assertEquals("Spring_banner", utmInfo.utmMedium);
		assertEquals("site9", utmInfo.utmPublisher);
	}
}
