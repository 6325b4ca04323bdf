/*
 * Keeps at most one loading dialog in a static field. showLoader hides any earlier dialog before
 * creating a non-cancelable one, and hideLoader dismisses the dialog and forgets it.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.belrolio.util.ResourceUtil;

/**
 * One loading dialog (layout misc_dialog_loading) at a time, which the user cannot dismiss.
 */
public class LoaderDialogUtil {

    /**
     * This static reference holds the dialog, and so its Context, until hideLoader clears it.
     */
    private static AlertDialog loaderDialog;

    private LoaderDialogUtil() {}

    public static void showLoader(Context context) {
        // Because of this call, two showLoader calls in a row leave one dialog, not an earlier one
        // that can no longer be dismissed.
        hideLoader();
        loaderDialog = new AlertDialog.Builder(context).create();
        loaderDialog.setCancelable(false);
        loaderDialog.setView(ResourceUtil.inflateLayoutByString("misc_dialog_loading", context));
        loaderDialog.show();
    }

    public static void hideLoader() {
        if (loaderDialog != null) {
            // The dialog is dismissed only if it is still showing, but the reference is cleared
            // either way. A second hideLoader call therefore does nothing.
            if (loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
            loaderDialog = null;
        }
    }
}
