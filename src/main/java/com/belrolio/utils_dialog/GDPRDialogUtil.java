/*
 * Builds and shows a non-cancelable consent dialog from server-supplied GDPRDialogData: a title, a
 * message, and two link labels with their URLs, plus accept and decline labels taken from string
 * resources. The two link views open their URLs through LibUtil.gotoLinkUrl while the dialog stays
 * up. Accept and decline never close the dialog themselves. Each passes the AlertDialog and a true
 * or false flag to IResponseGDPR, so the caller decides whether and when to dismiss it.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.GDPRDialogData;
import com.belrolio.util.LibUtil;

/**
 * Data-collection consent dialog; its text and links come from the dialog data the server sent.
 */
public class GDPRDialogUtil {


    /**
     * Callback for the user's choice; it receives the still-open dialog so the implementer can
     * dismiss it.
     */
    public interface IResponseGDPR {
        void onClickGDPR(AlertDialog alertDialog, boolean isAccepted);
    }

    public static void showGDPRDataCollectionAlert(
        final GDPRDialogData dialogData,
        final IResponseGDPR gdprResponse,
        final Activity activity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.bootup_dialog_gdpr, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // With cancel disabled, back presses and outside taps do nothing, so the only ways out are
        // the accept and decline callbacks.
        dialog.setCancelable(false);

        String gdprAlertTitle = dialogData.title;
        //header
        TextView gdprHeaderView = dialogView.findViewById(R.id.gdpr_txt_title);
        gdprHeaderView.setText(gdprAlertTitle);

        //detail-desc
        String gdprAlertMsg = dialogData.msg;
        TextView gdprDescView = dialogView.findViewById(R.id.gdpr_txt_msg);
        gdprDescView.setText(gdprAlertMsg);

        //detail-link-1
        final String termsUrl = dialogData.termsUrl;
        TextView gdprLinkView1 = dialogView.findViewById(R.id.gdpr_detail_link_terms);
        gdprLinkView1.setText(dialogData.termsLinkMsg);
        // The URL is captured in a final local, so the listener opens the value that was read when
        // the dialog was built.
        gdprLinkView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibUtil.gotoLinkUrl(termsUrl, activity);
            }
        });
        //detail-link-2
        final String privacy_url = dialogData.privacyUrl;
        TextView gdprLinkView2 = dialogView.findViewById(R.id.gdpr_detail_link_privacy);
        gdprLinkView2.setText(dialogData.privacyLinkMsg);
        gdprLinkView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibUtil.gotoLinkUrl(privacy_url, activity);
            }
        });

        //set Button
        Button acceptBtn = dialogView.findViewById(R.id.gdpr_accept_btn);
        acceptBtn.setText(activity.getString(R.string.button_accept));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true for accept; the dialog stays visible until the callback dismisses
                // it.
                gdprResponse.onClickGDPR(dialog, true);
            }
        });
        //set Link
        TextView declineBtn = dialogView.findViewById(R.id.gdpr_decline_btn);
        declineBtn.setText(activity.getString(R.string.button_decline));
        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes false for decline, through the same callback that accept uses.
                gdprResponse.onClickGDPR(dialog, false);
            }
        });


        // A transparent window background lets the inflated layout's own shape and colours show in
        // place of the default dialog frame.
        dialog.getWindow()
            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);
        dialog.show();

    }

}
