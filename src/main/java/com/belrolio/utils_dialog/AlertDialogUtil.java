package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class AlertDialogUtil {

    private AlertDialogUtil() {}

    /**
     * Returns the dialog unshown; the caller fills it, then shows it with a method below.
     */
    public static AlertDialog createAlertDialog1(Context context) {
        return new AlertDialog.Builder(context).create();
    }

    public static void showAlertDialog1(AlertDialog alertDialog) {
        alertDialog.show();
    }

    /**
     * Shows the dialog with view as its content, under an optional title.
     */
    public static void showAlertDialogView2(AlertDialog alertDialog, View view, String title) {
        // A null title leaves the dialog's current title as it is.
        if (title != null) {
            alertDialog.setTitle(title);
        }
        alertDialog.setView(view);
        alertDialog.show();
    }
}
