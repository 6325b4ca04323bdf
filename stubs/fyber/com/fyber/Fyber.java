// Stand-in for the Fyber offer wall SDK (com.fyber, not served by Maven Central): no offer service is reached; starting it keeps
// the app id, user id and security token locally.
package com.fyber;

import android.app.Activity;

public final class Fyber {
	static Fyber started;

	final String appId;
	String userId;
	String securityToken;

	private Fyber(String appId) {
		this.appId = appId;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId);
	}

	public Fyber withUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public Fyber withSecurityToken(String securityToken) {
		this.securityToken = securityToken;
		return this;
	}

	public void start() {
		started = this;
	}
}
