package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ToastUtil;

/**
 * Shows a failed request's message.
 */
public class ErrorDialogUtil {

    /**
     * Tells the caller how the error was shown.
     */
    public static class ResultInfo {
        /**
         * True when the error went to a toast, and no dialog waits for an OK.
         */
        public boolean isToast;
    }

    public interface IErrorResponse {
        void onClickErrorDismiss();
    }

    private ErrorDialogUtil() {}

    /**
     * The error message with an OK button.
     */
    public static void showErrorDialog2(ErrorParseUtil.ErrorObject errorObject, Context context) {
        // Without a response, OK just closes the dialog.
        DialogUtil.showGenericAlertDialog1(null, errorObject.errorMsg, null, context);
    }

    /**
     * The error message; OK closes it and calls the response.
     */
    public static void showErrorDialog3(ErrorParseUtil.ErrorObject errorObject, final IErrorResponse response, Activity activity) {
        DialogUtil.showGenericAlertDialog1(null, errorObject.errorMsg, new DialogUtil.IDialogResponse() {
            @Override
            public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                alertDialog.dismiss();
                response.onClickErrorDismiss();
            }
        }, activity);
    }

    /**
     * At boot-up. Without any answer from the server (no response code) the connection error is
     * only a toast, so the screen can try again; otherwise the server's message is a dialog whose
     * OK calls finishResponse. The shown dialog is reported to eventResponse, tagged with the
     * message.
     */
    public static void showErrorDialog1(ErrorParseUtil.ErrorObject errorObject,
                                        final BootUpDialogUtil.IDialogResponseLite finishResponse,
                                        DisableOptOutTrackingDialogUtil.ICustomEventResponse eventResponse,
                                        Activity activity, ResultInfo resultInfo) {
        // A response code of 0 or below means the server never answered: 0 gives a toast, 404 a
        // dialog.
        if (errorObject.respCode <= 0) {
            // A null message falls back to the general connection error text.
            String msg = (errorObject.errorMsg != null) ? errorObject.errorMsg : LocStringUtil.getErrorGeneralConnection(activity);
            ToastUtil.showContextToast(msg, activity);
            // On this path finishResponse is never called, and eventResponse is never told.
            resultInfo.isToast = true;
            return;
        }
        resultInfo.isToast = false;
        DialogUtil.showGenericAlertDialog1(null, errorObject.errorMsg, new DialogUtil.IDialogResponse() {
            @Override
            public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                alertDialog.dismiss();
                finishResponse.onClickRsponse();
            }
        }, activity);
        // Only a shown dialog with a message is reported, tagged with that message.
        if (eventResponse != null && errorObject.errorMsg != null) {
            eventResponse.onShowDialog(errorObject.errorMsg);
        }
    }
}
