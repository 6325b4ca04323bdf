/*
 * Binds an in-progress offer row: title, description, install date, reward texts, a horizontal
 * progress bar, points and bonus labels, the icon and a tap handler. The installed-package info is
 * looked up once and shared by the title and icon code. Each optional label is hidden with GONE
 * when its text is null. Multi-reward offers also get an "up to" text and current and target point
 * values.
 */
package com.belrolio.ui.home.home_adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.R;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.model.OfferModel;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LibUtil;

public class InProgEntryViewUtil {

    /**
     * Receives the bound offer when its row is tapped.
     */
    public interface IProgClickResopnse {
        void onClick(OfferInProgressData data);
    }

    public static void initInProgOfferView1(RelativeLayout item, OfferInProgressData data, Context context, IProgClickResopnse listener) {

        item.setVisibility(View.VISIBLE);

        PackageManager pm = context.getPackageManager();
        // The package lookup runs once, and the same result feeds both the title and the icon code
        // below.
        PackageInfo packageInfo = DeviceUtil.findPackageOnDevice2(data.packageName, pm);

        String title = data.getTitle(pm, packageInfo);

        // -- Title
        TextView titleText = item.findViewById(R.id.offer_inprog_title);
        titleText.setText(title);

        // -- desc
        TextView desc = item.findViewById(R.id.offer_inprog_desc);
        desc.setText(data.desc);

        // -- date
        TextView installedDate = item.findViewById(R.id.offer_inprog_installed_date);
        installedDate.setText(data.dateStr);

        // up to
        TextView upToText = item.findViewById(R.id.offer_inprog_up_to);
        // The "up to" text shows only for a multi-reward offer with non-null text; every other
        // case, including a multi-reward offer without text, hides it.
        if (data.rewardTypeNum == OfferModel.RewardType.MULTI) {
            if (data.multiRewardUpToStr != null) {
                upToText.setVisibility(View.VISIBLE);
                upToText.setText(data.multiRewardUpToStr);
            } else {
                upToText.setVisibility(View.GONE);
            }
        } else {
            upToText.setVisibility(View.GONE);
        }


        // -- multi-reward progress values
        View multiProgressContainer = item.findViewById(R.id.progress_container_multi);
        // Multi-reward offers show current over target points, e.g. numerator text 40 and
        // denominator text 100; other reward types hide the whole container.
        if (data.rewardTypeNum == OfferModel.RewardType.MULTI) {
            multiProgressContainer.setVisibility(View.VISIBLE);
            TextView currentValue = multiProgressContainer.findViewById(R.id.in_progress_current_value);
            currentValue.setText(data.ptsNumeratorStr);

            TextView targetValue = multiProgressContainer.findViewById(R.id.in_progress_target_value);
            targetValue.setText(data.ptsDenominatorStr);
        } else {
            multiProgressContainer.setVisibility(View.GONE);
        }


        int progressBarFgId = R.id.progress_bar_fg;
        // set the state of the progress bar accordingly
        {
            // The pivot at the left edge makes the bar scale from the left; with
            // progressBarScaleVal 0.4 the bar covers the leftmost 40% of its width.
            item.findViewById(progressBarFgId).setPivotX(0f);
            item.findViewById(progressBarFgId).setScaleX((float) data.progressBarScaleVal);
        }

        View pointsContainer = item.findViewById(R.id.offer_in_progress_points_container);
        TextView pointsContainerText = item.findViewById(R.id.in_progress_karma_points);
        // A null points text hides the whole points container rather than showing it empty.
        if (data.pointsStr == null) {
            pointsContainer.setVisibility(View.GONE);
        } else {
            pointsContainer.setVisibility(View.VISIBLE);
            pointsContainerText.setText(data.pointsStr);
        }


        // -- bonus text
        TextView bonusText = item.findViewById(R.id.offer_inprog_bonus_txt);
        if (data.bonusPointsMsg == null) {
            bonusText.setVisibility(View.GONE);
        } else {
            bonusText.setVisibility(View.VISIBLE);
            bonusText.setText(data.bonusPointsMsg);
        }

        // -- icon
        InProgOfferUtil.InprogOfferType type = InProgOfferUtil.determineType(data.packageName, context);
        final ImageView icon = item.findViewById(R.id.offer_inprog_img);
        InProgOfferUtil.handleDisplayInProgImg(icon, type, data.iconUrl, pm, packageInfo, context);


        // -- click
        LibUtil.enableButton(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(data);
            }
        });

    }
}
