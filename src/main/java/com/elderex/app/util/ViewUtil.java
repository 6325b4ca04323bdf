/*
 * Groups view helpers for the older screens. Sign-in, sign-up and enter-inviter menu items are
 * shown or hidden from the stored user info. A refresh notice is shown once per preference key,
 * and reward-info and critical-update alerts are built through AlertDialogUtil. Progress dialog
 * handling is forwarded to the library's ProgViewUtil.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.Menu;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.util.MenuNavUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.AlertDialogUtil;

public class ViewUtil {
    private ViewUtil() {
    }

    public static Drawable getImageDrawable(int id, Context context) {
        // Resolves the drawable with the application context's theme, not the caller's activity
        // theme.
        return context.getResources().getDrawable(id, context.getApplicationContext().getTheme());
    }

    /**
     * Registered users see neither sign-in nor sign-up; everyone else sees both.
     */
    public static void handleVisibilitySignInAndUp(Activity activity, Menu menu) {
        if (MyUtil.checkUserIsRegistered(activity)) {
            MenuNavUtil.setMenuItemVisibility(menu, R.id.action_signin, false);
            MenuNavUtil.setMenuItemVisibility(menu, R.id.action_signup, false);
        }
        else {
            MenuNavUtil.setMenuItemVisibility(menu, R.id.action_signin, true);
            MenuNavUtil.setMenuItemVisibility(menu, R.id.action_signup, true);
        }
    }

    public static void handleVisibilityEnterReferrer(Activity activity, Menu menu) {
        // Expects stored user info to exist; the enter-inviter item shows only while no inviter
        // name is recorded.
        if (LibSharedPrefJson.getUserInfo(activity).inviterName==null) {
            MenuNavUtil.setMenuItemVisibility(menu, R.id.action_enter_inviter, true);
        }
        else {
            MenuNavUtil.setMenuItemVisibility(menu, R.id.action_enter_inviter, false);
        }

    }

    /**
     * The flag defaults to true, so the first call for a key shows the notice. It is set false
     * before the dialog opens, so each key shows the notice at most once until the settings are
     * cleared.
     */
    public static void handleShowRefreshNotice(String showNoticeKey, Activity activity) {
        SharedPreferences sp = SharedPrefUtil.getSharedPrefSettings(activity);
        SharedPreferences.Editor preferencesEditor = sp.edit();
        boolean showNoRewardsNotice = sp.getBoolean(showNoticeKey, true);
        if (showNoRewardsNotice) {
            preferencesEditor.putBoolean(showNoticeKey, false);
            // Saved before the dialog is shown, so the notice counts as seen even if the dialog is
            // never dismissed.
            preferencesEditor.apply();
            AlertDialog dialog = AlertDialogUtil.createAlertDialog1(activity);
            dialog.setMessage(activity.getString(R.string.offer_refresh_msg));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });

            AlertDialogUtil.showAlertDialog1(dialog);
        }
    }

    /**
     * The reward level explanation (html text) with an OK button.
     */
    public static void showRewardInfoPopup(String infoMsg, Activity activity) {
        AlertDialog dialog = AlertDialogUtil.createAlertDialog1(activity);
        // The text is parsed as HTML; a null message shows an empty dialog rather than throwing.
        dialog.setMessage((infoMsg != null) ? Html.fromHtml(infoMsg) : "");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        AlertDialogUtil.showAlertDialog1(dialog);
    }

    //######## Progress dialogs: the library's ProgViewUtil ones

    public static ProgressDialog initProgressDialog(Context context) {
        return ProgViewUtil.initProgressDialog(context);
    }

    public static void safeShowProgress(ProgressDialog progressDialog) {
        ProgViewUtil.safeShowProgress(progressDialog);
    }

    public static void safeShowProgressMsg(ProgressDialog progressDialog, String msg) {
        ProgViewUtil.safeShowProgressMsg(progressDialog, msg);
    }

    public static void safeHideProgress(ProgressDialog progressDialog) {
        ProgViewUtil.safeHideProgress(progressDialog);
    }

    /**
     * The up arrow of the older screens: closes the screen.
     */
    public static boolean optionReturnBack(Activity activity) {
        // Returning true tells the menu framework the selection was handled.
        activity.finish();
        return true;
    }

    /**
     * Tells the user this version of the app no longer works; the only button opens the app's
     * store page. A null title, message or link uses the standard one.
     */
    public static void showCriticalUpdate(String title, String msg, String url, final Activity activity) {
        final String storeUrl = (url != null) ? url : "market://details?id=" + activity.getPackageName();
        AlertDialog dialog = AlertDialogUtil.createAlertDialog1(activity);
        // Not cancelable, so the back key and outside touches cannot dismiss it.
        dialog.setCancelable(false);
        dialog.setTitle((title != null) ? title : activity.getString(R.string.alert_critical_update_title));
        dialog.setMessage((msg != null) ? msg : activity.getString(R.string.alert_critical_update_msg));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.button_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                });
        AlertDialogUtil.showAlertDialog1(dialog);
    }
}
