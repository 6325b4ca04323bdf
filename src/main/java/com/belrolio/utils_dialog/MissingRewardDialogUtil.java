/*
 * Shows a one-button confirmation dialog after a missing-reward submission. The layout is inflated
 * by name and placed in a non-cancelable AlertDialog with a transparent window. Its confirm button
 * dismisses the dialog and then notifies the IResponse.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.belrolio.util.ResourceUtil;

public class MissingRewardDialogUtil {

    public static void showSubmitSuccess(
            IResponse listener,
            Activity activity){

        // Inflate view
        int res = ResourceUtil.getLayoutIdFromString("dialog_simple_1_btn_missing_rewards",
                activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(res, null);

        // Build chrome
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.create();
        // Only the confirm button closes this dialog.
        dialog.setCancelable(false);

        // Confirm button.
        String viewId = "confirm_id";
        // Found by its name in the inflated layout; its listener closes the dialog first, then
        // calls the listener passed in.
        Button confirmButtonBg = (Button) ResourceUtil.getViewByString(viewId, view, activity);
        confirmButtonBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick();
            }
        });

        // Called on an already created dialog, so the window exists; clearing its background
        // leaves only the inflated layout's background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setView(view);

        // Show.
        dialog.show();
    }

    public interface IResponse{
        void onClick();
    }

}
