/*
 * Turns a JSON array of scratcher level and quantity pairs into a list. parseList walks the array
 * stored under a given key and converts each element with parseSingle. parseSingle maps the level
 * string to ScratcherData's enum through findLevelTypeEnum and keeps the quantity as a raw string.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ScratcherAnimalAndQty {
    public final ScratcherData.LavelTypeEnum scratcherAnimalTypeEnum;
    public final String scratcherQtyStr;


    public ScratcherAnimalAndQty(ScratcherData.LavelTypeEnum scratcherAnimalTypeEnum, String scratcherQtyStr) {
        this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;
    }


    private static ScratcherAnimalAndQty parseSingle(JSONObject jsonScratcherAnimalAndQty) {
        ScratcherData.LavelTypeEnum tmpId = ScratcherData.findLevelTypeEnum(ParseJsonUtil.extractString("scratcher_level_str", jsonScratcherAnimalAndQty));
        String tmpQty = ParseJsonUtil.extractString("scratcher_qty_str", jsonScratcherAnimalAndQty);
        return new ScratcherAnimalAndQty(tmpId, tmpQty);
    }


    public static ArrayList<ScratcherAnimalAndQty> parseList(String key, JSONObject json) {
        ArrayList<ScratcherAnimalAndQty> list = new ArrayList<ScratcherAnimalAndQty>();
        try {
            // With json-simple, a missing key makes get return null, so the size() call below
            // throws and the catch returns the empty list.
            JSONArray jsonArr = (JSONArray) json.get(key);

            for (int idx = 0; idx < jsonArr.size(); idx++) {
                // An element that is not a JSONObject throws ClassCastException here; the loop
                // stops, and the returned list keeps only the elements parsed before it.
                JSONObject jsonSingle = (JSONObject) jsonArr.get(idx);
                ScratcherAnimalAndQty single = parseSingle(jsonSingle);
                if (single != null)
                    list.add(single);
            }
        } catch (Exception e) {
        }

        return list;
    }


}
