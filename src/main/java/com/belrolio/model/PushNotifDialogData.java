package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Texts of the dialog shown before the system asks for the push notification permission, as the
 * server sends them with the push notification reminder.
 */
public class PushNotifDialogData {
    public final String dialogTitle;
    public final String dialogMsg;

    public PushNotifDialogData(String dialogTitle, String dialogMsg) {
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
    }

    /**
     * Null when the object under key is missing or not an object.
     */
    public static PushNotifDialogData parseSingleData(String key, JSONObject parentJson) {
        PushNotifDialogData result = null;
        try {
            // A null parentJson, or a value under key that is not an object, throws here, and the
            // empty catch turns either into a null result.
            JSONObject dialogJson = (JSONObject) parentJson.get(key);
            if (dialogJson != null) {
                // Both texts come from the nested object, not from parentJson itself.
                result = new PushNotifDialogData(ParseJsonUtil.extractString("dialog_title", dialogJson),
                    ParseJsonUtil.extractString("dialog_msg", dialogJson));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
