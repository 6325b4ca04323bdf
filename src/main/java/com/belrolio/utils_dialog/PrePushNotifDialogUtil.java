package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elderex.app.R;
import com.belrolio.model.PushNotifDialogData;
import com.belrolio.util.LocStringUtil;

/**
 * The app's own explanation shown once before the system push notification prompt.
 */
public class PrePushNotifDialogUtil {

    private PrePushNotifDialogUtil() {}

    /**
     * Called however the dialog closes, so the system prompt follows either way.
     */
    public interface IResponse {
        void onDismiss();
    }

    public static void showPrePushNotif(PushNotifDialogData dialogData, Activity activity, final IResponse response) {
        // Without server texts the app's own are shown.
        String title = (dialogData != null && dialogData.dialogTitle != null) ? dialogData.dialogTitle
                : LocStringUtil.getLocString0(R.string.pre_push_notif_title, activity);
        // Title and message fall back separately. A server title with a null message shows the
        // server title and the app's own message.
        String msg = (dialogData != null && dialogData.dialogMsg != null) ? dialogData.dialogMsg
                : LocStringUtil.getLocString0(R.string.pre_push_notif_msg, activity);

        // OK has no listener of its own; it only dismisses, so onDismiss is the single callback
        // path.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(LocStringUtil.getLocString0(android.R.string.ok, activity), null)
                .create();
        // Back also dismisses the dialog and so fires this too, so the response runs exactly once
        // however the dialog closes.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                response.onDismiss();
            }
        });
        alertDialog.show();
    }
}
