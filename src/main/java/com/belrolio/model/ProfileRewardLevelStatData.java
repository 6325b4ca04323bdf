package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * The reward-level progress entry of the home page and the profile.
 */
public class ProfileRewardLevelStatData {
    public final GiftCardProgressData giftCardProgressData;

    public ProfileRewardLevelStatData(GiftCardProgressData giftCardProgressData) {
        this.giftCardProgressData = giftCardProgressData;
    }

    /**
     * Null when the object under key is missing or not an object.
     */
    public static ProfileRewardLevelStatData parseSingleData(String key, JSONObject parentJson) {
        ProfileRewardLevelStatData result = null;
        try {
            // A value that is not an object throws on the cast and yields null.
            JSONObject json = (JSONObject) parentJson.get(key);
            if (json != null) {
                // Missing fields fall back to false and 0, so an empty object gives zero points
                // and no preferred card.
                result = new ProfileRewardLevelStatData(new GiftCardProgressData(
                        ParseJsonUtil.extractBoolean("has_preferred_gift_card", false, json),
                        ParseJsonUtil.extractInt("current_points", 0, json)));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
