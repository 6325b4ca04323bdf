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
import com.belrolio.model.DailyQuestData;

/**
 * Shown when the daily quest is tapped again on the day it was unlocked: it says when the next
 * one opens.
 */
public class DailyQuestProgressDialogUtil {

    private DailyQuestProgressDialogUtil() {}

    /**
     * The OK button hands the dialog over; the caller dismisses it.
     */
    public interface IResponse {
        void onConfirm(AlertDialog dialog);
    }

    /**
     * questData's texts are shown as they are, with no formatting here.
     */
    public static void showDailyQuestProgress(DailyQuestData questData, Activity activity, final IResponse response) {
        // The same layout as the reveal dialog; here the title comes from the quest data.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_daily_quest, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(questData.title);
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(questData.desc1);
        ((TextView) view.findViewById(R.id.dialog_points)).setText(questData.pointsStr);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        Button okBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss; the dialog stays open until the caller closes it.
                response.onConfirm(alertDialog);
            }
        });

        // Transparent, so the layout's own background shows instead of the dialog frame's.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();
    }
}
