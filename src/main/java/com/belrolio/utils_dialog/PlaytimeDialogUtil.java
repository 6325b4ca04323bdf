/*
 * Shows a non-cancelable playtime alert dialog in one of two forms chosen by the private enum: an
 * intro layout, or a disclaimer layout with a checkbox. Both forms are filled with icon, title and
 * message from a PlaytimeDialogData. The confirm button dismisses the dialog and reports through
 * IResponse whether the checkbox was ticked, which is always false for the intro. The cancel
 * button only dismisses.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.PlaytimeDialogData;
import com.belrolio.util.ImageUtil;

public class PlaytimeDialogUtil {


    //*******************************************
    //region Public Methods

    public static void showPlaytimeIntro(final PlaytimeDialogData dialogData, final IResponse response, Context context) {
        showPlaytimeDialog(PlaytimeDialogType.INTRO, dialogData, response, context);
    }

    public static void showPlaytimeDisclaimer(final PlaytimeDialogData dialogData, final IResponse response, Context context) {
        showPlaytimeDialog(PlaytimeDialogType.DISCLAIMER, dialogData, response, context);
    }

    //endregion Public Methods
    //*******************************************


    //*******************************************
    //region Private Methods

    private static void showPlaytimeDialog(final PlaytimeDialogType dialogType, PlaytimeDialogData dialogData, final IResponse response, final Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView;
        // The enum has only two values, so anything other than INTRO gets the disclaimer layout.
        if (dialogType == PlaytimeDialogType.INTRO) {
            dialogView = inflater.inflate(R.layout.dialog_playtime_intro, null);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_playtime_disclaimer, null);
        }

        ImageView iconImg = dialogView.findViewById(R.id.dialog_img_id);
        ImageUtil.displayImage1(dialogData.dialogIconUrl, iconImg, 0, context);

        TextView title = dialogView.findViewById(R.id.dialog_title_id);
        title.setText(dialogData.dialogTitle);

        TextView msg = dialogView.findViewById(R.id.dialog_msg_id);
        msg.setText(dialogData.dialogMsg);

        // checkBox stays null for the intro, and the confirm handler reads it only in the
        // non-INTRO branch.
        final CheckBox checkBox;
        if (dialogType != PlaytimeDialogType.INTRO) {
            checkBox = dialogView.findViewById(R.id.dialog_checkbox_id);
            checkBox.setText(dialogData.dialogCheckBoxMsg);
        } else {
            checkBox = null;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Not cancelable, so back presses and outside taps do nothing; the two buttons are the
        // only way to close it.
        dialog.setCancelable(false);

        ImageButton cancelBtn = dialogView.findViewById(R.id.dialog_cancel_btn_id);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling response.
                dialog.dismiss();
            }
        });

        Button confirmBtn = dialogView.findViewById(R.id.dialog_confirm_btn_id);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then response, if one was given, is told the
                // checkbox state.
                dialog.dismiss();

                if (response != null) {

                    if (dialogType == PlaytimeDialogType.INTRO) {
                        response.onDismiss(false);
                    } else {
                        boolean isChecked = checkBox.isChecked();
                        response.onDismiss(isChecked);
                    }
                }
            }
        });


        Window dialogWindow = dialog.getWindow();
        // A transparent window background lets only the layout's own background show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // setView on a created AlertDialog has to come before show() to take effect.
        dialog.setView(dialogView);
        dialog.show();
    }

    //endregion Private Methods
    //*******************************************


    //*******************************************
    //region Inner Classes

    public interface IResponse {
        /**
         * checkboxChecked is always false for the intro and is the box's state for the disclaimer.
         */
        void onDismiss(boolean checkboxChecked);
    }

    private enum PlaytimeDialogType {
        INTRO, DISCLAIMER
    }

    //endregion Inner Classes
    //*******************************************

}
