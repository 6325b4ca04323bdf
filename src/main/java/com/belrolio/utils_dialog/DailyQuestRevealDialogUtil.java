package com.belrolio.utils_dialog;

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
import com.belrolio.util.LocStringUtil;

/**
 * Shown once the daily quest is unlocked: the message and the points it credited.
 */
public class DailyQuestRevealDialogUtil {

    private DailyQuestRevealDialogUtil() {}

    /**
     * The OK button hands the dialog over; the caller dismisses it.
     */
    public interface IResponse {
        void onConfirm(AlertDialog dialog);
    }

    public static void showDailyQuestRevealed(String questMsg, String questPtsStr, Activity activity, final IResponse response) {
        // The same layout as the progress dialog, under a fixed localized title.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_daily_quest, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(LocStringUtil.getLocString0(R.string.daily_quest_revealed_title, activity));
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(questMsg);
        ((TextView) view.findViewById(R.id.dialog_points)).setText(questPtsStr);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        Button okBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss; the dialog stays open until the caller closes it.
                response.onConfirm(alertDialog);
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();
        // Played after show(), so the sound goes with the visible dialog.
        AudioUtil.playShowDialog(activity);
    }
}
