/*
 * Shows first-use tip dialogs, each at most once per BoolKey. tryShowDialog shows a tip only when
 * no tip or other popup is showing and the key's stored flag is unset. It saves the flag before
 * showing, then keeps the caller's listener. Pressing OK, or cancelling, dismisses the tip, clears
 * the showing state and passes the OK button to that listener. The state is static, so only one
 * tip is tracked at a time across the app.
 */
package com.elderex.app.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.localcache.preference.SharedPrefBool.BoolKey;
import com.elderex.app.util.PopupHandler;
import com.belrolio.util.AudioUtil;

public class FtueDialogUtil {

    private static boolean dialogShowing;
    /**
     * Set by tryShowDialog and consumed by the OK handler of whichever tip is open.
     */
    private static View.OnClickListener pendingClickListener;

    public static boolean isShowing() {
        return dialogShowing;
    }

    /**
     * Read when a tip is built, so each must be set before tryShowDialog is called for its key.
     */
    public static String sOfferClickMsg;
    public static String sFeaturdOfferMsg;

    private FtueDialogUtil() {}

    private static Dialog createDialog(Activity activity) {
        Dialog res = new Dialog(activity, R.style.FtueDialogStyle1);
        int overlayColor = activity.getResources().getColor(R.color.overlay_ftue);
        res.getWindow().setStatusBarColor(overlayColor);
        // Cancelling by back or outside tap runs the OK handler, so dialogShowing is cleared and
        // the pending listener runs.
        res.setCancelable(true);
        res.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((Dialog) dialog).findViewById(R.id.ftue_btn_ok).performClick();
            }
        });
        return res;
    }

    private static void showFeaturedDialog(Activity activity) {
        final Dialog dialog = createDialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.ftue_dialog_featured1, null);
        TextView mainView = (TextView) dialogLayout.findViewById(R.id.ftue_msg);
        mainView.setText(sFeaturdOfferMsg);
        Button nextBtn = (Button) dialogLayout.findViewById(R.id.ftue_btn_ok);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the listener runs, so the listener may open another
                // tip.
                dialogShowing = false;
                dialog.dismiss();
                pendingClickListener.onClick(v);
                pendingClickListener = null;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    private static void showOfferClickDialog(Activity activity) {
        final Dialog dialog = createDialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.ftue_dialog_offerclick1, null);
        TextView mainView = (TextView)dialogLayout.findViewById(R.id.ftue_msg);
        mainView.setText(sOfferClickMsg);
        Button nextBtn = (Button) dialogLayout.findViewById(R.id.ftue_btn_ok);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same ordering as the featured tip: the flag is cleared before the caller's
                // listener runs.
                dialogShowing = false;
                dialog.dismiss();
                pendingClickListener.onClick(v);
                pendingClickListener = null;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Maps each key to its layout; only the two listed keys produce a dialog.
     */
    private static void showDialogFor(BoolKey key, Activity activity) {
        switch (key) {
            case FTUE_OFFER_CLICK_1:
                showOfferClickDialog(activity);
                break;
            case FTUE_FEATURED_1:
                showFeaturedDialog(activity);
                break;
        }
    }

    public static boolean tryShowDialog(BoolKey key, View.OnClickListener clickListener, Activity activity) {
        // Returns false with no side effects when another dialog is up or this key has already
        // been shown.
        if (dialogShowing || PopupHandler.isDialogShowing() || SharedPrefBool.getBooleanFlag1(key, activity)) {
            return  false;
        }
        AudioUtil.playShowFtueDialog((activity));
        // The flag is saved before showing, so the tip is not repeated even if the app closes
        // while it is open.
        SharedPrefBool.setBooleanFlag1(key, true, activity);
        showDialogFor(key, activity);
        dialogShowing = true;
        pendingClickListener = clickListener;
        return true;
    }
}
