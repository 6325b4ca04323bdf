/*
 * Creates and drives a ProgressDialog spinner. initProgressDialog tints the spinner, sets a
 * loading message and makes the dialog non-cancelable, then returns it hidden. The safe* helpers
 * show, retitle or dismiss a dialog and do nothing when handed null.
 */
package com.belrolio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.belrolio.R;

public class ProgViewUtil {

    private static int indeterminateColorId = R.color.indeterminate_progress_color;

    private ProgViewUtil() {}

    public static ProgressDialog initProgressDialog(Context context){
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);

        // Insert custom colors.
        boolean hasFixedColor = true;
        progressDialog.setIndeterminate(hasFixedColor);
        int fgColor = context.getResources().getColor(indeterminateColorId);
        // The dialog is shown and then dismissed at once because its progress bar can only be
        // found after show has built the dialog's views; the tint is applied in that window.
        progressDialog.show();
        ProgressBar progressBar = progressDialog.findViewById(android.R.id.progress);
        // If no view with this id is found, the spinner keeps its default color and the rest of
        // the setup still runs.
        if (progressBar != null) {
            Drawable wrapDrawable = progressBar.getIndeterminateDrawable();
            DrawableUtil.tintDrawableColor(fgColor, wrapDrawable);
        }
        progressDialog.dismiss();

        // Final settings.
        progressDialog.setCancelable(false);
        String msg = LocStringUtil.getLocString0(R.string.process_loading, context);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    public static void safeShowProgress(ProgressDialog progressDialog){
        if (progressDialog != null){
            progressDialog.show();
        }
    }

    public static void safeShowProgressMsg(ProgressDialog progressDialog, String msg){
        if (progressDialog != null){
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    public static void safeHideProgress(ProgressDialog progressDialog){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

}
