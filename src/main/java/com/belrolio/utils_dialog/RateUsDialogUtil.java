package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elderex.app.R;
import com.belrolio.model.RateUsInfo;
import com.belrolio.util.LocStringUtil;

/**
 * The rate-us prompt that the home fetch asks for: the server's title and message, OK opens the
 * server's rate link, Later just closes.
 */
public class RateUsDialogUtil {

    private RateUsDialogUtil() {}

    public static void handleRateUs(final RateUsInfo rateUsInfo, final Activity activity) {
        AlertDialog alertDialog = AlertDialogUtil.createAlertDialog1(activity);
        alertDialog.setTitle(rateUsInfo.rateUsTitle);
        alertDialog.setMessage(rateUsInfo.rateUsMsg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, activity),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUsInfo.rateUsUrl)));
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocStringUtil.getLocString0(R.string.button_later, activity),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialogUtil.showAlertDialog1(alertDialog);
    }
}
