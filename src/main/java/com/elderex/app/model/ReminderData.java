/*
 * Holds one reminder card from the server: its texts, points, icon and links, plus the dialog
 * texts shown before the push permission prompt where present. parseSingleData builds it from a
 * JSON object and turns every failure before the dialog data into a null result.
 */
package com.elderex.app.model;

import com.belrolio.model.PushNotifDialogData;
import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class ReminderData {
    public final String reminderId;
    public final String title;
    public final String desc;
    public final String pointsStr;
    public final String iconUrl;
    public final String linkUrl;
    public final String linkAppUrl;
    // texts of the dialog before the push permission prompt; only the push reminder has them
    public PushNotifDialogData pushNotifDialogData;

    public ReminderData(String reminderId, String title, String desc, String pointsStr, String iconUrl, String linkUrl, String linkAppUrl) {
        this.reminderId = reminderId;
        this.title = title;
        this.desc = desc;
        this.pointsStr = pointsStr;
        this.iconUrl = iconUrl;
        this.linkUrl = linkUrl;
        this.linkAppUrl = linkAppUrl;
    }

    public static ReminderData parseSingleData(JSONObject inObj){
        // Stays null for a null input, or when reading any field before the dialog data throws.
        ReminderData rd=null;
        if(inObj!=null){
            try {
                String reminderId = ParseJsonUtil.extractString("reminder_id", inObj);
                String title = ParseJsonUtil.extractString("title", inObj);
                String desc = ParseJsonUtil.extractString("desc", inObj);
                String pointsStr = ParseJsonUtil.extractString("points_str", inObj);
                String iconUrl = ParseJsonUtil.extractString("icon_url", inObj);
                String linkUrl = ParseJsonUtil.extractString("link_url", inObj);
                // link_app_url is read through the overload that takes an explicit null fallback.
                String linkAppUrl = ParseJsonUtil.extractString("link_app_url", null, inObj);
                rd = new ReminderData(reminderId, title, desc, pointsStr, iconUrl, linkUrl, linkAppUrl);
                // Parsed after the reminder exists, so if this step throws the reminder is still
                // returned, only without dialog data.
                rd.pushNotifDialogData = PushNotifDialogData.parseSingleData("push_notif_dialog_data", inObj);
            }catch (Exception ex){

            }
        }
        return rd;
    }
}
