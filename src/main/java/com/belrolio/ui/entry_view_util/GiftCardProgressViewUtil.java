/*
 * Binds the reward-progress entry. It shows the user's points as a formatted balance and wires its
 * button, which chooses the screen at tap time from whether a preferred gift card is set.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.model.GiftCardProgressData;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.ui.reward.GiftCardCatalogDetailFragment;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ResourceUtil;

/**
 * The reward progress entry: the user's points, and a button that asks for a preferred gift card
 * while there is none (profile details) and otherwise opens My Rewards.
 */
public class GiftCardProgressViewUtil {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private GiftCardProgressViewUtil() {}

    public static void initRewardProgress(View containerView, final GiftCardProgressData data, final Activity activity,
                                          final ProfileDetailActivity.IResponse detailResponse,
                                          GiftCardCatalogDetailFragment.IResponse redeemResponse) {
        TextView pointsView = (TextView) ResourceUtil.getViewByString("reward_progress_points_id", containerView, activity);
        // The points go through LibUtil.getBalanceString rather than being shown as a raw number.
        pointsView.setText(LibUtil.getBalanceString(data.currentPoints, activity));

        ResourceUtil.getViewByString("reward_progress_btn_id", containerView, activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the captured data object when tapped, not at bind time.
                // Without a preferred card the user goes to profile details, else to My Rewards.
                if (!data.hasPreferredGiftCard) {
                    ProfileDetailActivity.startFragProfileDetail(activity, detailResponse);
                } else {
                    ContainerLibActivity.startMyRewardsMain(activity);
                }
            }
        });
    }
}
