// Stand-in for the CPX Research surveys SDK (com.cpx.research, not served by Maven Central): no survey service is
// reached, so there are no surveys to open and nothing is credited. The app id and user id are kept locally.
package com.cpx.research;

import android.app.Activity;

public final class CPXResearch {
	final String appId;
	final String userId;

	private CPXResearch(String appId, String userId) {
		this.appId = appId;
		this.userId = userId;
	}

	public static CPXResearch init(Activity activity, String appId, String userId) {
		return new CPXResearch(appId, userId);
	}

	public boolean hasSurveys() {
		return false;
	}

	public void openSurveyList(Activity activity) {
	}

	public boolean openSurvey(Activity activity, String surveyRequestData) {
		return false;
	}
}
