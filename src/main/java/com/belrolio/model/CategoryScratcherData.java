/*
 * Builds the scratch-card row from a JSON object by handing its scratcher_data_list entry to the
 * ScratcherData list parser.
 */
package com.belrolio.model;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Bonus page category row of the user's scratch cards.
 */
public class CategoryScratcherData {
    public final ArrayList<ScratcherData> scratcherDataList;

    public CategoryScratcherData(ArrayList<ScratcherData> scratcherDataList) {
        this.scratcherDataList = scratcherDataList;
    }

    public static CategoryScratcherData parseSingleData(JSONObject json) {
        // The row takes whatever list ScratcherData returns for that key, unchanged.
        return new CategoryScratcherData(ScratcherData.parseScratcherList("scratcher_data_list", json));
    }
}
