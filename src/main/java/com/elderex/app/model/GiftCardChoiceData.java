/*
 * Describes one gift-card choice that the user can redeem points for, with the price in points,
 * the denomination, the country, the stock state and display texts. parseGcChoices reads a JSON
 * array of such choices, skipping an element that fails and stopping only when the array itself
 * cannot be read. The object is Serializable, and only the stock state and the detail texts can
 * change after construction.
 */
package com.elderex.app.model;

import com.elderex.app.util.ServiceUtil;
import com.belrolio.util.ParseJsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GiftCardChoiceData implements Serializable {
    /**
     * Leaves the four detail-page fields null.
     */
    public GiftCardChoiceData(String gcStrId, String cardTitle, String name, String currencyDenom, int pointVal, String desc,
                              String country, Boolean inStock, String brandType, String terms, String validityMsg, String iconUrl, int bgColorHex, String popularTxt) {
        this.gcStrId = gcStrId;
        this.cardTitle = cardTitle;
        this.name = name;
        this.currencyDenom = currencyDenom;
        this.pointVal = pointVal;
        this.desc = desc;
        this.country = country;
        this.inStock = inStock;
        this.brandType = brandType;
        this.terms = terms;
        this.validityMsg = validityMsg;
        this.iconUrl = iconUrl;
        this.bgColorHex = bgColorHex;
        this.popularTxt = popularTxt;
    }

    /**
     * Delegates to the shorter constructor and then sets the detail-page texts, so both
     * constructors fill the base fields the same way.
     */
    public GiftCardChoiceData(String gcStrId, String cardTitle, String name, String currencyDenom, int pointVal, String desc,
                              String country, Boolean inStock, String brandType, String terms, String validityMsg, String iconUrl, int bgColorHex, String popularTxt,
                              String detailPointsStr, String detailRedeemBonusStr, String validityLabel, String validityGeo) {
        this(gcStrId, cardTitle, name, currencyDenom, pointVal, desc, country, inStock, brandType, terms, validityMsg, iconUrl, bgColorHex, popularTxt);
        this.detailPointsStr = detailPointsStr;
        this.detailRedeemBonusStr = detailRedeemBonusStr;
        this.validityLabel = validityLabel;
        this.validityGeo = validityGeo;
    }

    /**
     * The outer catch covers a missing or non-array key, which returns an empty list. The inner
     * catch drops one bad element and goes on. For example, with elements [card, 7, card], two
     * cards are returned.
     */
    public static ArrayList<GiftCardChoiceData> parseGcChoices(String key, JSONObject jsonObject) {
        ArrayList<GiftCardChoiceData> gcList = new ArrayList<GiftCardChoiceData>();
        try {
            JSONArray choicesInfo = (JSONArray)jsonObject.get(key);
            for (int i=0; i < choicesInfo.size(); i++) {
                try {
                    JSONObject gcObj = (JSONObject) choicesInfo.get(i);

                    String gcStrId = ParseJsonUtil.extractString("gcStrId", gcObj);
                    String cardTitle = ParseJsonUtil.extractString("cardTitle", gcObj);
                    String name = ParseJsonUtil.extractString("name", gcObj);
                    String currencyDenom = ParseJsonUtil.extractString("currencyDenom", gcObj);
                    // A missing point value defaults to 0, which then shows as 0 in
                    // GiftCardBrandChoiceData's range. A missing colour also defaults to 0.
                    int pointVal = ParseJsonUtil.extractInt("pointVal", 0, gcObj);
                    String desc = ParseJsonUtil.extractString("desc", gcObj);
                    String country = ParseJsonUtil.extractString("country", gcObj);
                    // Read as a Boolean object and not as a primitive, so the field can hold null
                    // as well as true or false.
                    Boolean inStock = ServiceUtil.extractObjectBoolean("inStock", gcObj);
                    String brandType = ParseJsonUtil.extractString("brandType", gcObj);
                    String terms = ParseJsonUtil.extractString("terms", gcObj);
                    String validityMsg = ParseJsonUtil.extractString("validityMsg", gcObj);
                    String iconUrl = ParseJsonUtil.extractString("iconUrl", gcObj);
                    int bgColorHex = ParseJsonUtil.extractInt("bgColorHex", 0, gcObj);
                    String popularTxt = ParseJsonUtil.extractString("popularTxt", gcObj);

                    // The detail page's texts.
                    String detailPointsStr = ParseJsonUtil.extractString("detail_points_str", gcObj);
                    String detailRedeemBonusStr = ParseJsonUtil.extractString("detail_redeem_bonus_str", gcObj);
                    String validityLabel = ParseJsonUtil.extractString("validity_label", gcObj);
                    String validityGeo = ParseJsonUtil.extractString("validity_geo", gcObj);

                    GiftCardChoiceData gc = new GiftCardChoiceData(gcStrId, cardTitle, name, currencyDenom, pointVal, desc, country, inStock, brandType, terms, validityMsg, iconUrl, bgColorHex, popularTxt,
                            detailPointsStr, detailRedeemBonusStr, validityLabel, validityGeo);
                    gcList.add(gc);
                }
                catch (Exception ex) {
                    // skip this one.
                }
            }
        }
        catch (Exception ex) {
            // ignore if exception.
        }

        return gcList;
    }

    public final String gcStrId;
    public final String cardTitle;
    public final String name;
    public final String currencyDenom;
    public final int pointVal;
    public final String desc;
    public final String country;
    /**
     * Private and mutable, read and changed only through getInStock and setInStock.
     */
    private Boolean inStock;
    public final String brandType;
    public final String terms;
    public final String validityMsg;
    public final String iconUrl;
    public final int bgColorHex;
    public final String popularTxt;
    // Null when built without the detail texts.
    public String detailPointsStr;
    public String detailRedeemBonusStr;
    public String validityLabel;
    public String validityGeo;

    public Boolean getInStock() {
        return inStock;
    }
    public void setInStock(Boolean val) {
        inStock = val;
    }
}
