/*
 * Shows a dialog with a bonus title, description and point amount, then plays a redeem sound once
 * the dialog is shown. The dialog cannot be cancelled, so the OK button is its only way out; it
 * dismisses the dialog and then calls RedemConfirmClick.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.util.AudioUtil;

public class RedeemBonusDialogUtil {

    public interface RedemConfirmClick {
        void onNoticeClick();
    }

    /**
     * pointAmount, title and desc are shown exactly as passed; no formatting happens here.
     */
    public static void showReedeemBonus(String pointAmount, String title, String desc, final RedemConfirmClick listener, Activity parentActivity) {
        View alertDlgView = parentActivity.getLayoutInflater().inflate(R.layout.dialog_redeem_bonus, null);
        TextView txtview =  (TextView) alertDlgView.findViewById(R.id.redeem_bonus_title);
        txtview.setText(title);

        TextView bonus_desc =  (TextView) alertDlgView.findViewById(R.id.bonus_desc);
        bonus_desc.setText(desc);

        TextView bonus_points =  (TextView) alertDlgView.findViewById(R.id.bonus_points);
        bonus_points.setText(pointAmount);
        Button ok_btn = (Button) alertDlgView.findViewById(R.id.bonus_ok_btn);

        final AlertDialog helpdlg = new AlertDialog.Builder(parentActivity).create();
        helpdlg.setCancelable(false);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so onNoticeClick runs with it
                // already closed.
                helpdlg.dismiss();
                listener.onNoticeClick();
            }
        });

        helpdlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        helpdlg.setView(alertDlgView);
        helpdlg.show();
        // The sound is started right after show(), independent of any button press.
        AudioUtil.playRedeemSuccess(parentActivity);
    }
}
