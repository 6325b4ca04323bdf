package com.belrolio.sdk;

import android.app.Activity;

import com.belrolio.model.UserLibInfo;
import com.theoremreach.TheoremReach;

/**
 * Opens the TheoremReach reward center when a survey is available for the user.
 */
public class TheoremReachUtil {

    static final String API_KEY = "YOUR_THEOREMREACH_API_KEY";

    private TheoremReachUtil() {}

    /**
     * Returns whether a survey was shown.
     */
    public static boolean showSurvey(UserLibInfo userInfo, String googleAdvId, Activity activity) {
        // The SDK is set up again on every call, for this user's clientUserId and this activity.
        // googleAdvId is not read.
        TheoremReach theoremReach = TheoremReach.initWithApiKeyAndUserIdAndActivityContext(API_KEY,
                userInfo.clientUserId, activity);
        // With no survey available nothing opens and the caller gets false.
        if (theoremReach.isSurveyAvailable()) {
            theoremReach.showRewardCenter();
            return true;
        }
        return false;
    }
}
