/*
 * Receives the install referrer broadcast, URL-decodes the referrer extra, splits it on "&" and,
 * when an "af_tranid" pair is present, reads the campaign fields from the same pairs and passes
 * them to UTMUtil as an inorganic AppsFlyer attribution. A referrer without that pair is only
 * logged as organic. Decoding happens before splitting, so an encoded "%26" inside the extra
 * becomes a pair separator. Errors raised while parsing or storing are caught in onReceive and
 * passed to CrashUtil.log, while the static helpers can also be called directly with any Context.
 */
package com.elderex.app.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.UTMUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

// The install referrer arrives as key=value pairs separated by &
public class MyReferrerCatcher extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Random generator = new Random();
        int randomIndex = generator.nextInt();
        Log.d("linkparse", "MYREFERRER: Random number: " + randomIndex);

        // A broadcast without a "referrer" extra yields null, and processing stops after logging.
        String referrer = intent.getStringExtra("referrer");

        if (referrer == null) {
            Log.d("linkparse", "MYREFERRER:  referrer is null.");
        } else {
            Log.d("linkparse", "MYREFERRER: referrer is something 1: " + referrer);
            // ConvertReferrerLink returns null only when decoding throws
            // UnsupportedEncodingException, hence the second null check below.
            referrer = ConvertReferrerLink(referrer);
            Log.d("linkparse", "MYREFERRER: referrer is something 2: " + referrer);

            if (referrer != null) {
                try {
                    // Catching Exception keeps a malformed referrer or a failing store inside the
                    // receiver; the error goes to CrashUtil instead.
                    ParseReferer(referrer, context);
                } catch (Exception e) {
                    CrashUtil.log(e);
                }
            }
        }
    }


    //Test:
    public static void TEST() {
        String url = "af_tranid=com.elderex.app_945f7c5c-ebec-47c2-86fe-e8adf0b26359&pid=test_1&c=July4-2014&af_prt=starcomm&af_siteid=57&af_sub1=subtext1&freehand-param=john_x_121&app-id=com.elderex.app";
        String referrer = ConvertReferrerLink(url);
        // A null Context is passed, so the attribution is parsed but storing it fails.
        ParseReferer(referrer, null);
    }


    /**
     * Decodes percent escapes as UTF-8 and turns "+" into a space, e.g. "pid%3Dtest_1" becomes
     * "pid=test_1" and "a+b" becomes "a b". On UnsupportedEncodingException the trace is printed
     * and null is returned.
     */
    public static String ConvertReferrerLink(final String url) {
        String urlPlainReferral = null;

        try {
            urlPlainReferral = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return urlPlainReferral;
    }


    /**
     * Campaign fields read from the referrer; each stays null when its key is missing or has no
     * value.
     */
    private static class CampaignParams {
        public String publisherId = null;
        public String sub3 = null;
        public String sub2 = null;
        public String campaign = null;
        public String sub1 = null;
    }

    /**
     * Filled only when an "af_tranid" pair is found; a null network marks the referrer as organic.
     */
    private static class AttributionInfo {
        public String network = null;
        public String transactionId = null;
    }

    /**
     * Scans the pairs in order and stops at the first "af_tranid" pair with exactly one "=".
     * "af_tranid=a=b" splits into three parts and is ignored, as is "af_tranid=", which split
     * reduces to one part.
     */
    private static AttributionInfo parseAttribution(String[] params) {
        AttributionInfo retVal = new AttributionInfo();

        for (int i = 0; i < params.length; i++) {
            String[] parts = params[i].split("=");

            if (parts.length == 2) {
                String key = parts[0];
                String value = parts[1];

                switch (key) {
                    case "af_tranid":
                        retVal.network = "appsflyer";
                        retVal.transactionId = value;
                        return retVal;
                }
            }
        }

        return retVal;
    }

    private static CampaignParams parseCampaign(String[] params) {
        CampaignParams retVal = new CampaignParams();

        for (int i = 0; i < params.length; i++) {
            // Unlike parseAttribution, pairs with more than one "=" are kept here. A pair with no
            // value, such as "c=", or with no "=" is skipped.
            String[] parts = params[i].split("=");
            if (parts.length < 2) {
                continue;
            }

            String key = parts[0];
            String value = parts[1];

            // A key repeated in the referrer keeps its last value, since later pairs overwrite the
            // field.
            switch (key) {
                case "c":
                    retVal.campaign = value;
                    break;
                case "pid":
                    retVal.publisherId = value;
                    break;
                case "af_sub1":
                    retVal.sub1 = value;
                    break;
                case "af_sub2":
                    retVal.sub2 = value;
                    break;
                case "af_sub3":
                    retVal.sub3 = value;
                    break;
            }
        }

        return retVal;
    }


    /**
     * Replaces a missing af_sub3 with the literal "none"; the other fields get no such default.
     */
    private static String getSub3OrNone(CampaignParams campaignParams) {
        return campaignParams.sub3 == null ? "none" : campaignParams.sub3;
    }


    public static void ParseReferer(final String referer, final Context context) {

        String[] params = referer.split("&");

        AttributionInfo attributionInfo = parseAttribution(params);

        if (attributionInfo.network != null) {
            //Inorganic attribution.

            Log.d("linkparse", "MYREFERRER sending info inorganic..: ");
            if (attributionInfo.network.equals("appsflyer")) {
                CampaignParams campaignParams = parseCampaign(params);

                String sow_id = campaignParams.publisherId;
                String campaign = campaignParams.campaign;
                String sub3 = getSub3OrNone(campaignParams);
                // String concatenation prints a missing field as "null": the TEST referrer has
                // c=July4-2014 but no af_sub2, so sub2 becomes "July4-2014_null".
                String sub2 = campaignParams.campaign + "_" + campaignParams.sub2; //sub2 = campaign_affSub2.

                // Stored as the install's attribution: source, campaign, medium and publisher.
                UTMUtil.recordUTM_Inorganic(UTMUtil.TrackerType.APPS_FLYER, sow_id, campaign, sub2, sub3, context);
            }
        } else {
            //Organic attribution.

            Log.d("linkparse", "MYREFERRER sending info organic..: ");
        }
    }





    /**
     * Debug dialog that shows a key and a value; both buttons only dismiss it.
     */
    public static void showAlertDebug(String header, String message, Activity context) {
        new AlertDialog.Builder(context)
                .setTitle("key: " + header)
                .setMessage("value: " + message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    public static void showAlert(final String key, final String value) {
    }




}
