package com.elderex.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A notification of the user's inbox; new until the user opens it.
 */
public class NotifMsg {
    /**
     * All but isNew are fixed at construction.
     */
    public final String title;
    public final String message;
    public final String iconUrl;
    /**
     * The same image as iconUrl, under the name the notification table uses.
     */
    public final String imgUrl;
    public final String linkUrl;
    private boolean isNew;

    public NotifMsg(String title, String message, String iconUrl, String linkUrl, boolean isNew) {
        this.title = title;
        this.message = message;
        this.iconUrl = iconUrl;
        // Always the same value as iconUrl.
        this.imgUrl = iconUrl;
        this.linkUrl = linkUrl;
        this.isNew = isNew;
    }

    public boolean getIsNew() {
        return isNew;
    }

    /**
     * A notification only ever goes from new to read; nothing sets it back to new.
     */
    public void resetIsNew() {
        isNew = false;
    }

    /**
     * A missing list gives an empty one; a message the user has not viewed yet is new.
     */
    public static ArrayList<NotifMsg> parseList(String key, JSONObject json) {
        ArrayList<NotifMsg> result = new ArrayList<NotifMsg>();
        Object value = json.get(key);
        if (value instanceof JSONArray) {
            for (Object entry : (JSONArray) value) {
                JSONObject msgJson = (JSONObject) entry;
                result.add(new NotifMsg(ParseJsonUtil.extractString("title", msgJson),
                        ParseJsonUtil.extractString("msg", msgJson),
                        ParseJsonUtil.extractString("icon_url", msgJson),
                        ParseJsonUtil.extractString("link_url", msgJson),
                        !ParseJsonUtil.extractBoolean("is_viewed", false, msgJson)));
            }
        }
        return result;
    }
}
