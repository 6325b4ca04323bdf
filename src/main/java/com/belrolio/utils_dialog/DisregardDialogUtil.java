package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrolio.R;
import com.belrolio.model.SurveySdkData;
import com.belrolio.util.LocStringUtil;

/**
 * The notice shown before a survey wall that may screen the user out; its button goes on to the
 * wall.
 */
public class DisregardDialogUtil {

    public interface IResponse {
        void onDismiss(AlertDialog dialogLocal);
    }

    /**
     * dialogData must not be null; its title and message are read at once.
     */
    public static void showDisregardDialog(SurveySdkData.ScreenoutDisregardDialogData dialogData, final IResponse response,
                                           Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(dialogData.dialogTitle)
                .setMessage(dialogData.dialogMsg)
                .create();
        // OK is the only button; backing out of the dialog closes it without calling the response.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, activity),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Closed before onDismiss, which still gets the dialog.
                        dialog.dismiss();
                        response.onDismiss(dialog);
                    }
                });
        dialog.show();
    }
}
