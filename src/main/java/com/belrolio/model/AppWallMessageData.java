package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * A dismissable message shown on the home page.
 */
public class AppWallMessageData {
    public final String title;
    public final String msg;
    /**
     * Opened when the message is tapped; null when the message links nowhere.
     */
    public final String linkUrl;

    public AppWallMessageData(String title, String msg, String linkUrl) {
        this.title = title;
        this.msg = msg;
        this.linkUrl = linkUrl;
    }

    /**
     * Every field goes through extractString, so a missing key gets that helper's fallback;
     * nothing here rejects an incomplete message.
     */
    public static AppWallMessageData parseSingleData(JSONObject json) {
        return new AppWallMessageData(ParseJsonUtil.extractString("title", json),
                ParseJsonUtil.extractString("msg", json),
                ParseJsonUtil.extractString("link_url", json));
    }
}
