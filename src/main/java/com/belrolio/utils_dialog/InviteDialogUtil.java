/*
 * Shows a welcome popup for an invite sign-up, with the server's title and message and a points
 * label, and plays a reward sound once it is up. The dialog cannot be cancelled, so the OK button
 * is how the user leaves it; OK dismisses the dialog and then calls onCollectNowResponse.
 */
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

public class InviteDialogUtil {
    public interface IBranchCollectNowResponse {
        void onCollectNowResponse();
    }

    /**
     * The title and message come from the server; pointsStr is shown in the points label followed
     * by the short "points" word.
     */
    public static void showSignUpNowToCollectPopup(String title, String msg, String pointsStr, final IBranchCollectNowResponse response, final Activity activity) {
        LayoutInflater li = activity.getLayoutInflater();
        final View view = li.inflate(R.layout.dialog_invite_welcome, null);

        ((TextView) view.findViewById(R.id.invite_welcome_points)).setText(pointsStr + " " + LocStringUtil.getLocString0(R.string.general_points_short, activity));
        ((TextView) view.findViewById(R.id.invite_welcome_title)).setText(title);
        ((TextView) view.findViewById(R.id.invite_welcome_msg)).setText(msg);

        Button okBtn = (Button) view.findViewById(R.id.invite_welcome_btn_ok);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // Back presses and taps outside do not close it, so the response callback is reached
        // through the OK button.
        alertDialog.setCancelable(false);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                response.onCollectNowResponse();
            }
        });

        // The transparent window background lets the inflated layout draw its own shape in place
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();

        // The sound plays right after the popup is shown, once per call.
        AudioUtil.playScratcherRewardNotice(activity);
    }
}
