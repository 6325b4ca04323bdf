/*
 * Builds and shows an offer's details as a bottom-sheet dialog. It fills one inflated layout from
 * an OfferData and its OfferCoreData, and shows or hides each section by whether its string is
 * null and by the reward type. The confirm button is not part of that layout. An
 * OfferDialogShowListener, set before show(), builds it through createButtonContainer once the
 * sheet is shown and stores it in the static buttonContainer, which the slide callback passes to
 * the shared BottomSheetScrollHelper. The second showOfferSelectPopup wraps the first and turns
 * the triple-dot tap into a menu whose choices lead to handleShare or handleOfferRemove.
 */
package com.belrolio.utils_dialog;

import com.elderex.app.utils_dialog.OfferDialogShowListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.elderex.app.R;
import com.elderex.app.http_request.OfferRemoveRequest;
import com.elderex.app.model.OfferData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolio.helper.BottomSheetScrollHelper;
import com.belrolio.model.OfferCoreData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.SingleGoalData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ScratcherUtil;

/**
 * Holds only static members, so every popup it shows reads and writes the same buttonContainer
 * field.
 */
public class OfferConfirmDialogUtil {

    //*******************************************
    //region Public Methods

    @SuppressLint("ClickableViewAccessibility")
    public static void showOfferSelectPopup(OfferData offerData, final boolean isTestUser, final IOfferWallResponse response, final Context context) {

        // isTestUser alone decides whether the triple-dot menu can be reached. response gets the
        // confirm tap through the show listener and the triple-dot tap directly, along with the
        // dialog so it can dismiss it.
        final OfferCoreData offerCoreData = offerData.offerCoreData;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, so the root's layout params take effect only when
        // setContentView attaches the view at the end.
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_offer,null);
        final View scrollContentView = dialog_view.findViewById(R.id.dummy_programmatic_padding_id);
        // This one helper instance is shared by the touch listener, the slide callback and the
        // show listener, so all three act on the same padding view through the same object.
        final BottomSheetScrollHelper scrollHelper = new BottomSheetScrollHelper(scrollContentView, context);


        OfferModel.RewardType rewardTypeEnum = offerCoreData.rewardTypeEnum;
        // The dialog is created early because the listeners below capture it, but its content is
        // set and it is shown only after every view is filled.
        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        View tripleDotView = dialog_view.findViewById(R.id.triple_dot_menu_id);
        if (isTestUser) {
            tripleDotView.setVisibility(View.VISIBLE);
            tripleDotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    response.onTripleDotClick(dialog);
                }
            });
        }
        else {
            tripleDotView.setVisibility(View.GONE);
        }

        ScrollView scrollView = dialog_view.findViewById(R.id.scroll_view_sheet_id);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollHelper.handleTouchScrollView(v, event, dialog);
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // while the helper also sees the event.
                return false;
            }
        });


        //Icon URL
        ImageView img = dialog_view.findViewById(R.id.offer_dialog_img);
        // icon_default is the placeholder resource for this image.
        ImageUtil.displayImage1(offerCoreData.iconUrl, img, R.drawable.icon_default, context);


        //Offer Name
        TextView offerName = dialog_view.findViewById(R.id.offer_dialog_title);
        String offerNameStr = offerCoreData.title;
        offerName.setText(offerNameStr);


        //Extra info container (hide initially)
        RelativeLayout extraInfoContainer = dialog_view.findViewById(R.id.offer_extra_info_container);
        // Hidden first and re-shown only by a non-null boost tag or a non-null boost description
        // below. A non-null IAP tag alone sets its own view visible but leaves this container
        // hidden.
        extraInfoContainer.setVisibility(View.GONE);


        //Tag Points Boost Percent
        TextView bonusBoost = extraInfoContainer.findViewById(R.id.offer_dialog_bonus_boost);
        String bonusBoostStr = offerCoreData.tagOfferPointsBoostPercentStr;
        if (bonusBoostStr != null) {
            extraInfoContainer.setVisibility(View.VISIBLE);
            bonusBoost.setText(bonusBoostStr);
            bonusBoost.setVisibility(View.VISIBLE);
        } else {
            bonusBoost.setVisibility(View.GONE);
        }


        //Tag IAP Bonus
        TextView iapBonus = extraInfoContainer.findViewById(R.id.offer_dialog_iap_bonus);
        String iapBonusStr = offerData.tagQualifyIapStr;
        if (iapBonusStr != null) {
            iapBonus.setVisibility(View.VISIBLE);
            iapBonus.setText(iapBonusStr);
        } else {
            iapBonus.setVisibility(View.GONE);
        }


        //Spacer for IAP spacer
        if (bonusBoostStr != null && iapBonusStr != null) {
            //Two items are being displayed so we want the spacer to show between them
            View spacer = extraInfoContainer.findViewById(R.id.offer_dialog_iap_bonus_spacer);
            spacer.setVisibility(View.VISIBLE);

        } else {
            //Only 1 item or 0 items are being displayed so don't show the spacer
            View spacer = extraInfoContainer.findViewById(R.id.offer_dialog_iap_bonus_spacer);
            spacer.setVisibility(View.GONE);
        }


        //Multi Reward Directions
        TextView multiRewardDirections = dialog_view.findViewById(R.id.offer_dialog_multi_reward);
        // The multi-reward hint needs both the MULTI type and a non-null tag string. SINGLE or any
        // other type always hides it.
        if (rewardTypeEnum == OfferModel.RewardType.MULTI) {

            if (offerCoreData.tagMultiRewardOfferStr != null) {
                multiRewardDirections.setVisibility(View.VISIBLE);
                multiRewardDirections.setText(offerCoreData.tagMultiRewardOfferStr);
            } else {
                multiRewardDirections.setVisibility(View.GONE);
            }
        }
        else {
            multiRewardDirections.setVisibility(View.GONE);
        }


        //Points boost description
        TextView pointsBoost = extraInfoContainer.findViewById(R.id.offer_dialog_points_boost_desc);
        String boostDesStr = offerData.popupBoostAvailStr;
        if (boostDesStr != null) {
            extraInfoContainer.setVisibility(View.VISIBLE);
            pointsBoost.setText(boostDesStr);
            pointsBoost.setVisibility(View.VISIBLE);
        } else {
            pointsBoost.setVisibility(View.GONE);
        }


        //Reward Containers
        LinearLayout rewardSingleContainer = dialog_view.findViewById(R.id.dialog_reward_container_multi);
        View rewardMultiContainer = dialog_view.findViewById(R.id.dialog_reward_container_single);
        // Under MULTI, the view from dialog_reward_container_multi gets one inflated row per goal
        // and the single view is hidden. Under SINGLE, dialog_reward_container_single shows
        // popupPointsStr. Any other type hides both.
        if (rewardTypeEnum == OfferModel.RewardType.MULTI) {

            rewardMultiContainer.setVisibility(View.GONE);
            rewardSingleContainer.setVisibility(View.VISIBLE);

            //Remove all views each time so we don't duplicate multiple times
            rewardSingleContainer.removeAllViews();

            // An empty goal list leaves the multi container visible but with no rows.
            int eventCount = offerCoreData.multiRewardGoalList.size();
            for (int i = 0; i < eventCount; i++) {

                final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Inflated against the container with attachToRoot set to false, so the row can be
                // filled before it is added. Passing lp to addView replaces the row's own size
                // with wrap_content in both directions.
                final RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.include_multi_reward_event, rewardSingleContainer, false);

                //Check/no check mark
                SingleGoalData goalData = offerCoreData.multiRewardGoalList.get(i);
                ImageView checkMarkImg = container.findViewById(R.id.check_mark_icon);

                // A filled check marks an achieved goal, and an unfilled one marks a goal still
                // pending.
                if (goalData.isGoalAchieved) {
                    checkMarkImg.setImageResource(R.drawable.icon_check_filled);
                }
                else {
                    checkMarkImg.setImageResource(R.drawable.icon_check_unfilled);
                }

                //Event name
                TextView eventName = container.findViewById(R.id.event_title);
                String goalTitle = goalData.goalTitle;
                eventName.setText(goalTitle);

                //Reward event points
                TextView eventPoints = container.findViewById(R.id.event_points);
                String goalPointsStr = goalData.goalPointsStr;
                eventPoints.setText(goalPointsStr);

                rewardSingleContainer.addView(container, lp);

            }


        } else if (rewardTypeEnum == OfferModel.RewardType.SINGLE) {

            rewardMultiContainer.setVisibility(View.VISIBLE);
            rewardSingleContainer.setVisibility(View.GONE);

            TextView points = rewardMultiContainer.findViewById(R.id.offer_dialog_points);
            points.setText(offerCoreData.popupPointsStr);

        } else {
            rewardMultiContainer.setVisibility(View.GONE);
            rewardSingleContainer.setVisibility(View.GONE);
        }


        //Karma Play Info Container
        RelativeLayout karmaPlayInfoContainer = dialog_view.findViewById(R.id.karma_play_info_container);
        // All four scratcher values must be non-null. If any one is missing, the whole section is
        // hidden rather than shown partly filled.
        if (offerCoreData.scratcherQtyStr != null &&
                offerCoreData.scratcherLevelTypeEnum != null &&
                offerCoreData.popupScratcherDetail != null &&
                offerCoreData.LEGACYpopupScratchCountStr != null) {


            // Maps the level type to the color and icon resource ids used in the rest of this
            // block.
            ScratcherUtil.ScratcherVisualInfo scratcherInfo = ScratcherUtil.getScratcherInfo(offerCoreData.scratcherLevelTypeEnum);

            karmaPlayInfoContainer.setVisibility(View.VISIBLE);
            Drawable scratchCardDrawable = context.getResources().getDrawable(R.drawable.bg_scratcher_generic);
            // The generic card background is tinted with the level's faded color before it becomes
            // the container's background.
            DrawableUtil.setDrawableColor(context.getResources().getColor(scratcherInfo.fadedColorId), scratchCardDrawable);
            karmaPlayInfoContainer.setBackground(scratchCardDrawable);


            //Scratcher Animal Icon
            ImageView scratcherIcon = dialog_view.findViewById(R.id.scratcher_icon);
            scratcherIcon.setImageResource(scratcherInfo.animalIconId);


            //Scratcher Count
            TextView scratcherCount = dialog_view.findViewById(R.id.scratcher_qty);
            // The level's default color is resolved once and applied to the count, the description
            // and the scratch-count text so all three match.
            int scratcherDefaultColor = context.getResources().getColor(scratcherInfo.defaultColorId);
            scratcherCount.setText(offerCoreData.scratcherQtyStr);
            scratcherCount.setTextColor(scratcherDefaultColor);


            //Scratcher Description
            TextView scratcherDescription = dialog_view.findViewById(R.id.offer_dialog_play_count_str);
            scratcherDescription.setText(offerCoreData.popupScratcherDetail);
            scratcherDescription.setVisibility(View.VISIBLE);
            scratcherDescription.setTextColor(scratcherDefaultColor);


            //Scratch count
            TextView isActiveTitle = dialog_view.findViewById(R.id.offer_dialog_scratch_count_str);
            isActiveTitle.setText(offerCoreData.LEGACYpopupScratchCountStr);
            isActiveTitle.setVisibility(View.VISIBLE);
            isActiveTitle.setTextColor(scratcherDefaultColor);

        }
        else {
            karmaPlayInfoContainer.setVisibility(View.GONE);
        }


        //Requirements
        TextView requirements = dialog_view.findViewById(R.id.offer_dialog_requirements);
        String requirementStr = offerCoreData.desc;
        // desc is parsed as HTML, so any tags in it render as formatting instead of literal text.
        requirements.setText(Html.fromHtml(requirementStr));


        //OfferTags..ex. #casual #easy #fun
        TextView tags = dialog_view.findViewById(R.id.offer_dialog_offer_tags);
        tags.setText(offerCoreData.offerTagsStr);


        //Multi Reward Disclaimer
        TextView multiRewardDisclaimer = dialog_view.findViewById(R.id.offer_dialog_multi_reward_disclaimer);
        String multiRewardDisclaimerStr = offerData.popupDisclaimerMultiReward;
        // Each disclaimer here follows the same rule: a null string hides its view, otherwise the
        // string is parsed as HTML and shown.
        if (multiRewardDisclaimerStr != null) {
            multiRewardDisclaimer.setVisibility(View.VISIBLE);
            multiRewardDisclaimer.setText(Html.fromHtml(multiRewardDisclaimerStr));
        } else {
            multiRewardDisclaimer.setVisibility(View.GONE);
        }


        //Disclaimer1
        TextView disclaimer1 = dialog_view.findViewById(R.id.offer_dialog_disclaimer1);
        String disclaimer1Str = offerData.popupDisclaimer1;
        if (disclaimer1Str != null) {
            disclaimer1.setVisibility(View.VISIBLE);
            disclaimer1.setText(Html.fromHtml(disclaimer1Str));
        } else {
            disclaimer1.setVisibility(View.GONE);
        }


        //Disclaimer2
        TextView disclaimer2 = dialog_view.findViewById(R.id.offer_dialog_disclaimer2);
        String disclaimer2Str = offerData.popupDisclaimer2;
        if (disclaimer2Str != null) {
            disclaimer2.setVisibility(View.VISIBLE);
            disclaimer2.setText(Html.fromHtml(disclaimer2Str));
        } else {
            disclaimer2.setVisibility(View.GONE);
        }


        //Add BottomSheetDialog onShow listener
        final BottomSheetDialog.OnShowListener onShowListener = new OfferDialogShowListener(offerCoreData, context, dialog, response, scrollHelper);

        // Set before show() so it fires on this first display.
        dialog.setOnShowListener(onShowListener);


        //Add on sliding bottom sheet dialog listener
        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Every state change resets the sheet's background to transparent, so only the
                // content's own background is visible.
                bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Reads the static buttonContainer assigned in OfferDialogShowListener.onShow, so
                // slide events use the bar of the most recently shown popup.
                scrollHelper.handleOnSlide(slideOffset, dialog, buttonContainer);
            }
        };

        // getBehavior returns the behavior of this dialog's sheet, so the callback hears this
        // dialog's drags and state changes.
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = dialog.getBehavior();
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);


        // Content is set last, so every view above is configured before the sheet is laid out and
        // onShow runs.
        dialog.setContentView(dialog_view);
        dialog.show();

    }


    /**
     * The popup of a home offer. With showMenu set, the triple dot opens the share and remove
     * menu; removeResponse hears of a removal the server accepted.
     */
    public static void showOfferSelectPopup(final OfferData offerData, final Context context, final boolean showMenu,
                                            final IOfferResponse response, final IRemoveResponse removeResponse) {
        // showMenu is passed as isTestUser, so the triple-dot view is visible only when showMenu
        // is true.
        showOfferSelectPopup(offerData, showMenu, new IOfferWallResponse() {
            @Override
            public void onClick() {
                // Confirm taps pass straight through to the caller's IOfferResponse.
                response.onClick();
            }

            @Override
            public void onTripleDotClick(BottomSheetDialog dialog) {
                // The offer popup is dismissed before the menu opens, so the two never stack on
                // screen.
                dialog.dismiss();
                LongPressMenuDialogUtil.showMenuOffer(context, new LongPressMenuDialogUtil.IResponse() {
                    @Override
                    public void onClick(LongPressMenuDialogUtil.MenuChoiceData menuChoiceData) {
                        // Entry ids are matched as exact strings, and any other id does nothing.
                        if (menuChoiceData.entryId.equals("shared_id")) {
                            handleShare(offerData, context);
                        } else if (menuChoiceData.entryId.equals("remove_offer_id")) {
                            handleOfferRemove(offerData, context, removeResponse);
                        }
                    }
                });
            }
        }, context);
    }

    /**
     * Lets the user pick an app to send the offer's title and link with.
     */
    public static void handleShare(OfferData offerData, Context context) {
        OfferCoreData offerCoreData = offerData.offerCoreData;
        String subject = LocStringUtil.getLocString0(R.string.offer_share_title, context);
        // Concatenating the Spanned from Html.fromHtml uses its plain text, so markup in the title
        // is dropped. The tracking link follows on its own line.
        String body = Html.fromHtml(offerCoreData.title) + "\n" + offerCoreData.trackingLink;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(intent, subject);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, while an
        // Activity context starts the chooser in its own task.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Asks the user to confirm, then has the server hide the offer; removeResponse is called only
     * after the server accepted.
     */
    public static void handleOfferRemove(final OfferData offerData, final Context context, final IRemoveResponse removeResponse) {
        // Nothing is sent until the user confirms. The request is built from the outer offerData,
        // not from the OfferCoreData the callback receives.
        OfferRemoveDialogUtil.showConfirmRemoveOfferDialog(offerData.offerCoreData, new OfferRemoveDialogUtil.IRemoveDialogResponse() {
            @Override
            public void onDeleteOffer(OfferCoreData offerCoreData) {
                new OfferRemoveRequest().requestOfferRemove(offerData, new OfferRemoveRequest.IRequestResponse() {
                    @Override
                    public void onError(ErrorParseUtil.ErrorObject err) {
                        // On error only the error dialog appears, and removeResponse is not
                        // called.
                        ErrorDialogUtil.showErrorDialog2(err, context);
                    }

                    @Override
                    public void onSuccess(OfferRemoveRequest.ResponseInfo response) {
                        AudioUtil.playRemoveItem(context);
                        // removeResponse may be null, in which case a success only plays the
                        // sound.
                        if (removeResponse != null) {
                            removeResponse.onSuccessRemove();
                        }
                    }

                    @Override
                    public void onStartService() {
                        // Shows the loader while the request runs, and onFinally hides it again.
                        LoaderDialogUtil.showLoader(context);
                    }

                    @Override
                    public void onFinally() {
                        LoaderDialogUtil.hideLoader();
                    }
                }, context);
            }
        }, context);
    }

    //endregion Public Methods
    //*******************************************


    //*******************************************
    //region Private Methods

    public static View buttonContainer;
    /**
     * Inflated against container with attachToRoot set to false, so the caller must add it. The
     * disclaimer stays hidden and only the button is wired, to onConfirmClick.
     */
    public static View createButtonContainer(OfferCoreData data, FrameLayout container, final Context context, View.OnClickListener onConfirmClick) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.include_bottom_sheet_button_container, container, false);

        final TextView disclaimer = view.findViewById(R.id.bottom_sheet_disclaimer);
        disclaimer.setVisibility(View.GONE);

        final Button btn = view.findViewById(R.id.bottom_sheet_button);
        btn.setOnClickListener(onConfirmClick);

        return view;
    }

    /**
     * Callbacks for the full popup: onClick for the confirm button and onTripleDotClick for the
     * menu, which receives the dialog so the handler can dismiss it.
     */
    public interface IOfferWallResponse {
        void onClick();
        void onTripleDotClick(BottomSheetDialog dialog);
    }

    /**
     * Narrower callback for the menu-enabled overload, which supplies the triple-dot handling
     * itself.
     */
    public interface IOfferResponse {
        void onClick();
    }

    /**
     * Called only after the server accepted a removal.
     */
    public interface IRemoveResponse {
        void onSuccessRemove();
    }

    //endregion Private Methods
    //*******************************************


}
