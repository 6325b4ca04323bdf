/*
 * Binds the reward-level entry. It writes the user's current points and makes its detail button
 * open the profile details page with the caller's response.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.util.ResourceUtil;

/**
 * The reward-level entry: the user's points, and a button to the profile details, whose result
 * goes to detailResponse.
 */
public class ProfileRewardLevelStatsViewUtil {

    public static void initProfileDetailEntry(View containerView, ProfileRewardLevelStatData data, final Activity activity,
                                              final ProfileDetailActivity.IResponse detailResponse) {
        TextView pointsView = (TextView) ResourceUtil.getViewByString("reward_level_points_id", containerView, activity);
        // The points come from the nested gift-card progress data and show as a plain number,
        // without the balance formatting of GiftCardProgressViewUtil. giftCardProgressData must
        // not be null.
        pointsView.setText(String.valueOf(data.giftCardProgressData.currentPoints));

        ResourceUtil.getViewByString("reward_level_detail_btn_id", containerView, activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileDetailActivity.startFragProfileDetail(activity, detailResponse);
            }
        });
    }
}
