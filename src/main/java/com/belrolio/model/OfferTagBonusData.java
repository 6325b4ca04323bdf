/*
 * Parses tag entries from a JSON array stored under a key in a MyJson wrapper; each entry is a
 * string plus a text color int and a background color int. parseDataList walks the array by index,
 * passes each element to parseSingleData, and keeps only the entries that parse. Both levels catch
 * their exceptions, so a missing or malformed array gives an empty list and never null.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

public class OfferTagBonusData {
    public final String tagStr;
    public final int textColorHex;
    public final int bgColorHex;

    public OfferTagBonusData(String tagStr,
                             int textColorHex,
                             int bgColorHex
    ) {
        this.tagStr = tagStr;
        this.textColorHex = textColorHex;
        this.bgColorHex = bgColorHex;
    }

    private static OfferTagBonusData parseSingleData(MyJson.MyJsonObject parentObj) {
        OfferTagBonusData resultData = null;
        try {
            String tagStr = ParseJsonUtil.extractString("tag_str", parentObj);
            // Both colors are read with 0 as the fallback given to extractInt.
            int textColorHex = ParseJsonUtil.extractInt("text_color_hex", 0, parentObj);
            int bgColorHex = ParseJsonUtil.extractInt("bg_color_hex", 0, parentObj);
            resultData = new OfferTagBonusData(
                    tagStr, textColorHex, bgColorHex);
        } catch (Exception e) {
        }
        return resultData;
    }


    /**
     * An exception from getByKey2, getLength or getByIndex stops the loop but keeps the entries
     * already added. For example, a failure at element 3 of 5 returns the first two entries.
     */
    public static ArrayList<OfferTagBonusData> parseDataList(String key, MyJson.MyJsonObject parentJsonObj) {

        ArrayList<OfferTagBonusData> resultDataList = new ArrayList();
        try {

            MyJson.MyJsonArray jsonArray = parentJsonObj.getByKey2(key);
            for (int i = 0; i < jsonArray.getLength(); i++) {
                MyJson.MyJsonObject simpleJsonObject = jsonArray.getByIndex(i);
                // parseSingleData returns null instead of throwing, so a bad element is skipped
                // and the loop goes on.
                OfferTagBonusData singleTagBonusObj = parseSingleData(simpleJsonObject);
                if (singleTagBonusObj != null) {
                    resultDataList.add(singleTagBonusObj);
                }
            }

        } catch (Exception e) {
        }
        return resultDataList;
    }
}
