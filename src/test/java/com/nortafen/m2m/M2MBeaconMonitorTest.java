/*
 * Exercises M2MBeaconMonitor start-up under Robolectric, with and without the fine-location
 * permission, by counting the listener's calls. With the permission granted, startM2MService
 * returns true and calls onStartM2MService once. Ranging then stays off and engagement is not
 * ready, since no beacon or location is found, and stopService marks the service stopped. Without
 * the permission, start returns false, and a denied permission result sends the listener an error
 * with code -12.
 */
package com.nortafen.m2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.nortafen.m2m.internal.beaconservice.BeaconService;
import com.nortafen.m2m.internal.geofence.LocationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M2MBeaconMonitorTest {
	/**
	 * A well-formed UUID, while initApplication throws RuntimeException for "not-a-uuid".
	 */
	static final String APP_UUID = "0f8fad5b-d9cb-469f-a165-70867728950e";

	/**
	 * Counts how many times the start is reported and keeps every error object it receives.
	 */
	static class Listener implements M2MListenerInterface {
		int starts;
		final List<JSONObject> errors = new ArrayList<>();

		@Override
		public void onStartM2MService() {
			starts++;
		}

		@Override
		public void onError(JSONObject error) {
			errors.add(error);
		}
	}

	@Test
	public void startsAndFindsNoBeaconsOrLocation() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted on the shadow application so the permission check in startM2MService passes.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Listener listener = new Listener();
		M2MBeaconMonitor.initApplication(app, APP_UUID, listener);

		assertTrue(M2MBeaconMonitor.startM2MService(listener));
		assertEquals(1, listener.starts);
		assertTrue(listener.errors.isEmpty());
		assertFalse(BeaconService.serviceState.isRanging(app));
		assertTrue(BeaconService.serviceState.getIBeaconRanged().isEmpty());
		assertNull(LocationManager.singleton(app).lastUserLocation());
		assertFalse(M2MBeaconMonitor.isEngagementReady());

		M2MBeaconMonitor.stopService(app);
		assertFalse(M2MBeaconMonitor.isServiceStarted());
	}

	@Test
	public void withoutLocationPermissionItDoesNotStartAndReportsTheDenial() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only the two-argument overload is used for the bad string, and it throws before the
		// listener is set up.
		assertThrows(RuntimeException.class, () -> M2MBeaconMonitor.initApplication(app, "not-a-uuid"));
		Listener listener = new Listener();
		M2MBeaconMonitor.initApplication(app, APP_UUID, listener);

		assertFalse(M2MBeaconMonitor.startM2MService(listener));
		// The denied result returns false, and the listener's first error holds -12 under "error",
		// "error_code", while onStartM2MService is never called.
		assertFalse(M2MBeaconMonitor.onRequestPermissionResult(107,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED}));
		assertEquals(0, listener.starts);
		assertEquals(-12, listener.errors.get(0).getJSONObject("error").getInt("error_code"));
	}
}
