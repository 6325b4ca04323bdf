/*
 * Shows a custom dialog saying that a quiz app was uninstalled, with the quiz title, a reinstall
 * button and a close button. Reinstall dismisses the dialog and then calls onConfirm, while close
 * only dismisses, so the caller gets no callback when the user declines.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.QuizData;

public class ReinstallDialogUtil {

    public interface IReinstallResponse {
        void onConfirm();
    }


    public static void showReinstallDialogKarmaQuiz(final QuizData submissionData, final IReinstallResponse response, final Activity activity) {
        final View v = activity.getLayoutInflater().inflate(R.layout.dialog_karma_play_reinstall, null);

        final AlertDialog dialog = (new AlertDialog.Builder(activity)).create();
        TextView title = (TextView) v.findViewById(R.id.play_dialog_title);
        title.setText(submissionData.title);

        TextView req = (TextView) v.findViewById(R.id.play_dialog_req);
        req.setText(activity.getString(R.string.quiz_uninstalled_msg));

        RelativeLayout vBtn = (RelativeLayout) v.findViewById(R.id.play_dialog_reinstall_btn);
        // The reinstall button is made visible explicitly before its listener is attached,
        // whatever its state in the layout.
        vBtn.setVisibility(View.VISIBLE);
        vBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                response.onConfirm();
            }
        });

        ImageButton cancelBtn = (ImageButton) v.findViewById(R.id.play_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(v);
        dialog.show();
    }


}
