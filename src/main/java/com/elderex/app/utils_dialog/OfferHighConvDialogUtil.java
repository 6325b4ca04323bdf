/*
 * Shows offers one at a time in a custom dialog with install, skip and close controls, stepping
 * through a list by a static index shared by every call. showHighConvOffer inflates the layout,
 * fills it through populateOfferView and wires the buttons. Skip either refills the same view or,
 * with autoAdvance, animates the window out, opens a fresh dialog for the next offer and closes
 * the old one shortly after. Closing, cancelling, installing and running past the end of the list
 * each reset the index to 0, so the next call starts from the first offer.
 */
package com.elderex.app.utils_dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.OfferData;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;

public class OfferHighConvDialogUtil {

    // index of the offer currently shown, shared across dialog instances
    static int currentIndex = 0;


    /**
     * Receives the offer whose install button was pressed; it is called after the dialog is
     * dismissed and the index is reset.
     */
    public interface IHighConvResponse {
        void onClick(OfferData o);
    }


    /**
     * Builds, without starting, a 100 ms animation that grows the target from 75% to full size
     * while fading it in from transparent. It is used on each new dialog window when autoAdvance
     * is set.
     */
    private static ObjectAnimator scaleInAnimator(View target) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.75f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.75f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator objAn = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhAlpha);
        objAn.setDuration(100);
        return objAn;
    }


    /**
     * Mirror of scaleInAnimator: shrinks the target from full size to 75% and fades it to
     * transparent over 100 ms. It runs on the outgoing window before the next offer appears.
     */
    static ObjectAnimator scaleOutAnimator(View target) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.75f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.75f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator objAn = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhAlpha);
        objAn.setDuration(100);
        return objAn;
    }


    /**
     @param offers - all offers that can be shown; the skip button appears only if there is more than one
     @param autoAdvance - if true, skipping animates out and opens a new dialog; otherwise the current view is refilled */
    public static void showHighConvOffer(final ArrayList<OfferData> offers, final boolean autoAdvance, final IHighConvResponse response, final Activity activity) {
        // The same inflated view is refilled in place by the skip path that runs without
        // autoAdvance.
        final View v = activity.getLayoutInflater().inflate(R.layout.dialog_high_conv_offer, null);
        // currentIndex must be a valid index into offers. It is reset to 0 on cancel, after
        // install and after skipping past the last offer.
        OfferHighConvDialogUtil.populateOfferView(offers.get(currentIndex), v, activity);

        final AlertDialog dialog = (new AlertDialog.Builder(activity)).create();
        // Cancelling the dialog, for example with the back button, does not go through the close
        // button, so the index reset has to be repeated here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                currentIndex = 0;
            }
        });
        ImageButton cancelBtn = (ImageButton) v.findViewById(R.id.offer_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 0;
                AudioUtil.playDismissDialog(activity);
                dialog.dismiss();
            }
        });

        Button installBtn = (Button) v.findViewById(R.id.offer_dialog_install_btn);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDialogConfirm(activity);
                dialog.dismiss();
                // The offer is read before the index is reset, so the callback gets the offer that
                // is on screen.
                OfferData o = offers.get(currentIndex);
                currentIndex = 0;
                response.onClick(o);
            }
        });

        Button skipBtn = (Button) v.findViewById(R.id.offer_dialog_skip_btn);
        // With only one offer there is nothing to skip to, so the skip button is hidden.
        if (offers.size() > 1) {
            skipBtn.setVisibility(View.VISIBLE);
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View skipBtn) {
                    if (autoAdvance) {
                        // The index advances before the animation so that the recursive call below
                        // reads the next offer. For example, with three offers at index 1, a skip
                        // moves to 2 and opens the third offer; a further skip moves to 3, which
                        // fails the size check and resets the index to 0.
                        currentIndex++;
                        // The animation targets the window's decor view so that the whole dialog
                        // scales and fades, not just the inflated content.
                        ObjectAnimator animOut = OfferHighConvDialogUtil.scaleOutAnimator(dialog.getWindow().getDecorView());
                        animOut.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {}
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The recursive call builds and shows a new dialog right away,
                                // while the old one, already faded to transparent, is dismissed
                                // 250 ms later through TimerDelay.
                                if (currentIndex < offers.size()) {
                                    (new TimerDelay()).tryPostDelay(250, new TimerDelay.IResponseTimer() {
                                        @Override
                                        public void onTimerResponse(int delayId) {
                                            dialog.dismiss();
                                        }
                                    });
                                    showHighConvOffer(offers, autoAdvance, response, activity);
                                } else {
                                    currentIndex = 0;
                                    dialog.dismiss();
                                }
                            }
                            @Override
                            public void onAnimationCancel(Animator animation) {}
                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        });
                        animOut.start();
                    } else {
                        // Without autoAdvance no new dialog is created: the existing view is
                        // refilled with the next offer, or the dialog closes after the last one.
                        currentIndex++;
                        if (currentIndex < offers.size()) {
                            OfferHighConvDialogUtil.populateOfferView(offers.get(currentIndex), v, activity);
                        } else {
                            currentIndex = 0;
                            dialog.dismiss();
                        }
                    }
                }
            });
        } else {
            skipBtn.setVisibility(View.GONE);
        }

        // A color int of 0 is fully transparent, so only the inflated layout's own background
        // shows around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(v);

        dialog.show();

        AudioUtil.playShowHighConvertingOffer(activity);
        // The scale-in runs only with autoAdvance, matching the scale-out used when skipping in
        // that mode, so each new dialog appears to replace the previous one.
        if (autoAdvance) {
            ObjectAnimator animIn = OfferHighConvDialogUtil.scaleInAnimator(dialog.getWindow().getDecorView());
            animIn.start();
        }
    }


    /**
     * Fills every field of the inflated layout from one offer and sets each optional section
     * explicitly to visible or gone. This is needed because the same view is refilled on skip and
     * must not keep sections left over from the previous offer.
     */
    static void populateOfferView(OfferData offerData, View v, Activity activity) {
        ImageView offerIcon = (ImageView) v.findViewById(R.id.offer_dialog_img);
        ImageUtil.displayImage1(offerData.iconUrl, offerIcon, R.drawable.icon_default, activity);

        TextView posText = (TextView) v.findViewById(R.id.high_conv_dialog_offer_pos);
        posText.setText(offerData.positionMsg);

        TextView offerTitle = (TextView) v.findViewById(R.id.offer_dialog_title);
        offerTitle.setText(offerData.title);

        // The in-app-purchase tag and its spacer are shown only when tagQualifyIapStr is set.
        if (offerData.tagQualifyIapStr != null) {
            v.findViewById(R.id.offer_dialog_iap_bonus_spacer).setVisibility(View.VISIBLE);
            TextView tag = (TextView) v.findViewById(R.id.offer_dialog_iap_bonus);
            tag.setVisibility(View.VISIBLE);
            tag.setText(offerData.tagQualifyIapStr);
        } else {
            v.findViewById(R.id.offer_dialog_iap_bonus_spacer).setVisibility(View.GONE);
            TextView tag = (TextView) v.findViewById(R.id.offer_dialog_iap_bonus);
            tag.setVisibility(View.GONE);
        }

        // The boost badge and its description need both strings. If either is null, both are
        // hidden, and the IAP spacer is hidden too, even when the IAP tag above is visible.
        if (offerData.tagOfferPointsBoostPercentStr != null && offerData.popupBoostAvailStr != null) {
            TextView bonus = (TextView) v.findViewById(R.id.offer_dialog_bonus_boost);
            bonus.setText(offerData.tagOfferPointsBoostPercentStr);
            bonus.setVisibility(View.VISIBLE);
            TextView bonusTxt = (TextView) v.findViewById(R.id.offer_dialog_points_boost_desc);
            bonusTxt.setText(Html.fromHtml(offerData.popupBoostAvailStr));
            bonusTxt.setVisibility(View.VISIBLE);
        } else {
            TextView bonus = (TextView) v.findViewById(R.id.offer_dialog_bonus_boost);
            bonus.setVisibility(View.GONE);
            TextView bonusTxt = (TextView) v.findViewById(R.id.offer_dialog_points_boost_desc);
            bonusTxt.setVisibility(View.GONE);
            v.findViewById(R.id.offer_dialog_iap_bonus_spacer).setVisibility(View.GONE);
        }

        TextView offerInfo = (TextView) v.findViewById(R.id.offer_dialog_requirements);
        offerInfo.setText(Html.fromHtml(offerData.desc));

        TextView offerPoints = (TextView) v.findViewById(R.id.offer_dialog_points);
        // The points text is the offer's points string, followed by a space and the localized
        // short label for points.
        offerPoints.setText(offerData.pointsStr + " " + LocStringUtil.getLocString0(R.string.general_points_short, activity));

        RelativeLayout scratchView = (RelativeLayout) v.findViewById(R.id.karma_play_info_container);
        // The scratcher panel needs all four fields to be non-null. Its background is the generic
        // scratcher drawable tinted with the animal's faded color, and the quantity and count
        // texts use the animal's default color.
        if (offerData.playScratcherQtyStr != null && offerData.playScratcherAnimalTypeEnum != null && offerData.popupPlayCountStr != null && offerData.popupScratchCountStr != null) {
            ScratcherUtil.ScratcherVisualInfo sdata = ScratcherUtil.getScratcherInfo(offerData.playScratcherAnimalTypeEnum);
            scratchView.setVisibility(View.VISIBLE);
            Drawable shape = activity.getResources().getDrawable(R.drawable.bg_scratcher_generic);
            DrawableUtil.setDrawableColor(activity.getResources().getColor(sdata.fadedColorId), shape);
            scratchView.setBackground(shape);
            ImageView scratcherIcon =(ImageView) v.findViewById(R.id.scratcher_icon);
            scratcherIcon.setImageResource(sdata.animalIconId);
            TextView numEntries = (TextView) v.findViewById(R.id.scratcher_qty);
            int textColor = activity.getResources().getColor(sdata.defaultColorId);
            numEntries.setText(offerData.playScratcherQtyStr);
            numEntries.setTextColor(textColor);
            TextView playCountStr = (TextView) v.findViewById(R.id.offer_dialog_play_count_str);
            playCountStr.setText(offerData.popupPlayCountStr);
            playCountStr.setVisibility(View.VISIBLE);
            playCountStr.setTextColor(textColor);
            TextView scratchCountStr = (TextView) v.findViewById(R.id.offer_dialog_scratch_count_str);
            scratchCountStr.setText(offerData.popupScratchCountStr);
            scratchCountStr.setVisibility(View.VISIBLE);
            scratchCountStr.setTextColor(textColor);
        } else {
            scratchView.setVisibility(View.GONE);
        }

        TextView disclaimer1 = (TextView) v.findViewById(R.id.offer_dialog_disclaimer1);
        // Each disclaimer is rendered as HTML when present and hidden otherwise.
        if (offerData.popupDisclaimer1 != null) {
            disclaimer1.setVisibility(View.VISIBLE);
            disclaimer1.setText(Html.fromHtml(offerData.popupDisclaimer1));
        } else {
            disclaimer1.setVisibility(View.GONE);
        }

        TextView disclaimer2 = (TextView) v.findViewById(R.id.offer_dialog_disclaimer2);
        if (offerData.popupDisclaimer2 != null) {
            disclaimer2.setVisibility(View.VISIBLE);
            disclaimer2.setText(Html.fromHtml(offerData.popupDisclaimer2));
        } else {
            disclaimer2.setVisibility(View.GONE);
        }
    }
}
