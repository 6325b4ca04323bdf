package com.belrolio.util;

import android.app.Activity;

import com.elderex.app.ui.activity.BadgeDetailActivity;
import com.belrolio.model.BadgeData;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.utils_dialog.BadgeDetailDialogUtil;

/**
 * A badge tapped on the home or bonus page: its detail dialog, whose proceed button leads to what
 * earns the badge.
 */
public class BadgeClickUtil {

    private BadgeClickUtil() {}

    /**
     * Told when the page that shows the badge should load again.
     */
    public interface IResponseAdapterReload {
        void onReloadAdapterPage();
    }

    /**
     * The profile badge opens the profile details, and the page reloads once they are saved; the
     * push badge opens the notification settings; any other badge opens its badge page with the
     * shortcut to it.
     */
    public static void handleClickBadgeEntry(BadgeDetailDialogUtil.CallerTypeEnum callerType, BadgeData badgeData, final Activity activity, final IResponseAdapterReload response) {
        // The dialog calls onProceed with the badge, and badgeId alone picks the destination.
        // badgeId must not be null, since equals is called on it.
        BadgeDetailDialogUtil.showBadgeDetail(badgeData, callerType, activity, new BadgeDetailDialogUtil.IResponse() {
            @Override
            public void onProceed(BadgeData tappedBadgeData) {
                if (tappedBadgeData.badgeId.equals("bdg_profile")) {
                    ProfileDetailActivity.startFragProfileDetail(activity, new ProfileDetailActivity.IResponse() {
                        @Override
                        public void onSuccessProfileUpdate(ProfileDetailActivity.CompletionResponseType responseType, ProfileRewardLevelStatData data) {
                            // Any successful update reloads the page, whatever the response type
                            // or data.
                            response.onReloadAdapterPage();
                        }
                    });
                } else if (tappedBadgeData.badgeId.equals("bdg_enabled_pushnotif")) {
                    ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.NOTIFICATION, activity);
                } else {
                    // Every badge other than the two checked ids lands here.
                    BadgeDetailActivity.startDetailActivity(activity, tappedBadgeData);
                }
            }
        });
    }
}
