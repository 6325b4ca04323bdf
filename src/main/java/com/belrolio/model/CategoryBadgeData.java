/*
 * Parses one badge category row: the row title plus a BadgeData built from each object in
 * badge_data_list, mapping each snake_case key to the matching constructor argument.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Home category row of badges.
 */
public class CategoryBadgeData {
    public final String title;
    public final ArrayList<BadgeData> badgeDataList;

    public CategoryBadgeData(String title, ArrayList<BadgeData> badgeDataList) {
        this.title = title;
        this.badgeDataList = badgeDataList;
    }

    /**
     * The row's title and its badges (badge_data_list); a missing list gives an empty row.
     */
    public static CategoryBadgeData parseSingleData(JSONObject json) {
        ArrayList<BadgeData> badges = new ArrayList<BadgeData>();
        Object list = json.get("badge_data_list");
        // A non-array value also leaves the row empty; a non-object element throws
        // ClassCastException out of this method.
        if (list instanceof JSONArray) {
            for (Object entry : (JSONArray) list) {
                JSONObject b = (JSONObject) entry;
                // Unlike BadgeData.fromGeneralInfo, these badges carry their own progress: -1 is
                // passed to extractDouble as the fallback for progress_bar_scale_val, the negative
                // value BadgeData treats as no progress to show, while a sent 0.25 means a quarter
                // of the way.
                badges.add(new BadgeData(ParseJsonUtil.extractString("badge_str_id", b),
                        ParseJsonUtil.extractString("achieve_date_str", b),
                        ParseJsonUtil.extractString("title", b),
                        ParseJsonUtil.extractString("desc", b),
                        ParseJsonUtil.extractString("points_display", b),
                        ParseJsonUtil.extractString("icon_url", b),
                        ParseJsonUtil.extractString("client_shortcut_link_type", b),
                        ParseJsonUtil.extractString("client_shortcut_link_text", b),
                        ParseJsonUtil.extractString("link_url", b),
                        ParseJsonUtil.extractString("link_app_url", b),
                        ParseJsonUtil.extractString("reward_level_text_str", b),
                        ParseJsonUtil.extractString("reward_percent_str", b),
                        ParseJsonUtil.extractDouble("progress_bar_scale_val", -1, b)));
            }
        }
        return new CategoryBadgeData(ParseJsonUtil.extractString("title", json), badges);
    }
}
