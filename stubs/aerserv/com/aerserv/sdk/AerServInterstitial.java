// Stand-in for the AerServ ads SDK (com.aerserv.sdk, not served by Maven Central): an interstitial ad. With no ad network
// there is no fill: a preloading ad reports AD_FAILED (reason, code) and is never ready, so nothing is shown.
package com.aerserv.sdk;

import java.util.ArrayList;
import java.util.List;

public class AerServInterstitial {
	static final int NO_FILL = 204;
	private final AerServConfig config;

	public AerServInterstitial(AerServConfig config) {
		this.config = config;
		if (config.preload && config.eventListener != null) {
			List<Object> args = new ArrayList<>();
			args.add("No ad available");
			args.add(NO_FILL);
			config.eventListener.onAerServEvent(AerServEvent.AD_FAILED, args);
		}
	}

	public void show() {
	}
}
