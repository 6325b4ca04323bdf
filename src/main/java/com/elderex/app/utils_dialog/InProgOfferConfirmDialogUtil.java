/*
 * Shows a confirmation for an in-progress offer, and on acceptance dismisses the dialog and then
 * calls IResponse.onClick. The offer type from InProgOfferUtil and the installed-package lookup
 * together drive the image and the title. The layout shows the points, an optional scratcher
 * quantity and an HTML description. The accept button reads Install when the app is not installed
 * and Proceed otherwise. The no button and the back key close the dialog without calling back.
 */
package com.elderex.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.model.InProgressOfferData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LocStringUtil;

public class InProgOfferConfirmDialogUtil {
    public interface IResponse {
        void onClick();
    }

    public static void showInProgOfferConfirm(InProgressOfferData inProgressOfferData, final IResponse response,
                                               final Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.dialog_inprogress, null);

        PackageManager packageManager = context.getPackageManager();
        // The lookup result goes unchanged to the image and title helpers, which both take it
        // alongside the offer type.
        PackageInfo installedPackage = DeviceUtil.findPackageOnDevice2(inProgressOfferData.packageName, packageManager);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        InProgOfferUtil.InprogOfferType inprogOfferType = InProgOfferUtil.determineType(inProgressOfferData, context);
        ImageView dialogImg = (ImageView) view.findViewById(R.id.inprogress_dialog_img);
        InProgOfferUtil.handleDisplayInProgImg(dialogImg, inprogOfferType, inProgressOfferData.iconUrl, packageManager, installedPackage, context);

        ((TextView) view.findViewById(R.id.inprogress_dialog_title)).setText(inProgressOfferData.getTitle(packageManager, installedPackage));

        // Both reward containers are hidden first and then the single one is shown again, so the
        // multi container always stays gone whatever the layout's defaults.
        view.findViewById(R.id.inprog_reward_container_multi).setVisibility(View.GONE);
        view.findViewById(R.id.inprog_reward_container_single).setVisibility(View.GONE);
        View single_pt_logo_container = view.findViewById(R.id.inprog_reward_container_single);
        single_pt_logo_container.setVisibility(View.VISIBLE);
        ((TextView) single_pt_logo_container.findViewById(R.id.inprogress_dialog_points)).setText(inProgressOfferData.pointsStr);
        View scratcher_container = single_pt_logo_container.findViewById(R.id.scratcher_qty_container);
        // The scratcher row appears only when both the animal type and the quantity string are
        // non-null; if either is null, the row is hidden.
        if (inProgressOfferData.scratcherAnimalTypeEnum == null || inProgressOfferData.scratcherQtyStr == null) {
            scratcher_container.setVisibility(View.GONE);
        } else {
            scratcher_container.setVisibility(View.VISIBLE);
            ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(inProgressOfferData.scratcherAnimalTypeEnum);

            ((ImageView) scratcher_container.findViewById(R.id.scratcher_icon)).
                    setImageResource(scratcherVisualInfo.animalIconId);
            TextView qtyTxt = (TextView) view.findViewById(R.id.scratcher_qty);
            // Despite its name, this holds the resolved color value, not a resource id.
            int textColorId = context.getResources().getColor(scratcherVisualInfo.defaultColorId);

            qtyTxt.setText(inProgressOfferData.scratcherQtyStr);
            qtyTxt.setTextColor(textColorId);
        }

        ((TextView) view.findViewById(R.id.inprogress_dialog_description)).setText(Html.fromHtml(inProgressOfferData.desc));


        // Dismissing with no leaves response uncalled, so the caller treats that as a decline.
        TextView noBtn = (TextView) view.findViewById(R.id.inprogress_no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDismissDialog(context);
                alertDialog.dismiss();
            }
        });

        Button yesBtn = (Button) view.findViewById(R.id.inprogress_yes_btn);
        // Only APP_NOT_INSTALLED gets the Install label; every other offer type shows Proceed.
        if (inprogOfferType == InProgOfferUtil.InprogOfferType.APP_NOT_INSTALLED) {
            yesBtn.setText(LocStringUtil.getLocString0(R.string.button_install, context));
        } else {
            yesBtn.setText(LocStringUtil.getLocString0(R.string.button_proceed, context));
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDialogConfirm(context);
                // The dialog is closed before the callback, so anything the callback opens is not
                // stacked on top of this dialog.
                alertDialog.dismiss();
                response.onClick();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();

        // The show sound plays after show(), matching the other dialog utilities.
        AudioUtil.playShowDialog(context);
    }
}
