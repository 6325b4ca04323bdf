/*
 * Shows a notice listing the scratchers the user has received, each with its animal icon and a
 * quantity in the animal's color. The dialog stays open until the caller decides otherwise,
 * because the OK button passes the dialog to the callback instead of dismissing it.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.util.ScratcherUtil;
import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.LibUtil;

import java.util.ArrayList;

public class ScratcherDialogUtil {

    public interface IScratcherResponse {
        void onConfirm(AlertDialog dialog);
    }


    public static void showScratcherReceived(String title, String desc, ArrayList<ScratcherAnimalAndQty> receivedScratchers, final IScratcherResponse response, final Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_scratchers_received_notice, null);
        final AlertDialog dialog = (new AlertDialog.Builder(activity)).create();

        ((TextView) v.findViewById(R.id.scratcher_dialog_title)).setText(title);
        ((TextView) v.findViewById(R.id.scratcher_dialog_msg)).setText(desc);

        // Every child of the top row starts hidden, so only the entries filled in below are shown.
        LinearLayout topRowContainer = (LinearLayout) v.findViewById(R.id.scratcher_reward_container_top);
        for (int i=0; i<topRowContainer.getChildCount(); i++) {
            topRowContainer.getChildAt(i).setVisibility(View.GONE);
        }
        // Entries are looked up by resource name with a 1-based suffix, so the third received item
        // goes to scratcher_reward_entry_3. Items beyond the entries that the layout defines find
        // no view and are skipped.
        for (int i=0; i<receivedScratchers.size(); i++) {
            int num = i+1;
            View currentView = LibUtil.getViewByString("scratcher_reward_entry_" + num, v, activity);
            if (currentView != null) {
                currentView.setVisibility(View.VISIBLE);
                ScratcherData.LavelTypeEnum animalType = receivedScratchers.get(i).scratcherAnimalTypeEnum;
                String qtyStr = receivedScratchers.get(i).scratcherQtyStr;
                ScratcherUtil.ScratcherVisualInfo data = ScratcherUtil.getScratcherInfo(animalType);
                ((ImageView) currentView.findViewById(R.id.scratcher_icon)).setImageResource(data.animalIconId);
                TextView qty = (TextView) currentView.findViewById(R.id.scratcher_qty);
                qty.setTextColor(activity.getResources().getColor(data.defaultColorId));
                qty.setText(qtyStr);
            }
        }
        Button okBtn = (Button) v.findViewById(R.id.scratcher_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the callback receives it and has to close it.
                response.onConfirm(dialog);
            }
        });

        // A transparent window background, so only the layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(v);
        dialog.show();
        AudioUtil.playScratcherReceivedNotice(activity);
    }
}
