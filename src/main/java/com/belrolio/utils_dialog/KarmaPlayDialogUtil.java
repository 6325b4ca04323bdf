/*
 * Builds the dialogs for a play item: a delete confirmation, plus dialogs for the in-progress,
 * playable or waiting, reinstall, duplicate-package-locked and not-on-device states. Each custom
 * dialog inflates its own layout and fills it from KarmaPlayData through the activity's
 * PackageManager. It then sets a transparent window background, shows the dialog and plays a show
 * sound. Action buttons play a confirm sound and hand the still-open AlertDialog to
 * IKarmaPlayResponse.onProceed. Cancel buttons play a dismiss sound and close the dialog. The
 * waiting variant of the play dialog runs a TimerLoop that refreshes a countdown until the dialog
 * is dismissed.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.KarmaPlayData;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.widget.TimerLoop;

public class KarmaPlayDialogUtil {
    public interface IKarmaPlayResponse {
        /**
         * Receives the dialog while it is still showing; no caller in this class dismisses it
         * before or after the call, so the receiver decides when to close it.
         */
        void onProceed(AlertDialog dialog);
    }

    public static void showAreYouSureMessageDeleteKarmaPlay(final IKarmaPlayResponse response, final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(false);
        dialog.setMessage(context.getString(R.string.play_delete_confirm) + "\n");
        // Both buttons are registered with null listeners only so that they exist. Their real View
        // listeners are attached after show().
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.button_yes),
                (DialogInterface.OnClickListener) null);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.button_no),
                (DialogInterface.OnClickListener) null);
        // show() must run before getButton(), because AlertDialog creates its buttons only when
        // the dialog is built; calling getButton() earlier returns null and the later calls would
        // fail.
        dialog.show();

        View.OnClickListener yesClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playRemoveItem(context);
                // Yes does not dismiss here; the caller gets the open dialog and must close it
                // once the deletion is handled.
                response.onProceed(dialog);
            }
        };

        View.OnClickListener noClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDismissDialog(context);
                dialog.dismiss();
            }
        };

        // The two colors are resolved once and applied to both buttons, so Yes and No always look
        // the same.
        int btnTextColor = context.getResources().getColor(R.color.alert_button_text_color);
        int btnBGColor = context.getResources().getColor(R.color.alert_button_bg_color);

        // A View listener set directly on the button replaces AlertDialog's own click handling,
        // which would otherwise dismiss the dialog on every press.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(yesClicked);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(btnBGColor);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(noClicked);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(btnTextColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(btnBGColor);
    }

    public static void showKarmaPlayDialogInProgress(final KarmaPlayData data, final IKarmaPlayResponse response, final Activity activity) {
        final PackageManager packageManager = activity.getPackageManager();

        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_karma_play_inprogress, null);

        ImageView dialogIcon = (ImageView) view.findViewById(R.id.offer_dialog_img);
        // The icon and, further down, the app title come from KarmaPlayData through the activity's
        // PackageManager.
        Drawable icon = data.getIconDrawable(packageManager);
        dialogIcon.setImageDrawable(icon);

        String title = activity.getString(R.string.play_in_progress_title);
        TextView titleTxtView = (TextView) view.findViewById(R.id.play_inprogress_title);
        titleTxtView.setText(title);

        String appName = data.getTitle(packageManager);
        TextView appNameTxtView = (TextView) view.findViewById(R.id.play_inprogress_app_name);
        appNameTxtView.setText(appName);

        String msg = activity.getString(R.string.play_in_progress_msg);
        TextView msgTxtView = (TextView) view.findViewById(R.id.play_inprogress_msg);
        msgTxtView.setText(msg);

        // The dialog is created before the listeners so they can capture it. Cancelable is left at
        // its default, so the back key can also close it, with no sound and no callback.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        Button playBtn = (Button) view.findViewById(R.id.play_btn);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDialogConfirm(activity);
                // Play leaves the dialog open and passes it on; closing it is up to the response.
                response.onProceed(alertDialog);
            }
        });

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.inprogress_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDismissDialog(activity);
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();

        // The show sound plays only after show() has returned.
        AudioUtil.playShowDialog(activity);
    }

    public static void showKarmaPlayDialogPlay(final KarmaPlayData data, boolean playable,
                                                final IKarmaPlayResponse response, final Activity activity) {
        final PackageManager packageManager = activity.getPackageManager();

        // The scratcher's animal type selects the icon and color resource ids used for the
        // quantity row below.
        ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(data.scratcherAnimalTypeEnum);

        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_karma_play, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        String appName = data.getTitle(packageManager);
        TextView nameTxtView = (TextView) view.findViewById(R.id.play_dialog_title);
        nameTxtView.setText(appName);

        ImageView picImg = (ImageView) view.findViewById(R.id.play_dialog_img);
        Drawable icon = data.getIconDrawable(packageManager);
        picImg.setImageDrawable(icon);

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.play_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDismissDialog(activity);
                alertDialog.dismiss();
            }
        });

        ((ImageView) view.findViewById(R.id.scratcher_icon)).
                setImageResource(scratcherVisualInfo.animalIconId);
        TextView qtyTxt = (TextView) view.findViewById(R.id.karma_play_scratcher_qty);

        // getColor resolves the resource id into a color value before it is applied to the
        // quantity text.
        qtyTxt.setTextColor(activity.getResources().getColor(scratcherVisualInfo.defaultColorId));
        qtyTxt.setText(data.scratcherQtyStr);

        String msg = activity.getString(R.string.play_popup_desc);

        TextView reqMsgTxtView = (TextView) view.findViewById(R.id.play_dialog_req);
        reqMsgTxtView.setText(msg);

        final Button playBtn = (Button) view.findViewById(R.id.play_dialog_play_btn);
        // Only a playable item gets a click listener on the button. In the waiting branch the
        // button has no listener, so pressing it does nothing.
        if (playable) {
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioUtil.playDialogConfirm(activity);
                    response.onProceed(alertDialog);
                }
            });

            playBtn.setBackgroundResource(R.drawable.selector_button_filled);
        } else {
            // The first label is set before the timer starts, so the countdown is visible as soon
            // as the dialog appears, without waiting for the first tick.
            String millisRemainingStr = TimeUtil.determinieDurationStr(data.numMillisLeft, "%02d:%02d:%02d");
            String playBtnText = activity.getString(R.string.rewards_available_in) + ": " + millisRemainingStr;
            playBtn.setText(playBtnText);

            // Ticks every 800 ms. Each tick reads data.numMillisLeft afresh, and nothing in this
            // method changes that value, so the label moves only if other code updates the field.
            final TimerLoop timerLoop = new TimerLoop();
            timerLoop.startTimerLoop(800L, new TimerLoop.IResponseTimer() {
                @Override
                public void onTimerResponse(int numTimesFired) {
                    int numMillisLeft = data.numMillisLeft;
                    // Zero still counts as time left and refreshes the label. A negative value,
                    // such as -1, stops the loop and closes the dialog.
                    if (numMillisLeft >= 0) {
                        String millisRemainingStr = TimeUtil.determinieDurationStr(numMillisLeft, "%02d:%02d:%02d");
                        String playBtnText = activity.getString(R.string.rewards_available_in) + ": " + millisRemainingStr;
                        playBtn.setText(playBtnText);
                    } else {
                        timerLoop.stopTimerLoop();
                        alertDialog.dismiss();
                    }
                }
            });
            // Every dismissal stops the timer: the cancel button, the back key, or the
            // negative-time branch above. Without this the loop would keep writing to a button
            // that is no longer shown.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    timerLoop.stopTimerLoop();
                }
            });
            // The inactive background marks the button as not pressable while the countdown runs.
            playBtn.setBackgroundResource(R.drawable.selector_button_primary_inactive);
        }

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        // In the waiting branch the timer was started before show(), so an early tick may update
        // the label before the dialog is visible.
        alertDialog.show();

        AudioUtil.playShowDialog(activity);
    }

    public static void showKarmaPlayDialogReinstall(final KarmaPlayData data, final IKarmaPlayResponse response,
                                             final Activity activity) {
        final PackageManager packageManager = activity.getPackageManager();

        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_karma_play_reinstall, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        String appName = data.getTitle(packageManager);
        TextView nameTxtView = (TextView) view.findViewById(R.id.play_dialog_title);
        nameTxtView.setText(appName);

        String msg = activity.getString(R.string.play_uninstalled_msg);
        TextView msgTxtView = (TextView) view.findViewById(R.id.play_dialog_req);
        msgTxtView.setText(msg);

        Button reinstallBtn = (Button) view.findViewById(R.id.play_dialog_reinstall_btn);
        // The reinstall button is set visible explicitly, whatever visibility the layout gives it.
        reinstallBtn.setVisibility(View.VISIBLE);
        reinstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDialogConfirm(activity);
                // As in the other action dialogs, the dialog stays open and passes to the response
                // for the reinstall step.
                response.onProceed(alertDialog);
            }
        });

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.play_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDismissDialog(activity);
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();

        AudioUtil.playShowDialog(activity);
    }

    /**
     * The same app is installed from another source, so this play is locked; the dialog only
     * informs.
     */
    public static void showKarmaPlayDialogDupPkgLocked(final KarmaPlayData data, final Activity activity) {
        // Takes no response: the only action is closing the dialog.
        final PackageManager packageManager = activity.getPackageManager();

        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_karma_play_dup_pkg_not_available, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        TextView nameTxtView = (TextView) view.findViewById(R.id.play_dialog_title);
        nameTxtView.setText(data.getTitle(packageManager));

        ImageView picImg = (ImageView) view.findViewById(R.id.play_dialog_img);
        picImg.setImageDrawable(data.getIconDrawable(packageManager));

        TextView msgTxtView = (TextView) view.findViewById(R.id.play_dialog_req);
        // The message string is fixed; nothing from data goes into it.
        msgTxtView.setText(activity.getString(R.string.play_karma_play_unavailable1));

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.play_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDismissDialog(activity);
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();

        AudioUtil.playShowDialog(activity);
    }

    /**
     * The play's app is not on the device. Install passes the open dialog to the callback.
     */
    public static void showKarmaPlayDialogNotOnDevice(final KarmaPlayData data, final IKarmaPlayResponse response,
                                                      final Activity activity) {
        // Unlike the other play dialogs, this one sets no icon image; only the title and message
        // are filled.
        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_karma_play_not_on_device, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        TextView nameTxtView = (TextView) view.findViewById(R.id.play_dialog_title);
        nameTxtView.setText(data.getTitle(activity.getPackageManager()));

        TextView msgTxtView = (TextView) view.findViewById(R.id.play_dialog_req);
        msgTxtView.setText(activity.getString(R.string.play_not_on_device_msg));

        Button installBtn = (Button) view.findViewById(R.id.play_dialog_install_btn);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDialogConfirm(activity);
                // Install hands the open dialog to the callback, which owns both the install step
                // and dismissal.
                response.onProceed(alertDialog);
            }
        });

        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.play_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDismissDialog(activity);
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();

        AudioUtil.playShowDialog(activity);
    }
}
