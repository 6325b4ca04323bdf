package com.elderex.app.utils_dialog;

import android.app.AlertDialog;

import com.belrolio.utils_dialog.DialogUtil;

/**
 * Runs when the confirmation dialog is answered; on OK it passes the form dialog to the listener,
 * which then decides whether to close it.
 */
class ConfirmDialogResponse implements DialogUtil.IDialogResponse {
    final SubmitClickListener listener;
    final ProfileSurveyFormDialogUtil.GenderOption gender;

    ConfirmDialogResponse( SubmitClickListener listener,
                                           final ProfileSurveyFormDialogUtil.GenderOption gender) {
        this.listener = listener;
        this.gender = gender;
    }

    public void onClickRsponse(final AlertDialog parentDlg, final DialogUtil.ResponseType responsetype) {
        if (responsetype == DialogUtil.ResponseType.POSITIVE) {
            //profile was confirmed: dismiss the confirmation dialog, then pass the data
            //back together with the form dialog.
            parentDlg.dismiss();
            // Month and year are read from the static fields at confirmation time, not captured
            // when Submit was pressed.
            listener.listener.onSubmitProfileValid(listener.dialog, gender.value, ProfileSurveyFormDialogUtil.selectedMonth, ProfileSurveyFormDialogUtil.getSelectedYear());

        } else {
            //profile was NOT confirmed. dismiss only the confirmation dialog!
            parentDlg.dismiss();
        }
    }

}
