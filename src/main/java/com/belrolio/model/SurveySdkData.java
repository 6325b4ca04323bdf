/*
 * Holds what the app needs to open one SDK survey wall: the general id, the general JSON data kept
 * as a raw string, the currency-sale flag and, when the server sends them, the screen-out dialog
 * texts. parseSingleData builds the optional nested dialog first and then the outer object.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * A survey wall from an SDK, opened after the general click precheck.
 */
public class SurveySdkData {

    /**
     * Texts of the dialog shown once before a survey wall that may screen the user out.
     */
    public static class ScreenoutDisregardDialogData {
        public final String dialogTitle;
        public final String dialogMsg;

        public ScreenoutDisregardDialogData(String dialogTitle, String dialogMsg) {
            this.dialogTitle = dialogTitle;
            this.dialogMsg = dialogMsg;
        }
    }

    public final String generalId;
    public final String generalJsonDataStr;
    public final boolean isMinoLinCurrencySale;
    public final ScreenoutDisregardDialogData screenoutDisregardDialogData;

    public SurveySdkData(String generalId, String generalJsonDataStr, boolean isMinoLinCurrencySale,
                         ScreenoutDisregardDialogData screenoutDisregardDialogData) {
        this.generalId = generalId;
        this.generalJsonDataStr = generalJsonDataStr;
        this.isMinoLinCurrencySale = isMinoLinCurrencySale;
        this.screenoutDisregardDialogData = screenoutDisregardDialogData;
    }

    public static SurveySdkData parseSingleData(JSONObject json) {
        ScreenoutDisregardDialogData dialogData = null;
        Object dialogJson = json.get("screenout_disregard_dialog_data");
        // A missing key or a value that is not an object leaves the dialog null, so callers must
        // treat screenoutDisregardDialogData as optional.
        if (dialogJson instanceof JSONObject) {
            dialogData = new ScreenoutDisregardDialogData(
                    ParseJsonUtil.extractString("dialog_title", (JSONObject) dialogJson),
                    ParseJsonUtil.extractString("dialog_msg", (JSONObject) dialogJson));
        }
        // isMinoLinCurrencySale falls back to false. generalJsonDataStr is passed on as text and
        // is not parsed here.
        return new SurveySdkData(ParseJsonUtil.extractString("general_id", json),
                ParseJsonUtil.extractString("general_json_data_str", json),
                ParseJsonUtil.extractBoolean("is_minolin_currency_sale", false, json),
                dialogData);
    }
}
