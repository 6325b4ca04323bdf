/*
 * Shows a confirmation dialog before a redemption, either in a standard form or in a PayPal form
 * that also collects an email address. Each form has an overload taking a GiftCardChoiceData,
 * which forwards the card's cardTitle as the amount text. Both forms report the user's choice
 * through a callback, with true for OK and false for Cancel, and recolor their buttons after
 * show().
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elderex.app.R;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.util.AudioUtil;
import com.elderex.app.model.GiftCardChoiceData;

public class RedeemConfirmDialogUtil {

    /**
     * Called with false on Cancel and true on OK; the dialog closes on its own after either
     * button.
     */
    public interface IConfirmResponseStandard {
        void onClickConfirm(boolean confirmed);
    }


    /**
     * Also receives the email field itself, so the caller can read the text that was entered.
     */
    public interface IConfirmResponsePaypal {
        void onClickConfirm(boolean confirmed, EditText emailEditText);
    }


    /**
     * The catalog detail's form: the dialog layout and the chosen card, whose title is shown.
     */
    public static void showConfirmRedeemStandard(int layoutId, GiftCardChoiceData card, final IConfirmResponseStandard response, final Activity activity) {
        // Only the card's title is used, and it is shown in the amount field.
        showConfirmRedeemStandard(card.cardTitle, response, activity);
    }

    public static void showConfirmRedeemStandard(String amountStr, final IConfirmResponseStandard response, final Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_confirm_redeem, null);

        TextView redeemAmount = (TextView) v.findViewById(R.id.redeemed_card);
        redeemAmount.setText(amountStr);
        final AlertDialog dialog = (new AlertDialog.Builder(activity)).create();
        // The dialog is not cancelable, so back presses and outside touches do nothing and the
        // user must answer through one of the two buttons.
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AudioUtil.playDismissDialog(activity);
                response.onClickConfirm(false);
            }
        });
        // OK plays no sound here, unlike Cancel.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                response.onClickConfirm(true);
            }
        });
        dialog.setView(v);
        dialog.show();

        int btnTextColor = activity.getResources().getColor(R.color.alert_button_text_color);
        int btnBgColor = activity.getResources().getColor(R.color.alert_button_bg_color);
        // getButton returns the buttons only after show(), so the colors are applied afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(btnBgColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(btnBgColor);
    }


    /**
     Uses a TextInputLayout for the email input field */
    public static void showConfirmRedeemPaypal(int layoutId, GiftCardChoiceData card, final IConfirmResponsePaypal response, final Activity activity) {
        showConfirmRedeemPaypal(card.cardTitle, response, activity);
    }

    public static void showConfirmRedeemPaypal(String amountStr, final IConfirmResponsePaypal response, final Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_redeem_confirm_paypal, null);

        TextView redeemAmount = (TextView) v.findViewById(R.id.redeemed_paypal_amount);
        // The hint is set on the TextInputLayout rather than on the EditText, so it floats above
        // the field once text is typed.
        final TextInputLayout emailHintLayout = (TextInputLayout) v.findViewById(R.id.et_paypal_email_container);
        emailHintLayout.setHint(activity.getString(R.string.rewards_placeholder_redeem_paypal));
        final EditText emailEditText = (EditText) emailHintLayout.findViewById(R.id.text_edit_id);
        redeemAmount.setText(amountStr);
        // Focus is requested before the dialog is shown, so the email field is the one focused
        // when the dialog appears.
        emailEditText.requestFocus();
        final AlertDialog dialog = (new AlertDialog.Builder(activity)).create();
        dialog.setView(v);
        // Unlike the standard form, this dialog stays cancelable, and cancelling it by back press
        // or outside touch calls neither branch of the callback.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AudioUtil.playDismissDialog(activity);
                response.onClickConfirm(false, emailEditText);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                response.onClickConfirm(true, emailEditText);
            }
        });

        dialog.show();

        int btnTextColor = activity.getResources().getColor(R.color.alert_button_text_color);
        int btnBgColor = activity.getResources().getColor(R.color.alert_button_bg_color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(btnBgColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(btnBgColor);
    }
}
