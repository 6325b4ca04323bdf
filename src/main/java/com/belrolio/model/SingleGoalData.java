/*
 * Turns the goals array of a multi-reward offer into a list of immutable goal records. parseList
 * checks that the value under the key is an array and walks it in order. It hands each object
 * entry to the private parseSingleData, which reads the flags, texts and scratcher fields. There
 * is no exception handling here, so anything thrown while reading an entry leaves parseList
 * without a result.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * One goal of a multi-reward offer, with its progress state and optional scratcher reward.
 */
public class SingleGoalData {
    public final boolean isGoalAchieved;
    public final String goalId;
    public final String goalTitle;
    public final String goalPointsStr;
    public final boolean isUnderReview;
    public final ScratcherData.LavelTypeEnum scratcherAnimalTypeEnum;
    public final String scratcherQtyStr;
    public final String scratcherDetail;

    public SingleGoalData(boolean isGoalAchieved,
                          String goalId,
                          String goalTitle,
                          String goalPointsStr,
                          boolean isUnderReview,
                          ScratcherData.LavelTypeEnum scratcherAnimalTypeEnum,
                          String scratcherQtyStr,
                          String scratcherDetail) {
        this.isGoalAchieved = isGoalAchieved;
        this.goalId = goalId;
        this.goalTitle = goalTitle;
        this.goalPointsStr = goalPointsStr;
        this.isUnderReview = isUnderReview;
        this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;
        this.scratcherDetail = scratcherDetail;
    }

    private static SingleGoalData parseSingleData(JSONObject json) {
        // Both flags fall back to false, so an entry lacking is_goal_achieved or is_under_review
        // shows as an open goal that is not under review.
        boolean isGoalAchieved = ParseJsonUtil.extractBoolean("is_goal_achieved", false, json);
        String goalId = ParseJsonUtil.extractString("goal_id", json);
        String goalTitle = ParseJsonUtil.extractString("goal_title", json);
        String goalPointsStr = ParseJsonUtil.extractString("goal_points_str", json);
        boolean isUnderReview = ParseJsonUtil.extractBoolean("is_under_review", false, json);
        // The level arrives as a string and is mapped to the enum by
        // ScratcherData.findLevelTypeEnum; the quantity and detail stay as server-formatted text.
        ScratcherData.LavelTypeEnum scratcherAnimalTypeEnum =
                ScratcherData.findLevelTypeEnum(ParseJsonUtil.extractString("scratcher_level_str", json));
        String scratcherQtyStr = ParseJsonUtil.extractString("scratcher_qty_str", json);
        String scratcherDetail = ParseJsonUtil.extractString("scratcher_detail", json);
        return new SingleGoalData(isGoalAchieved, goalId, goalTitle, goalPointsStr, isUnderReview,
                scratcherAnimalTypeEnum, scratcherQtyStr, scratcherDetail);
    }

    /**
     * A new, changeable list; empty when the key is missing. Entries that are not objects are
     * skipped.
     */
    public static ArrayList<SingleGoalData> parseList(String key, JSONObject parentObj) {
        ArrayList<SingleGoalData> goalList = new ArrayList<SingleGoalData>();
        Object value = parentObj.get(key);
        // The instanceof test covers both a missing key and a value of another type, and either
        // gives an empty list. For example, [{...}, 7, {...}] yields two goals, in array order.
        if (value instanceof JSONArray) {
            for (Object entry : (JSONArray) value) {
                if (entry instanceof JSONObject) {
                    goalList.add(parseSingleData((JSONObject) entry));
                }
            }
        }
        return goalList;
    }
}
