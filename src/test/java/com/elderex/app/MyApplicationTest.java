package com.elderex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elderex.app.sdk.InMarketUtil;
import com.elderex.app.sdk.OneSignalUtil;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.branch.referral.Branch;
import me.kiip.sdk.Kiip;

/**
 * The launch: the manifest's Application starts the SDKs, with no user signed in yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void launchStartsTheSdkUtils() {
		// Robolectric creates the Application named in the manifest, so this cast relies on that
		// being MyApplication.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());

		// Two calls give the same instance: the automatic instance is created once and reused.
		assertSame(Branch.getAutoInstance(app), Branch.getAutoInstance(app));
		assertNotNull(Kiip.getInstance());
		assertTrue(M2MBeaconMonitor.isServiceInitialized());
		assertNotNull(BuzzAdBenefit.getInstance());
		// Robolectric grants no runtime permissions unless a test does, so location reads as not
		// permitted.
		assertFalse(InMarketUtil.checkIsLocationPermitted(app));
		// no push service reaches this device, so it has no push token
		assertNull(OneSignalUtil.getGoogleRegId());
	}
}
