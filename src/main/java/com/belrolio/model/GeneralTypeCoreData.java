package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * The part of a general entry (video, in-store, offer wall, check-in) that its click handling
 * needs. entryState and numMillisLeft change after parsing.
 */
public class GeneralTypeCoreData {
    public final String generalId;
    public String entryState;
    public final String generalJsonDataStr;
    public final InMarketDialogData inMarketDialogData;
    public final FyberDialogData fyberDialogData;
    /**
     * Time left when the data was sent, or -1 when the entry has no countdown.
     */
    public final int refTimeRemainingMillis;
    /**
     * Starts equal to refTimeRemainingMillis.
     */
    public int numMillisLeft;

    public GeneralTypeCoreData(String generalId,
                               String entryState,
                               String generalJsonDataStr,
                               InMarketDialogData inMarketDialogData,
                               FyberDialogData fyberDialogData,
                               int refTimeRemainingMillis) {
        this.generalId = generalId;
        this.entryState = entryState;
        this.generalJsonDataStr = generalJsonDataStr;
        this.inMarketDialogData = inMarketDialogData;
        this.fyberDialogData = fyberDialogData;
        this.refTimeRemainingMillis = refTimeRemainingMillis;
        this.numMillisLeft = refTimeRemainingMillis;
    }

    /**
     * There is no catch here, so an exception from a field read reaches the caller. A missing
     * dialog object leaves its field null.
     */
    public static GeneralTypeCoreData parseSingleData(MyJson.MyJsonObject myJsonObject) {
        JSONObject json = myJsonObject.simpleJsonObject;
        return new GeneralTypeCoreData(ParseJsonUtil.extractString("general_id", json),
                ParseJsonUtil.extractString("entry_state", json),
                ParseJsonUtil.extractString("general_json_data_str", null, json),
                InMarketDialogData.parseSingleData("inmarket_dialog_data", json),
                FyberDialogData.parseSingleData("fyber_dialog_data", json),
                ParseJsonUtil.extractInt("ref_time_remaining_millisec", -1, json));
    }
}
