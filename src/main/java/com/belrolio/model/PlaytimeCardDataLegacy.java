/*
 * Builds an immutable playtime card from one JSON object. parseSingleData reads four string fields
 * and two nested dialog objects from that object, then passes them all to the constructor. Any
 * exception while reading makes the method return null instead of throwing, so callers must handle
 * a null card.
 */
package com.belrolio.model;

import android.content.pm.PackageManager;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class PlaytimeCardDataLegacy {
    public final String generalId;
    public final String title;
    public final String desc1;
    public final String pointsContainerText1;
    public final PlaytimeDialogData ptIntroDialogData;
    public final PlaytimeDialogData ptDisclaimerDialogData;
    /**
     * Kept as the raw string found under general_json_data_str; this class does not parse it
     * further.
     */
    public final String generalJsonDataStr;


    public PlaytimeCardDataLegacy(String generalId,
                                  String title,
                                  String desc1,
                                  String pointsContainerText1,
                                  PlaytimeDialogData ptIntroDialogData,
                                  PlaytimeDialogData ptDisclaimerDialogData,
                                  String generalJsonDataStr) {
        this.generalId = generalId;
        this.title = title;
        this.desc1 = desc1;
        this.pointsContainerText1 = pointsContainerText1;
        this.ptIntroDialogData = ptIntroDialogData;
        this.ptDisclaimerDialogData = ptDisclaimerDialogData;
        this.generalJsonDataStr = generalJsonDataStr;
    }


    public static PlaytimeCardDataLegacy parseSingleData(JSONObject jasonCardData, PackageManager packageManager) {
        JSONObject jsonPlaytimeCard = jasonCardData;

        // result starts as null and the catch resets it to null, so the only non-null outcome is
        // the constructor call at the end of the try.
        PlaytimeCardDataLegacy result = null;
        try {
            MyJson.MyJsonObject json = new MyJson.MyJsonObject(jsonPlaytimeCard);

            String generalId = ParseJsonUtil.extractString("general_id", jsonPlaytimeCard);
            String title = ParseJsonUtil.extractString("title", jsonPlaytimeCard);
            String desc1 = ParseJsonUtil.extractString("desc_1", jsonPlaytimeCard);
            String ptContainerText1 = ParseJsonUtil.extractString("points_container_text_1", jsonPlaytimeCard);

            String _ptIntroKey = "playtime_dialog_data_intro";
            // Each dialog is read from its own key of the same card object, using
            // PlaytimeDialogData's own parser.
            PlaytimeDialogData ptIntroDialogData = PlaytimeDialogData.parseSingleData(_ptIntroKey, jsonPlaytimeCard);

            String _ptDisVaimerKey = "playtime_dialog_data_disclaimer";
            PlaytimeDialogData ptDisclaimerDialogData = PlaytimeDialogData.parseSingleData(_ptDisVaimerKey, jsonPlaytimeCard);

            String generalJsonDataStr = ParseJsonUtil.extractString("general_json_data_str", null, jsonPlaytimeCard);

            result = new PlaytimeCardDataLegacy(generalId, title, desc1, ptContainerText1, ptIntroDialogData, ptDisclaimerDialogData, generalJsonDataStr);
        }
        catch (Exception e) {
            // Any failure in the reads or in the constructor ends here, so the method returns null
            // rather than letting the exception reach the caller.
            result = null;
        }

        return result;
    }


}
