/*
 * Turns a JSON array of gift-card choices into a list of holders with final fields, one per
 * element and in array order, each with an id, title, brand type and country.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A gift card the user can pick as the preferred reward in the profile.
 */
public class GiftCardPreferenceData {
    public final String giftCardPreferenceId;
    public final String title;
    public final String brandType;
    public final String country;

    public GiftCardPreferenceData(String giftCardPreferenceId, String title, String brandType, String country) {
        this.giftCardPreferenceId = giftCardPreferenceId;
        this.title = title;
        this.brandType = brandType;
        this.country = country;
    }

    /**
     * A missing list gives an empty one.
     */
    public static ArrayList<GiftCardPreferenceData> parseList(String key, JSONObject parentJson) {
        ArrayList<GiftCardPreferenceData> result = new ArrayList<GiftCardPreferenceData>();
        Object value = parentJson.get(key);
        // A value under key that is not an array, such as an object or a string, is treated like a
        // missing key and yields the empty list.
        if (value instanceof JSONArray) {
            for (Object entry : (JSONArray) value) {
                // Each element must be a JSON object; any other element makes this cast throw, and
                // with no catch here the caller gets no list at all.
                JSONObject json = (JSONObject) entry;
                result.add(new GiftCardPreferenceData(ParseJsonUtil.extractString("giftcard_preference_id", json),
                        ParseJsonUtil.extractString("title", json),
                        ParseJsonUtil.extractString("brand_type", json),
                        ParseJsonUtil.extractString("country", json)));
            }
        }
        return result;
    }
}
