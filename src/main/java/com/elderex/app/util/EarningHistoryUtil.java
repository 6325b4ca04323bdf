/*
 * Turns a JSON array of earning-history feed entries into EarningHistoryEntryData objects, keeping
 * input order; a null array gives an empty list.
 */
package com.elderex.app.util;

import com.elderex.app.model.EarningHistoryEntryData;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class EarningHistoryUtil {
    private EarningHistoryUtil() {

    }

    /**
     * Never returns null; the result is shorter than the input when entries are dropped.
     */
    public static ArrayList<EarningHistoryEntryData> parseFeedEntries(JSONArray jsonEntries) {
        ArrayList<EarningHistoryEntryData> entries = new ArrayList<>();
        if (jsonEntries != null) {
            for (int index = 0; index < jsonEntries.size(); index++) {
                try {
                    JSONObject feedEntry = (JSONObject) jsonEntries.get(index);
                    // Missing keys read as null. An element that is not a JSONObject, or a field
                    // that is not a string, throws a ClassCastException that drops only that
                    // entry.
                    String valueTxt = (String) feedEntry.get("valueTxt");

                    int valueColorId = ParseJsonUtil.extractInt("valueTextColor",
                            0, feedEntry);

                    String titleTxt = (String) feedEntry.get("titleTxt");
                    String subtitleTxt = (String) feedEntry.get("subtitleTxt");
                    String iconURL = (String) feedEntry.get("feedIconURL");
                    String dateStr = (String) feedEntry.get("dateTxt");

                    EarningHistoryEntryData entry = new EarningHistoryEntryData(
                            valueTxt, valueColorId, titleTxt, subtitleTxt, iconURL, dateStr
                    );
                    entries.add(entry);
                } catch (Exception e) {
                    //if there's an exception, skip this entry
                }

            }
        }

        return entries;
    }
}
