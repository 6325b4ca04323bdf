/*
 * Parses the help page's buttons from a server JSON array, mapping each element's entry_type_str
 * to one of six enum constants and keeping the button label, link and page title as strings.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * One button of the help page and the page or action it opens.
 */
public class HelpEntryData {

    /**
     * Each typeStr is the value the server sends in entry_type_str.
     */
    public enum EntryTypeEnum {
        FAQ("faq"),
        RATE_US("rate_us"),
        TERMS("terms"),
        PRIVACY("privacy"),
        DELETE("delete"),
        DEBUG("debug");

        public final String typeStr;

        EntryTypeEnum(String typeStr) {
            this.typeStr = typeStr;
        }
    }

    public final EntryTypeEnum entryTypeEnum;
    public final String btnStr;
    public final String linkUrl;
    public final String pageTitle;

    public HelpEntryData(EntryTypeEnum entryTypeEnum, String btnStr, String linkUrl, String pageTitle) {
        this.entryTypeEnum = entryTypeEnum;
        this.btnStr = btnStr;
        this.linkUrl = linkUrl;
        this.pageTitle = pageTitle;
    }

    /**
     * Entries of an unknown type are skipped; a missing list gives an empty one.
     */
    public static ArrayList<HelpEntryData> parseList(String key, JSONObject parentJson) {
        ArrayList<HelpEntryData> result = new ArrayList<HelpEntryData>();
        Object value = parentJson.get(key);
        if (value instanceof JSONArray) {
            for (Object entry : (JSONArray) value) {
                // A non-object element makes this cast throw out of the method, so the whole list
                // is lost.
                JSONObject json = (JSONObject) entry;
                String typeStr = ParseJsonUtil.extractString("entry_type_str", json);
                // Linear scan over the six constants with a case-sensitive exact match: "rate_us"
                // gives RATE_US, while "Rate_Us" or a null type matches nothing and the element
                // adds no entry.
                for (EntryTypeEnum type : EntryTypeEnum.values()) {
                    if (type.typeStr.equals(typeStr)) {
                        result.add(new HelpEntryData(type,
                                ParseJsonUtil.extractString("btn_str", json),
                                ParseJsonUtil.extractString("link_url", json),
                                ParseJsonUtil.extractString("page_title", json)));
                        // Stops at the first match, so one element adds at most one entry, and
                        // result keeps the array order of the recognized elements.
                        break;
                    }
                }
            }
        }
        return result;
    }
}
