package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Texts and icon of a dialog shown before an entry opens, as the server sends them.
 */
public class FyberDialogData {
    public final String dialogIconUrl;
    public final String dialogTitle;
    public final String dialogMsg;
    public final String dialogCheckBoxMsg;

    public FyberDialogData(String dialogIconUrl, String dialogTitle, String dialogMsg, String dialogCheckBoxMsg) {
        this.dialogIconUrl = dialogIconUrl;
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.dialogCheckBoxMsg = dialogCheckBoxMsg;
    }

    /**
     * Null when the object under key is missing or not an object.
     */
    public static FyberDialogData parseSingleData(String key, JSONObject parentJson) {
        FyberDialogData result = null;
        try {
            // A non-object value makes this cast throw; the catch turns that into null.
            JSONObject dialogJson = (JSONObject) parentJson.get(key);
            if (dialogJson != null) {
                // An exception from any field read also leaves the result null, never a partial
                // dialog.
                result = new FyberDialogData(ParseJsonUtil.extractString("dialog_icon_url", dialogJson),
                    ParseJsonUtil.extractString("dialog_title", dialogJson),
                    ParseJsonUtil.extractString("dialog_msg", dialogJson),
                    ParseJsonUtil.extractString("dialog_checkbox_msg", dialogJson));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
