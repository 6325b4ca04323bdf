/*
 * Shows one of two reward notice dialogs over an Activity: one with a title and an amount, one
 * with only a title. Each method inflates its own layout and wires the OK button to dismiss the
 * dialog and then call the listener's onDismissScratcher. It then shows the dialog on a
 * transparent window and plays a matching sound.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.util.AudioUtil;

public class RewardScratcherDialogUtil {

    public static void showScratcherPointNotice(String title, String amountStr, final ShowDialogClick listener, final Activity activityCtx) {
        LayoutInflater inflater = activityCtx.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_scratcher_reward_notice, null);

        TextView titleTV = (TextView) dialogView.findViewById(R.id.reward_notice_title);
        titleTV.setText(title);
        TextView msgTV = (TextView) dialogView.findViewById(R.id.reward_notice_point_amount);
        msgTV.setText(amountStr);


        // The dialog is created before the button listener is attached because the listener's
        // closure needs the final dialog reference to dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activityCtx).create();

        Button closeBtn = (Button) dialogView.findViewById(R.id.reward_notice_ok_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback runs after dismiss, so the listener is notified only once the
                // dialog has been closed.
                listener.onDismissScratcher();
            }
        });

        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        dialog.show();

        // play sound
        AudioUtil.playScratcherRewardNotice(activityCtx);
    }


    /**
     * Same flow as the method above, but with a different layout, no amount text and a different
     * sound.
     */
    public static void showScratcherPointZero(String title, final ShowDialogClick listener, final Activity activityCtx) {
        LayoutInflater inflater = activityCtx.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_scratcher_reward_zero, null);

        TextView noticeTV = (TextView) dialogView.findViewById(R.id.reward_notice_title);
        noticeTV.setText(title);

        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(activityCtx).create();

        Button closeBtn = (Button) dialogView.findViewById(R.id.reward_notice_ok_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onDismissScratcher();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        dialog.show();

        // play sound
        AudioUtil.playScratcherRewardZero(activityCtx);
    }

    public interface ShowDialogClick {
        void onDismissScratcher();
    }
}
