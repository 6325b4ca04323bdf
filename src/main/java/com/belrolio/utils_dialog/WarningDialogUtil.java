package com.belrolio.utils_dialog;

import android.app.Activity;

import com.belrolio.R;
import com.belrolio.util.LocStringUtil;

/**
 * Limit-reached notices shown in the generic alert dialog.
 */
public class WarningDialogUtil {

    public enum DialogType {LIMIT_REACHED_DEFAULT, LIMIT_REACHED_DAILYQUEST}

    private WarningDialogUtil() {}

    /**
     * Tells the user a limit is reached (for the daily quest: an offer must be completed first).
     */
    public static void showReachedLimitNotice(DialogType dialogType, Activity activity) {
        // Any type other than LIMIT_REACHED_DAILYQUEST, including null, gets the default message.
        int msgId = (dialogType == DialogType.LIMIT_REACHED_DAILYQUEST)
                ? R.string.warning_limit_reached_dailyquest_msg : R.string.warning_limit_reached_default_msg;
        DialogUtil.showGenericAlertDialog1(LocStringUtil.getLocString0(R.string.warning_limit_reached_title, activity),
                LocStringUtil.getLocString0(msgId, activity), null, activity);
    }
}
