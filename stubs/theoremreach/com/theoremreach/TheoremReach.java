// Stand-in for the TheoremReach surveys SDK (com.theoremreach, not served by Maven Central): no survey service is
// reached, so no survey is ever available and nothing is credited. The api key and user id are kept locally.
package com.theoremreach;

import android.app.Activity;

public final class TheoremReach {
	private static TheoremReach instance;

	final String apiKey;
	final String userId;

	private TheoremReach(String apiKey, String userId) {
		this.apiKey = apiKey;
		this.userId = userId;
	}

	public static TheoremReach initWithApiKeyAndUserIdAndActivityContext(String apiKey, String userId, Activity activity) {
		instance = new TheoremReach(apiKey, userId);
		return instance;
	}

	public static TheoremReach getInstance() {
		return instance;
	}

	public boolean isSurveyAvailable() {
		return false;
	}

	/**
	 * Does nothing here, while the real SDK opens its reward center.
	 */
	public void showRewardCenter() {
	}
}
