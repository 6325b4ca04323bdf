/*
 * Builds and shows the bottom-sheet dialog for an offer in progress. showInProgOfferConfirm
 * inflates the layout by resource name and fills in the image, title and progress. It adds either
 * a goal list or single reward points, then the disclaimer, an optional scratcher block and the
 * description, before wiring listeners and showing the dialog. A BottomSheetShowListener then
 * creates the pinned button container through createButtonContainer and stores it in the static
 * buttonContainer. The slide callback passes that field to the shared BottomSheetScrollHelper, and
 * the field holds the most recently shown container across dialogs.
 */
package com.belrolio.utils_dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolio.R;
import com.belrolio.helper.BottomSheetScrollHelper;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.SingleGoalData;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ScratcherUtil;

public class InProgOfferConfirmDialogUtil {

    // BottomSheetDialog appear from bottom prompt.

    public interface IResponse {
        /**
         * Called after the dialog is dismissed, from either the pinned button or the sheet's yes
         * button; the no button only dismisses.
         */
        void onClick();
    }

    /** Button container currently attached to the bottom sheet. */
    static View buttonContainer;

    /**
     * Inflates the button-container layout by name and hides its disclaimer text. It labels the
     * button with button_ok for OFFER_ON_DEVICE_NO and button_proceed for any other type; the
     * caller sizes and attaches the returned view.
     */
    static View createButtonContainer(
            InProgOfferUtil.InprogOfferType inprogOfferType,
            OfferInProgressData data,
            FrameLayout bottomSheetContainer,
            Context context,
            View.OnClickListener onClickListener) {

        // Inflate.
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout and views are located by name strings rather than R ids, so these strings
        // must match the resource names.
        String stringId = "include_bottom_sheet_button_container";
        View buttonContainerIn = ResourceUtil.inflateLayoutByString(stringId, context);

        // Disclaimer.
        stringId = "bottom_sheet_disclaimer";
        TextView textView = (TextView) ResourceUtil.getViewByString(stringId, buttonContainerIn, context);
        textView.setVisibility(View.GONE);

        // Button
        stringId = "bottom_sheet_button";
        Button button = (Button) ResourceUtil.getViewByString(stringId, buttonContainerIn, context);
        if (inprogOfferType == InProgOfferUtil.InprogOfferType.OFFER_ON_DEVICE_NO){
            String buttonText = LocStringUtil.getLocString0(R.string.button_ok, context);
            button.setText(buttonText);
        } else {
            String buttonText = LocStringUtil.getLocString0(R.string.button_proceed, context);
            button.setText(buttonText);
        }
        // The click listener comes from the show listener, which dismisses the dialog before
        // reporting.
        button.setOnClickListener(onClickListener);

        return buttonContainerIn;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void showInProgOfferConfirm(
            OfferInProgressData data,
            final IResponse response,
            final Context context) {

        // Step 1: Inflate view
        int dialogInprogressId = ResourceUtil.getLayoutIdFromString("dialog_inprogress", context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, since the dialog becomes its parent through setContentView at
        // the end.
        View view = inflater.inflate(dialogInprogressId, null);

        // Programmatic padding operations.
        View programmaticPadding = ResourceUtil.getViewByString("dummy_programmatic_padding_id", view, context);
        // One helper is shared by the scroll view's touch listener, the show listener's posted
        // step and the slide callback; it is built around the padding view from this layout.
        final BottomSheetScrollHelper scrollHelper = new BottomSheetScrollHelper(programmaticPadding, context);

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = DeviceUtil.findPackageOnDevice2(data.packageName, pm);
        // Created before the UI is filled so that the listeners below can refer to the dialog
        // before it is shown.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);

        // Step 4: Configure UI.
        InProgOfferUtil.InprogOfferType eType = InProgOfferUtil.determineType(data.packageName, context);

        // InProgress Offer Image
        ImageView progImageView = (ImageView) ResourceUtil.getViewByString("inprogress_dialog_img", view, context);
        InProgOfferUtil.handleDisplayInProgImg(progImageView, eType, data.iconUrl, pm, packageInfo, context);

        // Title
        TextView progTitleView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_title", view, context);
        progTitleView.setText(data.getTitle(pm, packageInfo));

        ScrollView scrollView = (ScrollView) ResourceUtil.getViewByString("scroll_view_sheet_id", view, context);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollHelper.handleTouchScrollView(v, event, bottomSheetDialog);
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // after the helper has seen it.
                return false;
            }
        });

        // Show, or hide the multi-review table row.
        View multiRewardProgressContainer = ResourceUtil.getViewByString("inprogress_progress_container_multi", view, context);
        // For MULTI offers the row shows the current and target point strings; any other reward
        // type hides it.
        if (data.rewardTypeNum
                == OfferModel.RewardType.MULTI){
            // Show
            multiRewardProgressContainer.setVisibility(View.VISIBLE);

            TextView currentValue =
                    multiRewardProgressContainer.
                            findViewById(R.id.in_progress_current_value);
            currentValue.setText(data.ptsNumeratorStr);

            TextView targetValue =
                    multiRewardProgressContainer.
                            findViewById(R.id.in_progress_target_value);
            targetValue.setText(data.ptsDenominatorStr);
        } else {
            multiRewardProgressContainer.setVisibility(View.GONE);
        }

        // Progress bar.
        view.findViewById(R.id.progress_bar_fg).setPivotX(0);
        view.findViewById(R.id.progress_bar_fg).setScaleX((float)data.progressBarScaleVal);

        // Display a separate "single-reward" container, or a "multi-reward" container.
        LinearLayout progRewardContainerMulti = (LinearLayout) ResourceUtil.getViewByString("inprog_reward_container_multi", view, context);
        progRewardContainerMulti.setVisibility(View.GONE);
        LinearLayout progRewardContainerSingle = (LinearLayout) ResourceUtil.getViewByString("inprog_reward_container_single", view, context);
        // Both reward containers start hidden, so that exactly one is made visible by the branch
        // below.
        progRewardContainerSingle.setVisibility(View.GONE);

        if (data.rewardTypeNum == OfferModel.RewardType.MULTI) {
            progRewardContainerMulti.setVisibility(View.VISIBLE);

            // Clean out all child views from the container, for display into it, in just a bit.
            LayoutInflater mInflater = LayoutInflater.from(context);
            LinearLayout goalsContainer = (LinearLayout) ResourceUtil.getViewByString("inprog_goals_container", progRewardContainerMulti, context);
            // Emptied before filling, so the goals are not appended to any children the layout
            // already holds.
            goalsContainer.removeAllViews();
            // Fill in the goals into the container.
            int numItems = data.goalList.size();
            // One row per goal, in list order; an empty goal list leaves the container empty.
            for (int i = 0; i < numItems; i++){
                int LENGTH = ViewGroup.LayoutParams.WRAP_CONTENT;
                ViewGroup.LayoutParams viewGroupLayoutParams = new ViewGroup.LayoutParams(LENGTH, LENGTH);
                boolean ATTACH_TO_ROOT = false;
                // Inflated against the container without attaching it, then added with explicit
                // wrap-content params at the end of the loop.
                RelativeLayout relativeLayout
                        = (RelativeLayout)mInflater.inflate(
                        R.layout.include_multi_reward_event,
                        goalsContainer,
                        ATTACH_TO_ROOT);

                SingleGoalData singleGoalData = data.goalList.get(i);
                ImageView checkFilledOrNot = relativeLayout.findViewById(R.id.check_mark_icon);
                if (singleGoalData.isGoalAchieved){
                    checkFilledOrNot.setImageResource(R.drawable.icon_check_filled);
                } else {
                    checkFilledOrNot.setImageResource(R.drawable.icon_check_unfilled);
                }

                String goalTitle = singleGoalData.goalTitle;
                TextView titleView = relativeLayout.findViewById(R.id.event_title);
                titleView.setText(goalTitle);

                String goalPointsStr = singleGoalData.goalPointsStr;
                TextView pointsView = relativeLayout.findViewById(R.id.event_points);
                pointsView.setText(goalPointsStr);

                // Lastly, attach to container.
                goalsContainer.addView(relativeLayout, viewGroupLayoutParams);
            }

        } else {
            // SINGLE-reward offer.
            progRewardContainerSingle.setVisibility(View.VISIBLE);

            // Reward Points
            LinearLayout rewardContainer = (LinearLayout) ResourceUtil.getViewByString("inprog_reward_container_single", view, context);
            TextView progPointsView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_points", rewardContainer, context);
            progPointsView.setText(data.pointsStr);

            // Bonus Points
            TextView bonusPointsView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_bonus_points", rewardContainer, context);
            // A null bonus message hides the bonus line; an empty string still shows it.
            if (data.bonusPointsMsg == null) {
                bonusPointsView.setVisibility(View.GONE);
            } else {
                bonusPointsView.setVisibility(View.VISIBLE);
                bonusPointsView.setText(data.bonusPointsMsg);
            }

        }

        String dialogInprogressMultiRewardDisclaimerId = "dialog_inprogress_multi_reward_disclaimer";
        TextView dialogInprogressMultiRewardDisclaimer = (TextView) ResourceUtil.getViewByString(dialogInprogressMultiRewardDisclaimerId, view, context);
        if (data.popupDisclaimerMultiReward != null) {
            dialogInprogressMultiRewardDisclaimer.setVisibility(View.VISIBLE);
            // The disclaimer is parsed as HTML, so tags in it are rendered rather than shown as
            // text.
            dialogInprogressMultiRewardDisclaimer.setText(Html.fromHtml(data.popupDisclaimerMultiReward));
        } else {
            // Hide.
            dialogInprogressMultiRewardDisclaimer.setVisibility(View.GONE);
        }

        // Scratcher
        String scratcherQtyContainerId = "scratcher_qty_container";
        View scratcherQtyContainer = ResourceUtil.getViewByString(scratcherQtyContainerId, view, context);

        // The scratcher block appears only when both the level and the quantity text are set;
        // otherwise its container is hidden.
        if (data.scratcherLevelTypeEnum != null && data.scratcherQtyStr != null){

            // Map the scratcher level to image background, and animal icon + color.
            ScratcherData.LavelTypeEnum lavelTypeEnum = data.scratcherLevelTypeEnum;
            ScratcherUtil.ScratcherVisualInfo visualInfo = ScratcherUtil.getScratcherInfo(lavelTypeEnum);

            // Fill in the "scratcher background" image.
            scratcherQtyContainer.setVisibility(View.VISIBLE);
            Drawable scratcherBackground = ResourceUtil.getDrawable(R.drawable.bg_scratcher_generic, context);
            // The faded level color tints a generic background drawable, for example
            // scratcher_blue10 for LVL_2.
            int colorId = visualInfo.fadedColorId;
            Integer highlightCol = ResourceUtil.getColor1(colorId, context);
            DrawableUtil.setDrawableColor(highlightCol, scratcherBackground);
            scratcherQtyContainer.setBackground(scratcherBackground);

            View animalContainerView;
            // Offers with a package name use variant a, which shows play and scratch counts;
            // without one, variant b shows the scratch card text. Both color their texts with the
            // level's default color.
            if (data.packageName != null) {
                animalContainerView = ResourceUtil.getViewByString("inprog_scratcher_a", view, context);
                animalContainerView.setVisibility(View.VISIBLE);
            } else {
                animalContainerView = ResourceUtil.getViewByString("inprog_scratcher_b", view, context);
                animalContainerView.setVisibility(View.VISIBLE);
            }

            int durationIcon = visualInfo.animalIconId;
            ImageView animalView = (ImageView) animalContainerView.findViewById(R.id.scratcher_icon);
            animalView.setImageResource(durationIcon);

            TextView scratcherQtyUpper = animalContainerView.findViewById(R.id.scratcher_qty);
            Integer colorIntId = visualInfo.defaultColorId;
            int defaultColor = ResourceUtil.getColor1(colorIntId, context);
            scratcherQtyUpper.setText(data.scratcherQtyStr);
            scratcherQtyUpper.setTextColor(defaultColor);

            if (data.packageName != null) {
                TextView playCountContainer = animalContainerView.findViewById(R.id.offer_dialog_play_count_str);
                playCountContainer.setText(data.popupScratcherDetail);
                playCountContainer.setVisibility(View.VISIBLE);
                playCountContainer.setTextColor(defaultColor);

                TextView scratchCountContainer = animalContainerView.findViewById(R.id.offer_dialog_scratch_count_str);
                scratchCountContainer.setText(data.popupScratchCountStr);
                scratchCountContainer.setVisibility(View.VISIBLE);
                scratchCountContainer.setTextColor(defaultColor);
            } else {
                TextView scratchCardIdContainer = animalContainerView.findViewById(R.id.offer_dialog_scratch_card_id);
                scratchCardIdContainer.setText(data.popupScratchCardStr);
                scratchCardIdContainer.setVisibility(View.VISIBLE);
                scratchCardIdContainer.setTextColor(defaultColor);
            }
        } else {
            // Hide REWARDS COIN AND CARD container if null.
            scratcherQtyContainer.setVisibility(View.GONE);
        }

        // Description
        String descr = data.desc;
        TextView progDescView = (TextView) ResourceUtil.getViewByString("inprogress_dialog_description", view, context);
        // Parsed as HTML and set for every reward type, although multi-reward offers hide it just
        // below.
        progDescView.setText(Html.fromHtml(descr));

        // Controls visibilty of scrollable (long) description. Hides for MULTI, shows for single.
        
        if (data.rewardTypeNum == OfferModel.RewardType.MULTI) {
            progDescView.setVisibility(View.GONE);
        } else {
            progDescView.setVisibility(View.VISIBLE);
        }

        // DIALOG

        // Step 5: Attach listener.
        bottomSheetDialog.setOnShowListener(
                new BottomSheetShowListener(
                    data,
                    eType,
                    context,
                    bottomSheetDialog,
                    response,
                    scrollHelper
                )
        );

        // A local class, so its methods can use the final scrollHelper and bottomSheetDialog
        // captured from this call.
        class MyBotttomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // % of the way from HIDDEN, to fully displayed as COLLAPSED.
                scrollHelper.handleOnSlide(slideOffset, bottomSheetDialog, buttonContainer);
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Step 6: Fix background, so that we can see through behind dialog.
                bottomSheet.setBackground(
                        new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Step 6: Attach listener, for the two modes: user-drag slide, or animation show/hide
        BottomSheetBehavior.BottomSheetCallback callback = new MyBotttomSheetCallback();
        bottomSheetDialog.getBehavior().addBottomSheetCallback(callback);

        // The sheet's own Proceed and Cancel act as the pinned button does, and close the sheet.
        ResourceUtil.getViewByString("inprogress_yes_btn", view, context).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            response.onClick();
        });
        // The no button closes the sheet without calling response.
        ResourceUtil.getViewByString("inprogress_no_btn", view, context).setOnClickListener(v -> bottomSheetDialog.dismiss());

        // Step 7: Set and finally show this dialog.
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

}
