/*
 * Shows a dialog explaining reward levels, using three messages from StringsProfileInfoData. The
 * dialog cannot be cancelled; its OK button only dismisses it and notifies no one.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;
import com.cynerix.app.model.StringsProfileInfoData;

public class RewardLevelDialogUtil {

    public static void showRewardInfoPopup(StringsProfileInfoData profileInfoData, Activity defaultActivity) {
        View rewardInfoDlgView = defaultActivity.getLayoutInflater().inflate(R.layout.dialog_reward_level, null);
        final Button ok_btn = (Button) rewardInfoDlgView.findViewById(R.id.reward_info_btn_ok);

        final AlertDialog helpdlg = new AlertDialog.Builder(defaultActivity).create();
        // Back and outside touches are ignored, so OK is the only way to close this dialog.
        helpdlg.setCancelable(false);
        TextView msgtxt_bold = (TextView) rewardInfoDlgView.findViewById(R.id.offer_dialog_subtitle);
        // Each of the three text views is set VISIBLE here, whatever visibility the layout gives
        // it.
        msgtxt_bold.setVisibility(View.VISIBLE);
        msgtxt_bold.setText(profileInfoData.dialogRewardLevelMsg1);

        TextView msgtxt_bold2 = (TextView) rewardInfoDlgView.findViewById(R.id.offer_dialog_msg_extra);
        msgtxt_bold2.setVisibility(View.VISIBLE);
        // Only the second message is parsed as HTML, so its tags render as styling; the first and
        // third are shown as plain text.
        android.text.Spanned msgBold2 = Html.fromHtml(profileInfoData.dialogRewardLevelMsg2);
        msgtxt_bold2.setText(msgBold2);

        TextView msgtxt = (TextView) rewardInfoDlgView.findViewById(R.id.offer_dialog_msg);
        msgtxt.setVisibility(View.VISIBLE);
        msgtxt.setText(profileInfoData.dialogRewardLevelMsg3);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                helpdlg.dismiss();
            }
        });

        helpdlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        helpdlg.setView(rewardInfoDlgView);
        helpdlg.show();
    }
}
