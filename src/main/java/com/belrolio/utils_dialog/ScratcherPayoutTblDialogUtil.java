/*
 * Shows a payout-table dialog for one scratcher card. The card's animal type picks the colours and
 * icon, the given strings fill the title and subtitle, and the list's entries fill the table's
 * numbered rows. The short overload wraps the full one with a response that only dismisses the
 * dialog. The full one builds, tints, fills and shows the dialog, then plays the show sound.
 * Pressing the dismiss button plays a sound and passes the dialog to the response, which decides
 * whether it closes.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.ScratcherPageData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.LibUtil;

import java.util.ArrayList;

public class ScratcherPayoutTblDialogUtil {

    /**
     * Called when the dismiss button is pressed; the dialog stays open unless the implementation
     * dismisses it.
     */
    static public interface IScratcherResponse {
        void onDismiss(AlertDialog alertDialog);
    }

    /**
     * The form the scratcher page calls: the layout it names is the one showTable inflates, and
     * the dismiss button just closes the table.
     */
    public static void showTable(int layoutId, String title, String cardName, ScratcherData scratcherData, ArrayList<ScratcherPageData> scratcherPayoutPageData, final Activity activity) {
        showTable(title, cardName, scratcherData, scratcherPayoutPageData, new IScratcherResponse() {
            @Override
            public void onDismiss(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }, activity);
    }

    /**
     * The first argument is shown unchanged as the dialog title; no date parsing or formatting
     * happens here.
     */
    public static void showTable(String todayDateYYYYMMDD, String cardName, ScratcherData scratcherData, ArrayList<ScratcherPageData> scratcherPayoutPageData, final IScratcherResponse response, final Activity activity) {

        // Chosen by the card's animal type, this supplies the colour resource ids and the animal
        // icon used below.
        ScratcherUtil.ScratcherVisualInfo visualInfo = ScratcherUtil.getScratcherInfo(scratcherData.animalTypeEnum);

        //create the dialog with the custom layout
        LayoutInflater inflater = activity.getLayoutInflater();
        // The inflated layout is always dialog_payout_table; no parent is passed because the view
        // is handed to the dialog later through setView.
        View v = inflater.inflate(R.layout.dialog_payout_table, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        RelativeLayout topContainer = (RelativeLayout) v.findViewById(R.id.payout_table_top_container);
        final Drawable bgDrawable = activity.getResources().getDrawable(R.drawable.bg_rounded_payout_table_generic);
        // The rounded background is tinted with the card's default colour before it is attached to
        // the header container.
        DrawableUtil.setDrawableColor(activity.getResources().getColor(visualInfo.defaultColorId), bgDrawable);
        topContainer.setBackground(bgDrawable);

        String dialogTitle = todayDateYYYYMMDD;
        TextView titleTxt = (TextView) v.findViewById(R.id.payout_table_title);
        titleTxt.setText(dialogTitle);

        TextView tvSubtitle = (TextView) v.findViewById(R.id.payout_table_card_name);
        tvSubtitle.setText(cardName);

        ImageView mainImg = (ImageView) v.findViewById(R.id.scratcher_main_img);
        mainImg.setImageResource(visualInfo.animalIconId);

        final View tblView = v.findViewById(R.id.scratcher_payout_table);
        tblView.setBackgroundColor(activity.getResources().getColor(visualInfo.fadedColorId));
        // Starts at index 1, so element 0 is never shown and entry i goes to the view named
        // payout_xi; a list of four entries fills payout_x1 to payout_x3, and a list of size 0 or
        // 1 fills nothing.
        for (int i = 1; i<scratcherPayoutPageData.size(); i++) {
            String viewName = "payout_x" + i;
            ScratcherPageData pageData = scratcherPayoutPageData.get(i);
            TextView tempView = (TextView) LibUtil.getViewByString(viewName, tblView, activity);
            tempView.setText(pageData.txtMsg);
        }

        Button dismissBtn = (Button) v.findViewById(R.id.payout_table_dismiss);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDismissDialog(activity);
                response.onDismiss(alertDialog);
            }
        });

        // A transparent window background lets only the inflated layout's own tinted backgrounds
        // show around the content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.setView(v);
        alertDialog.show();
        AudioUtil.playShowDialog(activity);
    }

}
