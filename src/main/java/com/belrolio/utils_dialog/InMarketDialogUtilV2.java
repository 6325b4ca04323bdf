package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.elderex.app.R;
import com.belrolio.model.InMarketDialogData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ImageUtil;
import com.elderex.app.util.MyLocationUtil;

/**
 * Shows the InMarket location dialog, choosing the active or the disabled variant from the current
 * location access.
 */
public class InMarketDialogUtilV2 {
        /**
         * The location access the InMarket offer needs: ENABLED (always allowed), INCOMPLETE
         * (allowed only while the app is in use), DISABLED (the app may not use location),
         * OTHER_DISABLED (location is off on the device).
         */
        public enum InMarketState {ENABLED, INCOMPLETE, DISABLED, OTHER_DISABLED}

        /**
         * Receives the state found when the dialog was opened, not when confirm is tapped.
         */
        public interface IResponse {
            void onConfirm(InMarketState inMarketState);
        }

        /**
         * The checks run in this order and the first failing one names the result. With both app
         * and device location off, the result is DISABLED, because the global check is never
         * reached.
         */
        public static InMarketState determineInMarketState(Context context) {
            if (!MyLocationUtil.isLocationEnabledAppSpecific(context)) {
                return InMarketState.DISABLED;
            }
            if (!MyLocationUtil.isLocationEnabledGlobal(context)) {
                return InMarketState.OTHER_DISABLED;
            }
            // ACCESS_BACKGROUND_LOCATION is checked only from Android Q (API 29) on. Below that,
            // passing the first two checks gives ENABLED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return InMarketState.INCOMPLETE;
            }
            return InMarketState.ENABLED;
        }

        /**
         * The active dialog when location is usable, else the disabled one; its confirm closes it
         * and reports the state to the response.
         */
        public static void showInmarketLocationAlert(InMarketDialogData dialogData, Activity activity, final IResponse response) {
            // The state is taken once here. Confirm reports this value even if access changes
            // while the dialog is open.
            final InMarketState state = determineInMarketState(activity);
            IPrePermissionResponse confirm = new IPrePermissionResponse() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                    // The dialog is closed before the response runs, so the response acts with it
                    // gone.
                    response.onConfirm(state);
                }
            };
            // INCOMPLETE counts as usable and gets the active dialog. DISABLED and OTHER_DISABLED
            // get the disabled one.
            if (state == InMarketState.ENABLED || state == InMarketState.INCOMPLETE) {
                showInmarketLocationAlert_Active(dialogData, confirm, activity);
            } else {
                showInmarketLocationAlert_Disabled(dialogData, confirm, activity);
            }
        }

        /**
         * The confirm button passes the dialog here instead of closing it. The implementation
         * decides whether and when to dismiss it.
         */
        public interface IPrePermissionResponse {
            void onConfirm(AlertDialog dialog);
        }

        /**
         * Same flow as the disabled variant. Only the layout and the confirm button id
         * (goto_locations_btn here, dialog_ok_btn there) differ.
         */
        public static void showInmarketLocationAlert_Active(InMarketDialogData dialogData, final IPrePermissionResponse response,
                                                            final Activity activity) {
            LayoutInflater li = activity.getLayoutInflater();
            final View view = li.inflate(R.layout.dialog_location_active, null);

            // The dialog is created before the listeners so the click handlers can capture it as a
            // final reference.
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

            String iconUrl = dialogData.dialogIconUrl;
            String title = dialogData.dialogTitle;
            String msg = dialogData.dialogMsg;

            ImageUtil.displayImage1(iconUrl, (ImageView) view.findViewById(R.id.dialog_permission_icon),
                    R.drawable.icon_default_dialog_full_width, activity);
            ((TextView) view.findViewById(R.id.dialog_permission_title)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_permission_msg)).setText(msg);

            ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.dialog_cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtil.playDismissDialog(activity);
                    // The sound is played before dismiss(), so the cue starts while the dialog is
                    // still on screen.
                    alertDialog.dismiss();
                }
            });

            Button okBtn = (Button) view.findViewById(R.id.goto_locations_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtil.playDialogConfirm(activity);
                    // Unlike cancel, nothing is dismissed here. The dialog stays open until the
                    // callback closes it.
                    response.onConfirm(alertDialog);
                }
            });

            // The transparent window background lets the inflated layout supply the dialog's
            // visible shape instead of the default frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and outside taps are ignored. Cancel and the confirm callback are the only ways
            // the dialog can close.
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            // setView() comes before show(), because the dialog builds its content when it is
            // first shown.
            alertDialog.show();

            // The show sound is played only after show() has succeeded.
            AudioUtil.playShowDialog(activity);
        }

    /**
     * Mirrors the active variant, but uses dialog_location_disabled and a confirm button with id
     * dialog_ok_btn.
     */
    public static void showInmarketLocationAlert_Disabled(InMarketDialogData dialogData, final IPrePermissionResponse response,
                                                        final Activity activity) {
        LayoutInflater li = activity.getLayoutInflater();
        final View view = li.inflate(R.layout.dialog_location_disabled, null);

        // Created before the listeners for the same reason as in the active variant.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        String iconUrl = dialogData.dialogIconUrl;
        String title = dialogData.dialogTitle;
        String msg = dialogData.dialogMsg;

        ImageUtil.displayImage1(iconUrl, (ImageView) view.findViewById(R.id.dialog_permission_icon),
                R.drawable.icon_default_dialog_full_width, activity);
        ((TextView) view.findViewById(R.id.dialog_permission_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_permission_msg)).setText(msg);

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDismissDialog(activity);
                alertDialog.dismiss();
            }
        });

        Button okBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDialogConfirm(activity);
                // The dialog is handed over open. Closing it is up to the callback.
                response.onConfirm(alertDialog);
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // As in the active variant, back and outside taps are ignored; only cancel and the confirm
        // callback close it.
        alertDialog.setCancelable(false);
        alertDialog.setView(view);
        alertDialog.show();

        AudioUtil.playShowDialog(activity);
    }
}
