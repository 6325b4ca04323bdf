// Stand-in for the inBrain surveys SDK (com.inbrain.sdk, not served by Maven Central): no survey service is reached,
// so the survey wall and native surveys fail to open with "no surveys available" and nothing is credited. The
// client id and user id it is given are kept locally.
package com.inbrain.sdk;

import android.content.Context;

public final class InBrain {
	private static final InBrain INSTANCE = new InBrain();

	String clientId;
	String userId;

	public interface StartSurveysCallback {
		void onSuccess();

		void onFail(String message);
	}

	public static InBrain getInstance() {
		return INSTANCE;
	}

	public void setInBrain(Context context, String clientId, String clientSecret) {
		this.clientId = clientId;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	public void showSurveys(Context context, StartSurveysCallback callback) {
		callback.onFail("No surveys available");
	}

	public void showNativeSurvey(Context context, String surveyRequestData, StartSurveysCallback callback) {
		callback.onFail("No surveys available");
	}
}
