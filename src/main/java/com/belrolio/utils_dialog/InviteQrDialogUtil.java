/*
 * Shows a non-cancelable dialog with a QR bitmap and message text supplied by the caller. The only
 * way to close it is the cancel view, which dismisses the dialog and then notifies the optional
 * SQrDialogResponse.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;

public class InviteQrDialogUtil {

    public interface SQrDialogResponse{
        void onDismissQR();
    }

    public static void showQrDialog(
        Bitmap bitmap,
        String dialogTextMsg,
        final SQrDialogResponse qrDialogResponse,
        final Activity activity){

        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_invite_qr_code, null);
        ImageView qrImageView = dialogView.findViewById(R.id.gr_img_view);
        qrImageView.setImageBitmap(bitmap);

        final TextView qrCodeTextView = dialogView.findViewById(R.id.gr_text_view);
        qrCodeTextView.setText(dialogTextMsg);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        final AlertDialog dialog = builder1.create();
        // Back presses and outside taps are ignored, so the cancel view is the only exit.
        dialog.setCancelable(false);

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.qr_code_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is gone before the callback runs; a null response
                // is allowed and simply skips the notification.
                dialog.dismiss();
                if (qrDialogResponse != null){
                    qrDialogResponse.onDismissQR();
                }

            }
        });

        // The transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow()
            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        dialog.show();
    }
}
