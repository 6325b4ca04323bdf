package com.belrolio.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. The last toast shown is kept, so a page can close it when it is left.
 */
public class ToastUtil {

    /**
     * Holds only the last toast; earlier ones can no longer be closed through it.
     */
    private static Toast toastRef;

    private ToastUtil() {}

    public static void initToastRef() {
        // Drops the reference without cancelling, so a toast already showing stays on screen.
        toastRef = null;
    }

    public static void closeToastRef() {
        if (toastRef != null) {
            toastRef.cancel();
            toastRef = null;
        }
    }

    private static void showToast(String msg, int duration, Context context) {
        // Replaces the reference; a previous toast still showing is not cancelled.
        toastRef = Toast.makeText(context, msg, duration);
        toastRef.show();
    }

    public static void showToast1(String msg, Context context) {
        showToast(msg, Toast.LENGTH_SHORT, context);
    }

    public static void showContextToast(String msg, Context context) {
        showToast(msg, Toast.LENGTH_LONG, context);
    }

    /**
     * A countdown text: the toast before it is closed, so repeated taps do not queue up.
     */
    public static void showToastTimer(String msg, Context context) {
        // Cancels the shown toast first, so the new text takes its place at once.
        closeToastRef();
        showToast(msg, Toast.LENGTH_SHORT, context);
    }
}
