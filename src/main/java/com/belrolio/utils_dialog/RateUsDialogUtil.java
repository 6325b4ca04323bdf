/*
 * Shows the rate-us request through DialogUtil's two-button alert, labelled OK and Later. The
 * callback dismisses the dialog for every response type and opens rateUsUrl only for POSITIVE.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.belrolio.R;
import com.belrolio.model.RateUsInfo;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;

/**
 * The rate-us request that the home fetch may carry: the server's title and message, OK opens its
 * store link, Later only closes.
 */
public class RateUsDialogUtil {

    private RateUsDialogUtil() {}

    /**
     * rateUsInfo must be non-null, because its fields are read directly when the dialog is built.
     */
    public static void handleRateUs(final RateUsInfo rateUsInfo, final Activity activity) {
        DialogUtil.showGenericAlertDialog2(rateUsInfo.rateUsTitle, rateUsInfo.rateUsMsg,
                LocStringUtil.getLocString0(R.string.button_ok, activity),
                LocStringUtil.getLocString0(R.string.button_later, activity), new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                        alertDialog.dismiss();
                        // Later, or any other response type DialogUtil reports, only closes the
                        // dialog.
                        if (responseType == DialogUtil.ResponseType.POSITIVE) {
                            LibUtil.gotoLinkUrl(rateUsInfo.rateUsUrl, activity);
                        }
                    }
                }, activity);
    }
}
