// Stand-in for the AerServ ads SDK (com.aerserv.sdk, not served by Maven Central): the settings of one placement's ad.
package com.aerserv.sdk;

import android.content.Context;

public class AerServConfig {
	final String placement;
	String userId;
	boolean preload;
	AerServEventListener eventListener;

	public AerServConfig(Context context, String placement) {
		this.placement = placement;
	}

	public AerServConfig setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public AerServConfig setPreload(boolean preload) {
		this.preload = preload;
		return this;
	}

	public AerServConfig setEventListener(AerServEventListener eventListener) {
		this.eventListener = eventListener;
		return this;
	}
}
