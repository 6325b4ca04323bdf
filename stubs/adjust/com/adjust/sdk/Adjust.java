// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served by Maven Central): no attribution service is reached; the
// config it is started with and the events it is given are kept locally, as is whether the app is in front.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
	static AdjustConfig config;
	static final List<AdjustEvent> trackedEvents = new ArrayList<>();
	static boolean resumed;

	private Adjust() {
	}

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
	}

	public static void trackEvent(AdjustEvent event) {
		trackedEvents.add(event);
	}

	public static void onResume() {
		resumed = true;
	}

	public static void onPause() {
		resumed = false;
	}
}
