/*
 * Shows a non-cancelable alert for a failed network request. The message is a localized text built
 * around whichAction, followed by debug details from the error object. A single try-again button
 * dismisses the alert and calls the listener. The button's handler and colors can only be set once
 * the dialog is shown, so they come after show.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belrolio.R;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;

public class NoInternetDialogUtil {

    // ----------------------------------------------------------------------------------
    // Static members
    // ----------------------------------------------------------------------------------

    public interface IResponseNoInternet{
        void onClickNoInternet();
    }

    // ----------------------------------------------------------------------------------
    // No-Internet Dialog
    // ----------------------------------------------------------------------------------

    public static void showNoInternetMessage(
            String whichAction,
            ErrorParseUtil.ErrorObject errorObject,
            final IResponseNoInternet listener,
            final Context context
    ) {
        // The response code is passed, along with the error object, to DialogUtil to build the
        // details text.
        int respCode = errorObject.respCode;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Set to NON-dismissable.
        dialog.setCancelable(false);
        String message = LocStringUtil.getLocStringArgs(R.string.alert_no_internet_msg, context, whichAction);
        String prependedMsg0 = DialogUtil.getDebugInfo2(context, respCode, errorObject);
        // The text is the message, one empty line, then the details.
        String prependedMsg = message + "\n";
        prependedMsg += "\n";
        prependedMsg += prependedMsg0;
        dialog.setMessage(prependedMsg);
        String buttonAgainCaps = LocStringUtil.getLocString0(R.string.button_try_again, context);
        // A null listener only creates the button; its real handler is attached below.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonAgainCaps, (DialogInterface.OnClickListener) null);
        dialog.show();

        // Replace the button's click handling after show.
        View.OnClickListener listenerYy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickNoInternet();
            }
        };
        int colorId = R.color.alert_button_text_color;
        int textColor
                = ResourceUtil.getColor1(colorId, context);
        int colorResId = R.color.alert_button_bg_color;
        int backgroundIdcolor
                = ResourceUtil.getColor1(colorResId, context);
        // AlertDialog's getButton returns the button only after show, which is why these three
        // calls follow it. Setting the button view's own click listener replaces the dialog's
        // default dismiss-on-click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listenerYy);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(backgroundIdcolor);
    }
}
