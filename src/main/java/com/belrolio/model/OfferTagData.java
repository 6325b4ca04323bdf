/*
 * Reads offer tags from a JSON array into holders with final fields, one per element and in array
 * order, keeping each tag's id and its two display labels.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * An offer tag: its id, its label as a choice chip and its label in search results.
 */
public class OfferTagData {
    public final String tagId;
    public final String tagChoiceDisp;
    public final String tagSearchResultDisp;

    public OfferTagData(String tagId, String tagChoiceDisp, String tagSearchResultDisp) {
        this.tagId = tagId;
        this.tagChoiceDisp = tagChoiceDisp;
        this.tagSearchResultDisp = tagSearchResultDisp;
    }

    /**
     * A missing list gives an empty one.
     */
    public static ArrayList<OfferTagData> parseList(String key, JSONObject parentJson) {
        ArrayList<OfferTagData> result = new ArrayList<OfferTagData>();
        Object value = parentJson.get(key);
        // A value under key that is an object or a string rather than an array also gives the
        // empty list.
        if (value instanceof JSONArray) {
            for (Object entry : (JSONArray) value) {
                // An element that is not a JSON object makes this cast throw out of the method, so
                // no partial list is returned.
                JSONObject json = (JSONObject) entry;
                result.add(new OfferTagData(ParseJsonUtil.extractString("tag_id", json),
                        ParseJsonUtil.extractString("tag_choice_disp", json),
                        ParseJsonUtil.extractString("tag_search_result_disp", json)));
            }
        }
        return result;
    }
}
