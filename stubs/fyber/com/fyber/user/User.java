// Stand-in for the Fyber offer wall SDK (com.fyber, not served by Maven Central): the user's privacy consent, kept locally.
package com.fyber.user;

import android.content.Context;

public final class User {
	static Boolean gdprConsent;

	private User() {
	}

	public static void setGdprConsent(boolean consent, Context context) {
		gdprConsent = consent;
	}
}
