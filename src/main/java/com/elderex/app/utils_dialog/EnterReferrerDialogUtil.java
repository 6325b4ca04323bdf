/*
 * Shows a non-cancelable prompt for a referrer code with Submit and Skip buttons, passing the
 * dialog and its EditText to EnterReferrerResponse for either choice. The buttons are registered
 * with null listeners, and after show their View click listeners are replaced. This keeps
 * AlertDialog from dismissing itself on a press, so the callbacks must dismiss the dialog
 * themselves.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elderex.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class EnterReferrerDialogUtil {

    /**
     * Both methods get the open dialog and the input field, so the implementer reads the code and
     * decides when to close the dialog.
     */
    public interface EnterReferrerResponse {
        void onEnterReferrer(
            AlertDialog alertDialog,
            EditText editText);

        void onSkip(
            AlertDialog alertDialog,
            EditText editText);
    }


    public static void showEnterReferrer(
        final EnterReferrerResponse enterReferrerResponse,
        final Activity fragmentActivity) {

        LayoutInflater inflater = fragmentActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_enter_referrer, null);

        final TextInputLayout inputRefcodeContainer = dialogView.findViewById(R.id.input_referrer_container);
        // An empty hint clears the floating label of the input layout.
        inputRefcodeContainer.setHint("");

        final EditText referrerEdit = (EditText) inputRefcodeContainer.findViewById(R.id.text_edit_id);

        final AlertDialog dialog = new AlertDialog.Builder(fragmentActivity).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);

        // A null listener here only creates the button; its real handler is attached after show.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragmentActivity.getString(R.string.button_submit)
            ,(DialogInterface.OnClickListener)null);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragmentActivity.getString(R.string.button_skip),
            (DialogInterface.OnClickListener)null);

        dialog.setView(dialogView);
        // show must come before getButton, which returns null until the dialog has been shown.
        dialog.show();

        View.OnClickListener positiveOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterReferrerResponse.onEnterReferrer(
                    dialog,
                    referrerEdit);
            }
        };

        View.OnClickListener negativeOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterReferrerResponse.onSkip(
                    dialog,
                    referrerEdit);
            }
        };

        // Both buttons share the same text colour and background colour, taken from resources.
        int buttonTextColor = fragmentActivity.getResources().getColor(R.color.alert_button_text_color);
        int buttonBgColor = fragmentActivity.getResources().getColor(R.color.alert_button_bg_color);

        Button positiveButton = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(positiveOnClick);
        positiveButton.setTextColor(buttonTextColor);
        positiveButton.setBackgroundColor(buttonBgColor);

        Button skipButton = dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        skipButton.setOnClickListener(negativeOnClick);
        skipButton.setTextColor(buttonTextColor);
        skipButton.setBackgroundColor(buttonBgColor);


    }
}
