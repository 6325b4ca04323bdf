/*
 * Asks whether the user already has an account, using a title built from a fundraiser name. The
 * dialog cannot be cancelled. The no button routes to onProceedAnonymous and the yes view routes
 * to onWantToSignIn. Neither one closes the dialog; that is left to the IProceedResponse
 * implementer.
 */
package com.elderex.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;

public class HaveAccountDialogUtil {

    /**
     * Each callback receives the still-open dialog, so the caller can dismiss it after acting.
     */
    public interface IProceedResponse {
        void onWantToSignIn(AlertDialog alertDialog);

        void onProceedAnonymous(AlertDialog alertDialog);
    }

    public static void showDialogDoYouHaveAccount(
        String fundraiseName,
        boolean withVowels,
        LayoutInflater inflater,
        Context applicationContext,
        final IProceedResponse proceedResponse) {

        final View dialogView = inflater.inflate(
            R.layout.bootup_dialog_have_account, null);

        TextView haveAccountTitle = (TextView) dialogView.findViewById(
            R.id.have_account_dialog_title);

        String titleStr;
        // withVowels picks between two string resources for the same sentence, each formatted with
        // fundraiseName as its argument, so the caller chooses which wording applies to the name.
        if (withVowels) {
            titleStr = applicationContext.getString(
                R.string.alert_have_account_msg_vowel,
                fundraiseName);
        } else {
            titleStr = applicationContext.getString(
                R.string.alert_have_account_msg_consonant,
                fundraiseName);
        }

        haveAccountTitle.setText(titleStr);

        final Button noButton = (Button) dialogView.findViewById(
            R.id.have_account_no_btn);

        final TextView yesButton = (TextView) dialogView.findViewById(
            R.id.have_account_yes_btn);

        final AlertDialog dialog = new AlertDialog.Builder(applicationContext).create();
        // Back presses and outside taps are ignored, so the user has to tap one of the two
        // buttons.
        dialog.setCancelable(false);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                proceedResponse.onProceedAnonymous(dialog);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             proceedResponse.onWantToSignIn(dialog);
                                         }
                                     }
        );

        // The transparent window background lets the inflated layout draw its own frame.
        dialog.getWindow()
            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        dialog.show();
    }

}
