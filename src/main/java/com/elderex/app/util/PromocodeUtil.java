/*
 * Shows the promo code entry dialog and checks a typed code. showPromocodeDialog_Input passes each
 * button tap to an IPromoPopupResponseInput, which gets the input field and the dialog and decides
 * whether to close it. The two static checks test a code's characters and its length separately,
 * so a full check needs both.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elderex.app.R;

import java.util.regex.Pattern;

public class PromocodeUtil {

    private PromocodeUtil() {}

    /**
     * Callbacks receive the live EditText and the dialog. Neither button closes the dialog by
     * itself, so onPositive and onNegative must call dismiss when the dialog should go.
     */
    public interface IPromoPopupResponseInput {
        void onPositive(final EditText value, final AlertDialog dialog);
        void onNegative(final AlertDialog dialog);
    }

    public static void showPromocodeDialog_Input(final IPromoPopupResponseInput cb, Activity activity) {
        final View promocodeView = activity.getLayoutInflater().inflate(R.layout.dialog_promocode_input, null);
        EditText input = (EditText) promocodeView.findViewById(R.id.promocode_input_value);
        // The keyboard is requested for the input in the inflated view before the dialog has been
        // created.
        MyUtil.showKeyboard(input, activity);


        // Initialize the popup
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.create();
        TextView title = (TextView) promocodeView.findViewById(R.id.promocode_dialog_title);
        alertDialog.setView(promocodeView);

        // The null listeners only make the buttons appear. The real handlers are attached after
        // show() has created the buttons, because getButton returns null before that.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.button_ok),
                (DialogInterface.OnClickListener) null);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.button_cancel),
                (DialogInterface.OnClickListener) null);

        alertDialog.show();
        // Listeners are set after show() so the dialog is not dismissed automatically
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.onPositive(input, alertDialog);
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.onNegative(alertDialog);
            }
        });
    }

    /**
     * Accepts one or more upper-case ASCII letters or digits and nothing else. "AB12" passes,
     * while "ab12", "AB-12" and "" fail. A null entry throws NullPointerException.
     */
    public static boolean isValidPromocodeValue(String promocodeEntry) {
        final String regex = "^[ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890]+$";
        boolean matches = Pattern.matches(regex, promocodeEntry);
        return matches;
    }

    /**
     * Both bounds are inclusive. "AB" fails, "ABC" and a 20-character code pass, and 21 characters
     * fail. Length counts UTF-16 units, and a null entry throws.
     */
    public static boolean isValidPromocodeLength(String promocodeEntry) {
        boolean valid = false;
        int length = promocodeEntry.length();
        if(length >= 3 &&
                length <= 20) {
            valid = true;
        }
        return valid;
    }
}
