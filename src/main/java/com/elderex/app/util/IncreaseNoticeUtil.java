/*
 * Compares the stored user's current balance with the balance remembered by the previous call.
 * When the balance has risen, it shows an alert giving the increase, and the alert's OK button
 * runs an optional follow-up listener. The balance is saved on every call that finds a user, so
 * each rise is announced once.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.UserData;

/**
 * Tells the user that the balance went up since the last notice; OK then runs the follow-up
 * (rate us, a reward moment), when there is one.
 */
public class IncreaseNoticeUtil {

    /**
     * Preference key of the balance seen on the previous call; the default of -1 means none has
     * been seen yet.
     */
    private static final String KEY_NOTICED_BALANCE = "int_increase_notice_balance";

    private IncreaseNoticeUtil() {
    }

    /**
     * True when the notice was shown. The first balance seen is only remembered.
     */
    public static boolean handleShowNotice(final View.OnClickListener followupListener, Activity activity) {
        UserData userData = SharedPrefJson.getUserData(activity);
        if (userData == null || userData.getUserInfo() == null) {
            return false;
        }
        int balance = userData.getUserInfo().getCurrentBalance();
        SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(activity);
        int noticedBalance = settings.getInt(KEY_NOTICED_BALANCE, -1);
        // The balance is saved before the check, so a repeat call with the same balance shows
        // nothing, and a drop lowers the baseline for the next comparison.
        settings.edit().putInt(KEY_NOTICED_BALANCE, balance).apply();
        // For example, 120 after 100 shows an increase of 20, while 100 after 120, or any first
        // call, shows nothing.
        if (noticedBalance < 0 || balance <= noticedBalance) {
            return false;
        }

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(R.string.notice_balance_increased_title));
        dialog.setMessage(activity.getString(R.string.notice_balance_increased_msg, balance - noticedBalance));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (followupListener != null) {
                            // The follow-up receives a null View, so it must not use its argument.
                            followupListener.onClick(null);
                        }
                    }
                });
        dialog.show();
        return true;
    }
}
