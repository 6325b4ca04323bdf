package com.belrolio.model;

import org.json.simple.JSONObject;

/**
 * Marks the place of the search bar and tag chips in an offer list.
 */
public class SearchBarData {
    /**
     * The entry carries no fields the app reads; its presence shows the search bar.
     */
    public static SearchBarData parseSingleData(MyJson.MyJsonObject myJsonObject) {
        // myJsonObject itself must not be null; only its inner object may be, which gives null.
        JSONObject json = myJsonObject.simpleJsonObject;
        return json != null ? new SearchBarData() : null;
    }
}
