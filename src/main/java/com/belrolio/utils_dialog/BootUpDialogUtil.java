package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.belrolio.R;
import com.belrolio.util.LocStringUtil;

/**
 * Dialogs of the boot-up screen.
 */
public class BootUpDialogUtil {

    public interface IDialogResponseLite {
        void onClickRsponse();
    }

    private BootUpDialogUtil() {}

    /**
     * No network: a message that cannot be dismissed but by its OK, which calls the response.
     */
    public static void showGenericErrorNoInternet(Activity activity, final IDialogResponseLite response) {
        DialogUtil.showGenericAlertDialog1(null, LocStringUtil.getLocString0(R.string.error_no_internet_msg, activity),
                new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                        alertDialog.dismiss();
                        response.onClickRsponse();
                    }
                }, activity).setCancelable(false);
    }
}
