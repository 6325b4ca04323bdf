package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.elderex.app.R;
import com.belrolio.model.InMarketDialogData;
import com.belrolio.util.LocStringUtil;

/**
 * Shown after location access was granted only while the app is in use: one more step asks the
 * user to allow it all the time on the location settings page.
 */
public class InMarketAllowAllDialogUtil {

    private InMarketAllowAllDialogUtil() {}

    /**
     * The button hands the dialog over; the caller dismisses it and opens the settings page.
     */
    public interface IResponse {
        void onClickInMarket(AlertDialog alertDialog);
    }

    /**
     * dialogData is the one of the last in-market tap and may be null; its icon and texts are not
     * used here, the step is the same for every entry.
     */
    public static void showOneMoreStep(InMarketDialogData dialogData, Activity activity, final IResponse response) {
        // The only button is the positive one; a back press closes the dialog without calling the
        // response.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(LocStringUtil.getLocString0(R.string.inmarket_one_more_step_title, activity))
                .setMessage(LocStringUtil.getLocString0(R.string.inmarket_one_more_step_msg, activity))
                .setPositiveButton(LocStringUtil.getLocString0(R.string.inmarket_one_more_step_btn, activity), null)
                .create();
        alertDialog.show();
        // Set after show so the click does not close the dialog on its own.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss; the dialog stays open until the caller closes it.
                response.onClickInMarket(alertDialog);
            }
        });
    }
}
