package com.belrolio.model;

import android.content.pm.PackageManager;

import com.belrolio.util.ParseJsonUtil;
import com.elderex.app.model.OfferData;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * A category row of the home or bonus page.
 */
public class CategoryDataV2 {

    /**
     * Each typeStr is the value the server sends in category_type_str.
     */
    public enum CategoryType {
        /**
         * Adding a constant here is enough for parseSingleData to accept it. The match on typeStr
         * is exact and case-sensitive.
         */
        PROMOTED_OFFER("promoted_offer");

        public final String typeStr;

        CategoryType(String typeStr) {
            this.typeStr = typeStr;
        }
    }

    public final CategoryType entryType;
    /**
     * Changed in place when an offer is removed from the row.
     */
    public final ArrayList<OfferData> promotedOfferDataList;
    public final SearchBarData searchBarData;

    public CategoryDataV2(CategoryType entryType, ArrayList<OfferData> promotedOfferDataList, SearchBarData searchBarData) {
        this.entryType = entryType;
        this.promotedOfferDataList = promotedOfferDataList;
        this.searchBarData = searchBarData;
    }

    /**
     * Null for an unknown category type, so the caller drops the entry.
     */
    public static CategoryDataV2 parseSingleData(JSONObject json, PackageManager packageManager) {
        String typeStr = ParseJsonUtil.extractString("category_type_str", json);
        CategoryType entryType = null;
        for (CategoryType type : CategoryType.values()) {
            // Calling equals on the constant means a null or missing category_type_str matches
            // nothing instead of throwing.
            if (type.typeStr.equals(typeStr)) {
                entryType = type;
                break;
            }
        }
        if (entryType == null) {
            return null;
        }
        // Offers are parsed only after the type is known, so an unknown type costs no offer
        // parsing.
        ArrayList<OfferData> offerDataList = OfferData.parseOfferDataList("offer_data_list", json, packageManager);
        MyJson.MyJsonObject searchBarJson = ParseJsonUtil.getMyJsonObject("search_bar_data", json);
        // search_bar_data is optional; without it, searchBarData stays null.
        SearchBarData searchBarData = searchBarJson == null ? null : SearchBarData.parseSingleData(searchBarJson);
        return new CategoryDataV2(entryType, offerDataList, searchBarData);
    }
}
