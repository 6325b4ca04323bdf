/*
 * Inflates the VIP benefits layout and adds one bullet-prefixed TextView per benefit, in list
 * order, above the disclaimer. It then shows the view in an AlertDialog with a transparent window
 * so the layout draws its own frame, and the OK button dismisses it.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.app.R;

import java.util.ArrayList;

/**
 * Lists the benefits of VIP inviters, one line each, with the disclaimer under them.
 */
public class VipBenefitsDialogUtil {

    private VipBenefitsDialogUtil() {}

    public static void showVipBenefits(ArrayList<String> benefitsList, String disclaimer, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_vip_benefits, null);
        LinearLayout listContainer = (LinearLayout) view.findViewById(R.id.dialog_vip_benefits_container);
        // A missing list shows only the disclaimer.
        if (benefitsList != null) {
            // Each line is a plain TextView made in code, so it carries default text styling
            // rather than styling from the layout. For example, ["A", "B"] adds "• A" then "• B".
            for (int i = 0; i < benefitsList.size(); i++) {
                TextView lineView = new TextView(activity);
                lineView.setText("\u2022 " + benefitsList.get(i));
                listContainer.addView(lineView);
            }
        }
        ((TextView) view.findViewById(R.id.dialog_vip_benefits_disclaimer)).setText(disclaimer);

        // The dialog is created before OK is wired so that the listener can dismiss it. It is left
        // cancelable by default, so back press closes it too.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        Button okBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Without the transparent background the default dialog frame would show around the custom
        // layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();
    }
}
