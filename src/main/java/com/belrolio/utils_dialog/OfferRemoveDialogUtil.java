/*
 * Asks the user to confirm removing an offer with a centered, HTML-formatted message and
 * Yes/Cancel buttons, and calls back only when Yes is pressed. The dialog is shown first and its
 * buttons are wired afterwards through getButton, so the callback receives the same OfferCoreData
 * that was passed in, while Cancel only plays the dismiss sound and closes the dialog.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.OfferCoreData;
import com.belrolio.util.AudioUtil;

public class OfferRemoveDialogUtil {

    /**
     * Implemented by the caller to carry out the removal; it is invoked after the dialog has been
     * dismissed by the Yes button.
     */
    public interface IRemoveDialogResponse {
        void onDeleteOffer(OfferCoreData offerData);
    }

    public static void showConfirmRemoveOfferDialog(final OfferCoreData offerData, final IRemoveDialogResponse response, final Context context) {
        String confirmStr = context.getString(R.string.offer_confirm_remove_offer);

        final TextView msgView = new TextView(context);
        msgView.setTextColor(context.getResources().getColor(R.color.text_standard));
        // The string resource is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        msgView.setText(Html.fromHtml(confirmStr));
        msgView.setGravity(Gravity.CENTER_HORIZONTAL);
        msgView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.spacing_medium), context.getResources().getDimensionPixelSize(R.dimen.spacing_medium)
                , context.getResources().getDimensionPixelSize(R.dimen.spacing_medium), context.getResources().getDimensionPixelSize(R.dimen.spacing_medium));

        final AlertDialog dialog = (new AlertDialog.Builder(context)).create();
        dialog.setView(msgView);
        // The buttons are added with null listeners only so that they exist. Their real handlers
        // are attached after show(), because getButton returns the button views only once the
        // dialog has been shown.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.button_yes), (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.button_cancel), (DialogInterface.OnClickListener)null);
        dialog.show();
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                response.onDeleteOffer(offerData);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDismissDialog(context);
                dialog.dismiss();
            }
        };

        int btnTextColor = context.getResources().getColor(R.color.alert_button_text_color);
        int btnBgColor = context.getResources().getColor(R.color.alert_button_bg_color);

        // Setting a View.OnClickListener on the button replaces the dialog's own click handling,
        // which would otherwise dismiss the dialog automatically, so each listener calls dismiss
        // itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmListener);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(btnBgColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(btnBgColor);
    }
}
