// Stand-in for the Unity Ads SDK (com.unity3d.ads, not served by Maven Central): no ad network is reached, so no
// placement is ever ready; showing one reports a show error to the listeners and nothing plays or is rewarded.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
		NOT_INITIALIZED, SHOW_ERROR
	}

	private static final List<IUnityAdsListener> listeners = new ArrayList<>();
	private static boolean initialized;

	private UnityAds() {
	}

	/**
	 * Ignores gameId and testMode, which the real SDK initializes with.
	 */
	public static void initialize(Activity activity, String gameId, boolean testMode) {
		initialized = true;
	}

	public static void addListener(IUnityAdsListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static boolean isReady(String placementId) {
		return false;
	}

	public static void show(Activity activity, String placementId) {
		UnityAdsError error = initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED;
		for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
			listener.onUnityAdsError(error, "No ad available for placement " + placementId);
		}
	}
}
