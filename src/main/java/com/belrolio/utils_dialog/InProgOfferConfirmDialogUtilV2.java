/*
 * Builds and shows a bottom sheet for one in-progress offer, filling its views from an
 * OfferInProgressData and reporting taps through IResponse. The offer's package is looked up on
 * the device and its type is determined first, and both then drive the image and the title. The
 * description, bonus line, multi-reward progress numbers and disclaimer are each filled or hidden
 * by a null or type check, and the progress bar foreground is scaled from its left edge. The
 * proceed button dismisses the sheet before calling onClick, the no button only dismisses, and the
 * triple dot hands the still-open sheet to onTripleDotClick.
 */
package com.belrolio.utils_dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.R;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.model.OfferModel;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.ResourceUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet of an in-progress offer on the home page: its progress, a proceed button, and
 * a triple dot that opens the offer's menu.
 */
public class InProgOfferConfirmDialogUtilV2 {

    public interface IResponse {
        void onClick();

        /**
         * The sheet is still showing when this is called, so the receiver decides whether and when
         * to dismiss it; view is the dot that was tapped.
         */
        void onTripleDotClick(BottomSheetDialog sheet, View view);
    }

    public static void showInProgOfferConfirm(OfferInProgressData data, final IResponse response, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_inprogress, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        PackageManager pm = context.getPackageManager();
        // Both packageInfo and type come from data.packageName, and the image and title below
        // depend on both.
        PackageInfo packageInfo = DeviceUtil.findPackageOnDevice2(data.packageName, pm);
        InProgOfferUtil.InprogOfferType type = InProgOfferUtil.determineType(data.packageName, context);

        ImageView imageView = (ImageView) ResourceUtil.getViewByString("inprogress_dialog_img", view, context);
        InProgOfferUtil.handleDisplayInProgImg(imageView, type, data.iconUrl, pm, packageInfo, context);

        TextView titleView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_title", view, context);
        titleView.setText(data.getTitle(pm, packageInfo));

        TextView descView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_description", view, context);
        // The description is parsed as HTML, and a null description gives empty text instead of
        // reaching Html.fromHtml.
        descView.setText(data.desc != null ? Html.fromHtml(data.desc) : "");

        TextView pointsView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_points", view, context);
        pointsView.setText(data.pointsStr);

        TextView bonusView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_bonus_points", view, context);
        // The bonus line is hidden when there is no message, so no empty row takes space.
        if (data.bonusPointsMsg == null) {
            bonusView.setVisibility(View.GONE);
        } else {
            bonusView.setVisibility(View.VISIBLE);
            bonusView.setText(data.bonusPointsMsg);
        }

        // Progress in points is shown for multi-reward offers only.
        View progressContainer = ResourceUtil.getViewByString("inprogress_progress_container_multi", view, context);
        if (data.rewardTypeNum == OfferModel.RewardType.MULTI) {
            progressContainer.setVisibility(View.VISIBLE);
            ((TextView) progressContainer.findViewById(R.id.in_progress_current_value)).setText(data.ptsNumeratorStr);
            ((TextView) progressContainer.findViewById(R.id.in_progress_target_value)).setText(data.ptsDenominatorStr);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        View progressBar = view.findViewById(R.id.progress_bar_fg);
        // A pivot of 0 anchors the scale at the left edge. For example, progressBarScaleVal 0.25
        // leaves the foreground covering the left quarter of its own width.
        progressBar.setPivotX(0);
        progressBar.setScaleX((float) data.progressBarScaleVal);

        // These two containers are hidden in this sheet whatever the offer data holds.
        ResourceUtil.getViewByString("inprog_reward_container_multi", view, context).setVisibility(View.GONE);
        ResourceUtil.getViewByString("scratcher_qty_container", view, context).setVisibility(View.GONE);

        TextView disclaimerView = (TextView) ResourceUtil.getViewByString("dialog_inprogress_multi_reward_disclaimer", view, context);
        // Like the description, the disclaimer is HTML and is shown only when present.
        if (data.popupDisclaimerMultiReward == null) {
            disclaimerView.setVisibility(View.GONE);
        } else {
            disclaimerView.setVisibility(View.VISIBLE);
            disclaimerView.setText(Html.fromHtml(data.popupDisclaimerMultiReward));
        }

        final View tripleDotView = ResourceUtil.getViewByString("triple_dot_menu_id", view, context);
        tripleDotView.setVisibility(View.VISIBLE);
        tripleDotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.onTripleDotClick(dialog, tripleDotView);
            }
        });

        ResourceUtil.getViewByString("inprogress_yes_btn", view, context).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the response may open the next screen or dialog.
                dialog.dismiss();
                response.onClick();
            }
        });
        ResourceUtil.getViewByString("inprogress_no_btn", view, context).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without any callback to the caller.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }
}
