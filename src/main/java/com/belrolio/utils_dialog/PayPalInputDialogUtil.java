package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elderex.app.R;

/**
 * Asks for the PayPal e-mail address a reward is paid to, prefilled with the last one known.
 */
public class PayPalInputDialogUtil {

    private PayPalInputDialogUtil() {}

    /**
     * Called from the confirm button with the text as typed; the cancel button closes the dialog
     * without calling it.
     */
    public interface IResponse {
        void onClickConfirm(String paypalEmail);
    }

    public static void showPayPalInput(String paypalEmail, Context context, final IResponse response) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_paypal_input, null);
        final EditText emailInput = (EditText) view.findViewById(R.id.dialog_paypal_email_input);
        // A null address leaves the field empty.
        emailInput.setText(paypalEmail);

        // The dialog keeps the default cancelable setting, so back also closes it without calling
        // the response.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        Button confirmBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the response runs.
                alertDialog.dismiss();
                // The text is passed on unchecked and untrimmed and may be empty; any validation
                // is up to the response.
                response.onClickConfirm(emailInput.getText().toString());
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();
    }
}
