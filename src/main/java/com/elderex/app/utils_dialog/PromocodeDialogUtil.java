/*
 * Provides format checks for a promo code and shows an input dialog for it. The dialog's OK and
 * Cancel buttons are created with null listeners, then given View click listeners after show().
 * That replaces AlertDialog's automatic dismiss, so IPromoPopupResponseInput decides when the
 * dialog closes. The dialog does not call the two check methods itself.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.util.MyUtil;
import com.google.android.material.textfield.TextInputLayout;

public class PromocodeDialogUtil {
    private PromocodeDialogUtil() {}

    /**
     * Accepts 3 to 20 characters inclusive: "AB" fails, "ABC" passes, and 21 characters fail. A
     * null argument throws NullPointerException at length().
     */
    public static boolean isValidPromocodeLength(String strPromocode) {
        int length = strPromocode.length();
        return length >= 3 && length<= 20;
    }
    public static boolean isValidPromocodeValue(String strPromocode) {
        // Only uppercase A–Z and digits 0–9 are allowed, at least one character. "PROMO10"
        // matches; "promo10", "AB-1" and "" do not.
        String upper_lower_alphabet_ones = "^[ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890]+$";
        return strPromocode.matches(upper_lower_alphabet_ones);
    }
    public interface IPromoPopupResponseInput {
        /**
         * Both callbacks get the dialog still open; the implementation must dismiss it when it
         * wants the dialog closed.
         */
        void onPositive(EditText newpromoText, AlertDialog customdialog);
        void onNegative(AlertDialog customdialog);
    }

    public static void showPromocodeDialog_Input(final IPromoPopupResponseInput responseListener,
                                                 Activity defaultActivity) {
        LayoutInflater inflater = defaultActivity.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.dialog_promocode_input, null);

        TextInputLayout promocode_layout = (TextInputLayout)  dialoglayout.findViewById(R.id.input_promocode_container);
        final EditText promocodeView = (EditText) promocode_layout.findViewById(R.id.text_edit_id);

        promocodeView.setGravity(Gravity.CENTER);
        MyUtil.showKeyboard(promocodeView, defaultActivity);
        final AlertDialog dialog = new AlertDialog.Builder(defaultActivity).create();

        TextView textv = (TextView)  dialoglayout.findViewById(R.id.promocode_dialog_title);
        dialog.setView(dialoglayout);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, defaultActivity.getString(R.string.button_ok), (DialogInterface.OnClickListener) null);
        //init dialog buttons later//null OnClickListener so that dialog auto dismiss is
        //not available
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, defaultActivity.getString(R.string.button_cancel), (DialogInterface.OnClickListener) null);
        // show() must run first, because AlertDialog creates its buttons only then and getButton
        // returns null before that.
        dialog.show();

        final View.OnClickListener btn_positive = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responseListener.onPositive(promocodeView, dialog);
            }
        };

        final View.OnClickListener btn_negative = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responseListener.onNegative(dialog);
            }
        };

        //init dialog buttons, so that that IPromoPopupResponse.onPositive can override the auto-dismissall
        final int btnColor = defaultActivity.getResources().getColor(R.color.alert_button_text_color);
        final int btnColorBg = defaultActivity.getResources().getColor(R.color.alert_button_bg_color);
        // A View click listener on the button takes the place of the dialog's own handler, which
        // would dismiss it. A failed check in onPositive can therefore leave the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(btn_positive);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(btnColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(btnColorBg);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(btn_negative);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(btnColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(btnColorBg);
    }
}
