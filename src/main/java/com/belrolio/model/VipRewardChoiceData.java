/*
 * Parses the list of reward choices offered to a VIP inviter into immutable entries, each with an
 * id, a display text and a PayPal flag.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * One reward a VIP inviter can choose; isPayPal marks the choice that needs a PayPal email.
 */
public class VipRewardChoiceData {
    public final String entryId;
    public final String dispText;
    public final boolean isPayPal;

    public VipRewardChoiceData(String entryId, String dispText, boolean isPayPal) {
        this.entryId = entryId;
        this.dispText = dispText;
        this.isPayPal = isPayPal;
    }

    /**
     * A missing list gives an empty one.
     */
    public static ArrayList<VipRewardChoiceData> parseList(String key, JSONObject parentJson) {
        ArrayList<VipRewardChoiceData> result = new ArrayList<VipRewardChoiceData>();
        Object value = parentJson.get(key);
        // Any value that is not an array, not just a missing key, also yields an empty list.
        if (value instanceof JSONArray) {
            for (Object entry : (JSONArray) value) {
                // Each array entry must be an object. A non-object makes this cast throw, and
                // parseList has no catch, so the exception reaches the caller and no list is
                // returned.
                JSONObject json = (JSONObject) entry;
                result.add(new VipRewardChoiceData(ParseJsonUtil.extractString("entry_id", json),
                        ParseJsonUtil.extractString("disp_text", json),
                        ParseJsonUtil.extractBoolean("is_paypal", false, json)));
            }
        }
        return result;
    }
}
