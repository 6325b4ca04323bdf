package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Home category row of surveys.
 */
public class CategorySurveyData {
    public final String title;
    /**
     * Rows of the horizontal list.
     */
    public final int spanCount;
    public final ArrayList<SurveySdkData> surveySdkDataList;

    public CategorySurveyData(String title, int spanCount, ArrayList<SurveySdkData> surveySdkDataList) {
        this.title = title;
        this.spanCount = spanCount;
        this.surveySdkDataList = surveySdkDataList;
    }

    /**
     * One survey wall per entry of survey_sdk_data_list; a missing list gives an empty row.
     */
    public static CategorySurveyData parseSingleData(JSONObject json) {
        ArrayList<SurveySdkData> surveys = new ArrayList<SurveySdkData>();
        Object list = json.get("survey_sdk_data_list");
        if (list instanceof JSONArray) {
            for (Object entry : (JSONArray) list) {
                // Each entry is cast to JSONObject, so one non-object element throws and the whole
                // parse fails.
                surveys.add(SurveySdkData.parseSingleData((JSONObject) entry));
            }
        }
        // span_count defaults to 1, giving a single row when the server leaves it out.
        return new CategorySurveyData(ParseJsonUtil.extractString("title", json),
                ParseJsonUtil.extractInt("span_count", 1, json), surveys);
    }
}
