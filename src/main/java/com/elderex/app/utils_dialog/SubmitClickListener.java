/*
 * Handles the profile form's submit click. It checks gender, then month, then year, and reports
 * only the first missing one through onSubmitProfileError while the form stays open. When all are
 * set, it shows a confirmation dialog listing the gender label and month/year. It passes
 * ConfirmDialogResponse itself and the chosen gender, so a positive answer reaches
 * onSubmitProfileValid together with the form dialog.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.elderex.app.R;
import com.belrolio.util.LocStringUtil;
import com.belrolio.utils_dialog.DialogUtil;

class SubmitClickListener implements View.OnClickListener {
    final RadioGroup group;
    final Activity parentActivity;
    final ProfileSurveyFormDialogUtil.IProfileDialogResponse listener;
    /**
     * The form dialog is not dismissed here; it is only forwarded to the listener on a confirmed
     * submit.
     */
    final AlertDialog dialog;
    SubmitClickListener(final RadioGroup group, final Activity parentActivity,
                                   final ProfileSurveyFormDialogUtil.IProfileDialogResponse listener,
                                   final AlertDialog dialog) {
        this.group = group;
        this.parentActivity = parentActivity;
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        ProfileSurveyFormDialogUtil. GenderOption chosengender = ProfileSurveyFormDialogUtil.getSelectedGender(group, parentActivity);
        String errorMsg = null;
        // Only the first gap is reported: with no gender and no month, the user sees just the
        // gender error.
        if (chosengender == null) {
            errorMsg = LocStringUtil.getLocString0(R.string.profile_error_no_gender_submitted, parentActivity);
        } else if (ProfileSurveyFormDialogUtil.selectedMonth == null){
            errorMsg = LocStringUtil.getLocString0(R.string.profile_error_no_month_submitted, parentActivity);
        } else if (ProfileSurveyFormDialogUtil.getSelectedYear() == null) {
            errorMsg = LocStringUtil.getLocString0(R.string.profile_error_no_year_submitted, parentActivity);
        }

        if (errorMsg != null) {
            //there was an error, report it and do not dismiss current dialog
            listener.onSubmitProfileError(errorMsg);
            return;
        }

        //profile data is valid. Get user to confirm.
        String title = LocStringUtil.getLocString0(R.string.general_confirm_info, parentActivity);
        // The text starts with a newline, then one line per field. For example, with label "Male",
        // month "03" and year "1990", the lines read "Male" after the localized gender label and
        // "03/1990" after the birthday label.
        String message = "\n";
        String gender = LocStringUtil.getLocString0(R.string.profile_gender, parentActivity);

        message += gender + ": " + chosengender.label + "\n";
        String birthday = LocStringUtil.getLocString0(R.string.profile_birthday, parentActivity);

        message += birthday + ": " + ProfileSurveyFormDialogUtil.selectedMonth + "/" + ProfileSurveyFormDialogUtil.getSelectedYear() + "\n";
        // The confirm handler reads month and year from the statics again when OK is pressed, not
        // the values shown in this message.
        DialogUtil.IDialogResponse confirmlistener = new ConfirmDialogResponse(this, chosengender);
        DialogUtil.showGenericAlertDialog2(title, message,
                LocStringUtil.getLocString0(R.string.button_ok, parentActivity),
                LocStringUtil.getLocString0(R.string.button_cancel, parentActivity),
                confirmlistener, parentActivity);
    }
}
