package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Texts and icon of a dialog shown before an entry opens, as the server sends them.
 */
public class InMarketDialogData {
    public final String dialogIconUrl;
    public final String dialogTitle;
    public final String dialogMsg;

    public InMarketDialogData(String dialogIconUrl, String dialogTitle, String dialogMsg) {
        this.dialogIconUrl = dialogIconUrl;
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
    }

    /**
     * Null when the object under key is missing or not an object.
     */
    public static InMarketDialogData parseSingleData(String key, JSONObject parentJson) {
        InMarketDialogData result = null;
        try {
            // A non-object value makes this cast throw; the catch returns null.
            JSONObject dialogJson = (JSONObject) parentJson.get(key);
            if (dialogJson != null) {
                // An exception from any field read also gives null.
                result = new InMarketDialogData(ParseJsonUtil.extractString("dialog_icon_url", dialogJson),
                    ParseJsonUtil.extractString("dialog_title", dialogJson),
                    ParseJsonUtil.extractString("dialog_msg", dialogJson));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
