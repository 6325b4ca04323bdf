package com.belrolio.utils_dialog;

import android.app.Activity;

import com.belrolio.http_request.ProfileRequest;
import com.elderex.app.utils_dialog.RewardLevelDialogUtil;

/**
 * The profile's offer points explanation: the reward level dialog with the profile's reward level
 * texts.
 */
public class OfferPointsDialogUtil {

    private OfferPointsDialogUtil() {}

    public static void showOfferPointsDescPopup(ProfileRequest.ResponseInfo profileInfo, Activity activity) {
        com.elderex.app.model.StringsProfileInfoData strings = profileInfo.stringsProfileInfoData;
        // Only the three reward texts are passed on; the first three fields are null.
        RewardLevelDialogUtil.showRewardInfoPopup(new com.cynerix.app.model.StringsProfileInfoData(null, null, null,
                strings.rewardLevelMsg, strings.rewardPercentMsg, strings.rewardPopupMsg), activity);
    }
}
