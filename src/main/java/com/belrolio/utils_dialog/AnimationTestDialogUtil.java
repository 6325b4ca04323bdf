package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belrolio.R;
import com.belrolio.util.LocStringUtil;

/**
 * Debug entry of the help page: a dialog that plays the app's slide animation on a sample image,
 * to check animations on a device.
 */
public class AnimationTestDialogUtil {

    public static void showDialogAnimationTest(final Context context) {
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_default);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The title is a fixed, unlocalized text, as the dialog is only for testing.
        dialog.setTitle("Animation test");
        dialog.setView(imageView);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // OK only closes the dialog; nothing else is told.
                dialogInterface.dismiss();
            }
        });
        dialog.show();

        // Started once the dialog is shown, so the slide plays while the image is on screen.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        imageView.startAnimation(animation);
    }
}
