/*
 * Renders the daily check-in dialog from a GeneralTypeData: a default reward, an optional bonus
 * reward for the current day, optional point totals, one cell per day and an optional first-time
 * message. showDailyCheckinInfo fills these sections and binds each day through bindDayCell. It
 * then sets up one button according to entryState: when ready the button hands off to
 * IDailyConfirmResponse, otherwise it shows a live countdown. Countdowns run on a single static
 * TimerLoop, which startCountdown replaces and which each close path defined here disables and
 * nulls.
 */
package com.elderex.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.GeneralTypeData;
import com.belrolio.model.DailyCheckinDialogData;
import com.belrolio.model.DailyScratcherMsgData;
import com.belrolio.model.DailySingleDayData;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.widget.TimerLoop;

import java.util.ArrayList;

public class DailyCheckinDialogUtil {
    /**
     * Shared by all check-in dialogs. Starting a countdown stops any timer that is already
     * running, so at most one ticks at a time; the timer outlives the dialog unless a close path
     * clears it.
     */
    private static TimerLoop timerLoop;

    /**
     * Called once the user taps the ready check-in button, after the timer has been stopped and
     * the dialog dismissed.
     */
    public interface IDailyConfirmResponse {
        void onGetScratchers();
    }

    /**
     * Fills one day cell from its DailySingleDayData: the header bar colour and label, the reward
     * icon and its tint, an optional quantity, and points earned over an optional target. A null
     * qtyStr or ptsDenomStr hides that view with GONE, so the cell collapses instead of leaving
     * blank space.
     */
    private static void bindDayCell(
        RelativeLayout cellContainer,
        DailySingleDayData singleDayData,
        Context context) {
        //set top gray bar
        TextView topGrayBar = cellContainer.findViewById(R.id.checkin_day_top);

        Drawable topGrayBarBg = context.getResources()
            .getDrawable(R.drawable.checkin_day_top_rounded_corners);
        // Active days take the primary colour and other days the neutral header colour; the tinted
        // drawable is then set as the bar's background.
        int color = singleDayData.isDayActiveColor
            ? context.getResources().getColor(R.color.primary)
            : context.getResources().getColor(R.color.checkin_day_top_bg);
        DrawableUtil.setDrawableColor(color, topGrayBarBg);
        topGrayBar.setBackground(topGrayBarBg);
        topGrayBar.setText(singleDayData.dayStr);

        ImageView scratcherIcon = cellContainer.findViewById(R.id.scratcher_icon);
        // Icon choice: icon_is_checked shows a check mark, icon_is_misc shows a treasure item, and
        // any other value falls back to the animal icon looked up from animalTypeEnum.
        if (singleDayData.iconType.equals("icon_is_checked")) {
            scratcherIcon.setImageResource(R.drawable.icon_check_filled);
        } else if (singleDayData.iconType.equals("icon_is_misc")) {
            scratcherIcon.setImageResource(R.drawable.scratcher_item_treasure);
        } else {
            ScratcherUtil.ScratcherVisualInfo svi =
                ScratcherUtil.getScratcherInfo(singleDayData.animalTypeEnum);
            scratcherIcon.setImageResource(svi.animalIconId);
        }

        // Tints whichever drawable was just set, so this step must come after the icon selection
        // above.
        if (singleDayData.isIconActiveColor) {
            DrawableUtil.tintDrawableColor(
                context.getResources().getColor(R.color.scratcher_active), scratcherIcon.getDrawable());
        } else {
            DrawableUtil.tintDrawableColor(
                context.getResources().getColor(R.color.scratcher_inactive),
                scratcherIcon.getDrawable());
        }

        TextView scratcherQty = cellContainer.findViewById(R.id.scratcher_qty);
        if (singleDayData.qtyStr != null) {
            scratcherQty.setVisibility(View.VISIBLE);
            scratcherQty.setText(singleDayData.qtyStr);
            ScratcherUtil.ScratcherVisualInfo svi =
                ScratcherUtil.getScratcherInfo(singleDayData.animalTypeEnum);

            // The quantity uses the animal's own colour, full or faded, so that colour is looked
            // up even when the icon above is the check or treasure image.
            if (singleDayData.isQtyActiveColor) {
                scratcherQty.setTextColor(context.getResources().getColor(svi.defaultColorId));
            } else {
                scratcherQty.setTextColor(context.getResources().getColor(svi.fadedColorId));
            }
        } else {
            scratcherQty.setVisibility(View.GONE);
        }

        //set point numerator
        TextView pointsEarned = cellContainer.findViewById(R.id.points_earned);
        pointsEarned.setText(singleDayData.ptsNumeratorStr);
        // Colour rule: a null value keeps the standard text colour, numerator_achieve_color uses
        // primary, and any other non-null value gets the negative status colour.
        if (singleDayData.ptsNumeratorColorTypeStr != null) {
            if (singleDayData.ptsNumeratorColorTypeStr.equals("numerator_achieve_color")) {
                pointsEarned.setTextColor(context.getResources().getColor(R.color.primary));
            } else {
                pointsEarned.setTextColor(context.getResources().getColor(R.color.status_negative));
            }
        } else {
            pointsEarned.setTextColor(context.getResources().getColor(R.color.text_standard));
        }

        TextView pointsDenominator = cellContainer.findViewById(R.id.point_target);
        if (singleDayData.ptsDenomStr != null) {
            pointsDenominator.setVisibility(View.VISIBLE);
            pointsDenominator.setText(singleDayData.ptsDenomStr);
        } else {
            pointsDenominator.setVisibility(View.GONE);
        }
    }

    /**
     * Starts an 800 ms countdown that writes the remaining time into timerBtn on each tick and
     * dismisses the dialog once time runs out. Any earlier timer is disabled first, so calling
     * this twice leaves only the newer loop running.
     */
    private static void startCountdown(
        GeneralTypeData gtd,
        View timerBtn,
        final AlertDialog dialog) {

        final GeneralTypeCoreData gtcd = gtd.generalTypeCoreData;

        if (timerLoop != null) {
            timerLoop.disableTimerLoop();
            timerLoop = null;
        }

        //start timer
        timerLoop = new TimerLoop();

        long loopFreq = 800L;

        timerLoop.startTimerLoop(loopFreq, new TimerLoop.IResponseTimer() {
            @Override
            public void onTimerResponse(int loopFreq) {

                // Read fresh on each tick from the shared core data; this loop never decrements
                // the value itself.
                int numMillisLeft = gtcd.numMillisLeft;

                // Zero still counts as time left, so the zero duration is shown; the first
                // negative value ends the countdown.
                if (numMillisLeft >= 0) {

                    String countdownStr = TimeUtil.determinieDurationStr(
                        numMillisLeft, gtd.desc2);

                    // A view that is neither a Button nor a TextView gets no text, but the timer
                    // keeps running.
                    if (timerBtn instanceof Button) {
                        Button buttonView = (Button) timerBtn;
                        buttonView.setText(countdownStr);
                    } else if (timerBtn instanceof TextView) {
                        TextView textView = (TextView) timerBtn;
                        textView.setText(countdownStr);
                    }

                } else {
                    // Stops and clears the static loop before dismissing, so no further ticks
                    // touch the closed dialog's views.
                    timerLoop.disableTimerLoop();
                    timerLoop = null;
                    dialog.dismiss();

                }
            }
        });
    }


    /**
     * Builds and shows the check-in dialog. gtd must carry both generalTypeCoreData and
     * dailyCheckinDialogData, and defaultDayScratcherMsgData is read in either case because both
     * reward branches fill the default reward section.
     */
    public static void showDailyCheckinInfo(final GeneralTypeData gtd, final IDailyConfirmResponse dialogResponse, final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_daily_checkin, null);
        final GeneralTypeCoreData gtcd = gtd.generalTypeCoreData;
        final DailyCheckinDialogData checkinDialogData = gtd.dailyCheckinDialogData;

        // get dailySingleDayData
        ArrayList<DailySingleDayData> mDailySingleDayDataList = checkinDialogData.mDayDataList;

        // A current-day bonus puts the layout in two-reward mode: the default reward, a visible
        // divider and the bonus section. Without a bonus, only the default reward shows and the
        // divider and bonus are set to GONE.
        if (checkinDialogData.curDayScratcherMsgData != null) {

            DailyScratcherMsgData defaultDayScratcherMsgData = checkinDialogData.defaultDayScratcherMsgData;
            //set default reward
            View defaultRewardView = dialogView.findViewById(R.id.checkin_default_reward_container);

            ScratcherUtil.ScratcherVisualInfo svi = ScratcherUtil.getScratcherInfo(
                defaultDayScratcherMsgData.animalTypeEnum);
            ImageView checkInDailyRewardImage = defaultRewardView.findViewById(R.id.checkin_default_daily_reward_img);
            checkInDailyRewardImage.setImageResource(svi.animalIconId);
            TextView qtyText = (TextView) defaultRewardView.findViewById(R.id.checkin_default_scratcher_qty);
            qtyText.setText(defaultDayScratcherMsgData.qtyStr);
            TextView dailyMsg = (TextView) defaultRewardView.findViewById(R.id.checkin_default_daily_reward_msg);
            dailyMsg.setText(defaultDayScratcherMsgData.scratcherMsg);

            View dividerContaier = dialogView.findViewById(
                R.id.divider_container);
            dividerContaier.setVisibility(View.VISIBLE);
            View bonusRewardView = dialogView.findViewById(R.id.checkin_bonus_reward_container);
            // Bonus icon: icon_is_misc shows the treasure image and anything else shows the animal
            // icon for animalTypeEnum; unlike the day cells, there is no checked case.
            DailyScratcherMsgData curDayScratcherMsgData = checkinDialogData.curDayScratcherMsgData;

            //set Current Bonus
            //icon
            if (curDayScratcherMsgData.iconTypeStr.equals("icon_is_misc")) {
                ImageView iconView =  bonusRewardView.findViewById(R.id.checkin_bonus_daily_reward_img);
                iconView.setImageResource(R.drawable.scratcher_item_treasure);
            } else {
                ScratcherUtil.ScratcherVisualInfo svie = ScratcherUtil.getScratcherInfo(
                    curDayScratcherMsgData.animalTypeEnum);
                ImageView checkInDailyBonusImage = bonusRewardView.findViewById(R.id.checkin_bonus_daily_reward_img);
                checkInDailyBonusImage.setImageResource(svie.animalIconId);
            }

            //qty
            TextView bonusQtyText =  bonusRewardView.findViewById(R.id.checkin_bonus_scratcher_qty);
            if (curDayScratcherMsgData.qtyStr != null) {
                bonusQtyText.setVisibility(View.VISIBLE);
                bonusQtyText.setText(curDayScratcherMsgData.qtyStr);
                // svi is reused here for the bonus animal, so the bonus quantity always uses that
                // animal's full colour and never the faded one.
                svi = ScratcherUtil.getScratcherInfo(
                    curDayScratcherMsgData.animalTypeEnum);
                bonusQtyText.setTextColor(context.getResources().getColor(svi.defaultColorId));
            } else {
                bonusQtyText.setVisibility(View.GONE);
            }

            //msg
            TextView bonusMsg = (TextView) bonusRewardView.findViewById(R.id.checkin_bonus_daily_reward_msg);
            bonusMsg.setText(curDayScratcherMsgData.scratcherMsg);

        } else {

            DailyScratcherMsgData defaultDayScratcherMsgData = checkinDialogData.defaultDayScratcherMsgData;
            //set default reward
            View defaultRewardView = dialogView.findViewById(R.id.checkin_default_reward_container);

            ScratcherUtil.ScratcherVisualInfo svi = ScratcherUtil.getScratcherInfo(
                defaultDayScratcherMsgData.animalTypeEnum);
            ImageView checkInDailyRewardImage = defaultRewardView.findViewById(R.id.checkin_default_daily_reward_img);
            checkInDailyRewardImage.setImageResource(svi.animalIconId);
            TextView qtyText = (TextView) defaultRewardView.findViewById(R.id.checkin_default_scratcher_qty);
            qtyText.setText(defaultDayScratcherMsgData.qtyStr);
            TextView dailyMsg = (TextView) defaultRewardView.findViewById(R.id.checkin_default_daily_reward_msg);
            dailyMsg.setText(defaultDayScratcherMsgData.scratcherMsg);

            View dividerContaier = dialogView.findViewById(
                R.id.divider_container);
            dividerContaier.setVisibility(View.GONE);

            View bonusRewardContainer = dialogView.findViewById(R.id.checkin_bonus_reward_container);
            bonusRewardContainer.setVisibility(View.GONE);
        }

        //set Total Points
        View totalPointsContainer = dialogView.findViewById(R.id.checkin_total_pts_container);

        // Visibility depends only on pointsEarnedProgressMsg; checkinPointsEarnedDesc is shown
        // alongside it whenever the container is visible.
        if (checkinDialogData.pointsEarnedProgressMsg != null) {
            totalPointsContainer.setVisibility(View.VISIBLE);

            TextView totalPointsMsg = (TextView) totalPointsContainer.findViewById(R.id.checkin_points_desc);
            totalPointsMsg.setText(checkinDialogData.checkinPointsEarnedDesc);

            TextView totalPointsText = (TextView) totalPointsContainer.findViewById(R.id.checkin_total_pts_label);
            totalPointsText.setText(checkinDialogData.pointsEarnedProgressMsg);

        } else {
            totalPointsContainer.setVisibility(View.GONE);

        }
        // Decides the button mode: only the exact value is_ready enables the get-scratchers
        // action, and any other entryState shows a countdown button with the inactive look.
        boolean isCheckinReady = gtd.entryState.equals("is_ready");

        //bind each day cell
        for (int i = 0; i < mDailySingleDayDataList.size(); i++) {
            DailySingleDayData singleDayData = mDailySingleDayDataList.get(i);
            // Cells are found by a generated id: list index 0 binds checkin_position_1 and index 6
            // binds checkin_position_7, so entries map to cells by position.
            String dayCellId = "checkin_position_" + (i + 1);
            RelativeLayout dayCell = (RelativeLayout) ResourceUtil.getViewByString(dayCellId, dialogView, context);
            bindDayCell(
                dayCell,
                singleDayData,
                context
            );

        }

        //set FTUE layout
        View ftueContainer = dialogView.findViewById(R.id.checkin_ftue_container);
        if (checkinDialogData.dailyCheckinFtueMsg != null) {
            ftueContainer.setVisibility(View.VISIBLE);
            TextView ftueContainerMsg = ftueContainer.findViewById(R.id.checkin_ftue_msg);
            ftueContainerMsg.setText(checkinDialogData.dailyCheckinFtueMsg);
        } else {
            // INVISIBLE rather than GONE keeps the message's space, so the layout below does not
            // shift when there is no first-time message.
            ftueContainer.setVisibility(View.INVISIBLE);
        }

        //set cancel button
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        final AlertDialog dialog = builder1.create();
        // The dialog is cancelable by default, so back presses and outside taps reach this
        // listener. It stops the countdown, which would otherwise keep ticking after the dialog
        // closes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (timerLoop != null) {
                    timerLoop.disableTimerLoop();
                    timerLoop = null;
                }
            }
        });
        ImageButton cancelButton = (ImageButton) dialogView.findViewById(R.id.daily_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // dismiss does not fire the cancel listener, so the timer has to be stopped here
                // explicitly.
                if (timerLoop != null) {
                    timerLoop.disableTimerLoop();
                    timerLoop = null;
                }

                dialog.dismiss();

            }
        });

        //set button
        final Button checkInButton = (Button) dialogView.findViewById(R.id.checkin_button);
        if (isCheckinReady) {

            checkInButton.setText(LocStringUtil.getLocString0(R.string.button_get_scratch_cards, context));
            checkInButton.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {

                                                     // The timer is stopped and the dialog dismissed
                                                     // before notifying, so the callback starts with the
                                                     // dialog already closed.
                                                     if (timerLoop != null) {
                                                         timerLoop.disableTimerLoop();
                                                         timerLoop = null;
                                                     }

                                                     dialog.dismiss();
                                                     dialogResponse.onGetScratchers();
                                                 }
                                             }
            );
        } else {
            // Not ready: the button shows the countdown at once instead of waiting for the first
            // 800 ms tick, gets no click listener, and uses the inactive background.
            String countdownStr = TimeUtil.determinieDurationStr(
                gtcd.numMillisLeft, gtd.desc2);

            checkInButton.setText(countdownStr);
            startCountdown(gtd, checkInButton, dialog);
            checkInButton.setBackgroundResource(R.drawable.selector_button_primary_inactive);
        }
        TextView countdownTextView = dialogView.findViewById(R.id.checkin_countdown_timer);

        // The separate countdown line appears only when the check-in is ready and time remains (a
        // numMillisLeft of zero counts). At most one startCountdown runs per call, since this
        // branch and the not-ready branch above exclude each other.
        if (isCheckinReady) {
            if (gtcd.numMillisLeft >= 0) {
                countdownTextView.setVisibility(View.VISIBLE);
                startCountdown(gtd, countdownTextView, dialog);
            } else {
                countdownTextView.setVisibility(View.GONE);
            }
        } else {
            countdownTextView.setVisibility(View.GONE);
        }

        // The transparent window lets the layout supply its own background.
        dialog.getWindow()
            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        dialog.show();
    }


}
