/*
 * Reads the consent dialog's six strings from a child object of a server JSON reply into a holder
 * of final fields; parseSingleData finds that child under a caller-given key and returns null
 * instead of throwing when anything goes wrong.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Texts and links of the data-collection consent dialog, as the server sends them.
 */
public class GDPRDialogData {
    public final String title;
    public final String msg;
    public final String privacyLinkMsg;
    public final String privacyUrl;
    public final String termsLinkMsg;
    public final String termsUrl;

    public GDPRDialogData(String title, String msg, String privacyLinkMsg, String privacyUrl,
                          String termsLinkMsg, String termsUrl) {
        this.title = title;
        this.msg = msg;
        this.privacyLinkMsg = privacyLinkMsg;
        this.privacyUrl = privacyUrl;
        this.termsLinkMsg = termsLinkMsg;
        this.termsUrl = termsUrl;
    }

    /**
     * Null when the object under key is missing or not an object.
     */
    public static GDPRDialogData parseSingleData(String key, JSONObject parentJson) {
        GDPRDialogData result = null;
        try {
            // A value under key that is not a JSONObject makes this cast throw ClassCastException,
            // and a null parentJson throws NullPointerException; the catch turns both into a null
            // result.
            JSONObject json = (JSONObject) parentJson.get(key);
            if (json != null) {
                // The catch also covers every field extraction, so an exception from any one of
                // the six fields discards the whole dialog.
                result = new GDPRDialogData(ParseJsonUtil.extractString("title", json),
                        ParseJsonUtil.extractString("msg", json),
                        ParseJsonUtil.extractString("privacy_link_msg", json),
                        ParseJsonUtil.extractString("privacy_url", json),
                        ParseJsonUtil.extractString("terms_link_msg", json),
                        ParseJsonUtil.extractString("terms_url", json));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
