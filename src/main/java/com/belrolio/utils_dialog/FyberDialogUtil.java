/*
 * Shows a disclaimer dialog filled from a FyberDialogData and tells the caller whether its
 * checkbox was ticked. The layout is inflated and filled with the icon, title, message and
 * checkbox text. It is then placed in a non-cancelable AlertDialog with a transparent window
 * background. Only the confirm button calls back; the close button dismisses without notifying the
 * caller.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.FyberDialogData;
import com.belrolio.util.ImageUtil;

public class FyberDialogUtil {

    public interface IResponse {
        void onDismiss(boolean isDontShowAgain);
    }

    public static void showFyberSDKDialog(FyberDialogData dialogData, final IResponse response, final Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.dialog_fybersdk_disclaimer, null);
        ImageView dialogImg = (ImageView) view.findViewById(R.id.dialog_img);
        ImageUtil.displayImage1(dialogData.dialogIconUrl, dialogImg, R.drawable.icon_default_dialog_full_width, context);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(dialogData.dialogTitle);
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(dialogData.dialogMsg);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.dialog_checkbox);
        checkBox.setText(dialogData.dialogCheckBoxMsg);
        // The box always starts unticked, so the callback reports true only if the user ticks it
        // while this dialog is open.
        checkBox.setChecked(false);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // The back key and taps outside cannot close the dialog, so the two buttons are the only
        // ways out.
        alertDialog.setCancelable(false);

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here never calls response, so the caller gets no result and does not
                // learn the checkbox state.
                alertDialog.dismiss();
            }
        });

        Button confirmBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The checkbox is read after dismiss(); the listener still holds the view, so its
                // state is intact.
                boolean isChecked = checkBox.isChecked();
                response.onDismiss(isChecked);
            }
        });

        // With a transparent window background, the inflated layout's own shape shows instead of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();
    }
}
