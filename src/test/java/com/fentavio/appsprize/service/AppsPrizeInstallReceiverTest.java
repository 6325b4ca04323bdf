/*
 * Sends AppsPrizeInstallReceiver a broadcast with an unrelated action, then the block broadcast
 * made by blockApps. It then checks that only the packages from the block broadcast end up in the
 * SDK's stored set of blocked packages.
 */
package com.fentavio.appsprize.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fentavio.appsprize.data.AppsPrizeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AppsPrizeInstallReceiverTest {

	@Test
	public void blockBroadcastReachesTheManifestReceiverAndOnlyThatActionCounts() {
		Context context = RuntimeEnvironment.getApplication();
		Intent other = new Intent("com.fentavio.appsprize.OTHER");
		other.putStringArrayListExtra("package_names", new ArrayList<>(Arrays.asList("com.x.skip")));
		// "com.x.skip" is missing from the set asserted below, which shows that this action adds
		// nothing.
		new AppsPrizeInstallReceiver().onReceive(context, other);

		AppsPrizeInstallReceiver.blockApps(context, context.getPackageName(), Arrays.asList("com.x.game", "com.y.game"));
		// The broadcast is delivered through the main looper, so it has to be idled before storage
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new HashSet<>(Arrays.asList("com.x.game", "com.y.game")),
				AppsPrizeSdk.holder.get(context).appStorage().blockedPackages());
	}
}
