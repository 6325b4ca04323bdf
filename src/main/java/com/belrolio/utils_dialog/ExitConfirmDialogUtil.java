package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.belrolio.R;
import com.belrolio.util.LocStringUtil;

/**
 * Asks before leaving the app from the main screen.
 */
public class ExitConfirmDialogUtil {

    /**
     * isPositiveAnswer is true when the user confirms leaving.
     */
    public interface IDialogResponse {
        /**
         * A back press closes the dialog without calling this.
         */
        void onClickRsponse(boolean isPositiveAnswer);
    }

    private ExitConfirmDialogUtil() {}

    /**
     * Yes and No; either closes the dialog and tells the response.
     */
    public static void showwExitDialog(Activity activity, final IDialogResponse response) {
        DialogUtil.showGenericAlertDialog2(null, LocStringUtil.getLocString0(R.string.exit_confirm_msg, activity),
                LocStringUtil.getLocString0(R.string.button_yes, activity), LocStringUtil.getLocString0(R.string.button_no, activity),
                new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                        // Dismissed here, since DialogUtil leaves dismissing to the response.
                        alertDialog.dismiss();
                        // Yes is the positive button: Yes gives true, No gives false.
                        response.onClickRsponse(responseType == DialogUtil.ResponseType.POSITIVE);
                    }
                }, activity);
    }
}
