// Stand-in for the MyChips offerwall SDK (com.mychips.sdk, not served by Maven Central): no offer service is
// reached; the api key and the user id it is given are kept locally.
package com.mychips.sdk;

import android.content.Context;

public final class MyChips {
	static String apiKey;
	static String userId;

	private MyChips() {
	}

	public static void init(Context context, String apiKey) {
		MyChips.apiKey = apiKey;
	}

	public static void setUserId(String userId) {
		MyChips.userId = userId;
	}
}
