/*
 * Builds and shows plain AlertDialogs with one or two buttons. Every public entry point ends in
 * showAlert, which creates the dialog, shows it and only then attaches click listeners that hand
 * each press to an IDialogResponse. Only showGenericAlertDialog1 returns the dialog, so a caller
 * such as BootUpDialogUtil can still change it, for example make it non-cancelable, after it is
 * already showing. getDebugInfo2 is separate and only formats a response code into a localized
 * line.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belrolio.R;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;

/**
 * Plain alert dialogs. A button click hands the dialog and the button to the response, which
 * decides when to dismiss it; without a response the click just dismisses.
 */
public class DialogUtil {

    /**
     * Tells the shared response which button was pressed, so one IDialogResponse can serve both
     * buttons.
     */
    public enum ResponseType {POSITIVE, NEGATIVE}

    /**
     * The listener built here does not dismiss the dialog when a response is given, so an
     * implementation must call dismiss itself or the dialog stays open.
     */
    public interface IDialogResponse {
        void onClickRsponse(AlertDialog alertDialog, ResponseType responseType);
    }

    private DialogUtil() {}

    /**
     * One OK button.
     */
    public static AlertDialog showGenericAlertDialog1(String title, String msg, IDialogResponse response, Context context) {
        // A null negative text makes showAlert add only the positive button.
        return showAlert(title, msg, LocStringUtil.getLocString0(R.string.button_ok, context), null, response, context);
    }

    /**
     * OK and Cancel.
     */
    public static void showGenericAlertDialog2(String title, String msg, IDialogResponse response, Context context) {
        // Fills in the localized OK and Cancel labels and delegates to the overload that takes
        // explicit button texts.
        showGenericAlertDialog2(title, msg, LocStringUtil.getLocString0(R.string.button_ok, context),
                LocStringUtil.getLocString0(R.string.button_cancel, context), response, context);
    }

    public static void showGenericAlertDialog2(String title, String msg, String positiveText, String negativeText,
                                               IDialogResponse response, Context context) {
        showAlert(title, msg, positiveText, negativeText, response, context);
    }

    private static AlertDialog showAlert(String title, String msg, String positiveText, String negativeText,
                                  final IDialogResponse response, Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(msg);
        // The buttons are registered with a null listener here; the cast selects the setButton
        // overload that takes an OnClickListener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (DialogInterface.OnClickListener) null);
        // The same null check guards the listener below, because no negative button is created
        // without its text.
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
        }
        dialog.show();

        // Set after show(), since only then the buttons exist; this keeps them from dismissing
        // the dialog on their own.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(createButtonListener(dialog, ResponseType.POSITIVE, response));
        if (negativeText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(createButtonListener(dialog, ResponseType.NEGATIVE, response));
        }
        return dialog;
    }

    private static View.OnClickListener createButtonListener(final AlertDialog dialog, final ResponseType responseType,
                                                             final IDialogResponse response) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no response the click only dismisses, which matches a standard AlertDialog
                // button.
                if (response != null) {
                    response.onClickRsponse(dialog, responseType);
                } else {
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * A line for the bottom of an error message, e.g. "Code: 500".
     */
    public static String getDebugInfo2(Context context, int respCode, ErrorParseUtil.ErrorObject errorObject) {
        // Only respCode is formatted into the localized error_debug_code template.
        return LocStringUtil.getLocStringArgs(R.string.error_debug_code, context, respCode);
    }
}
