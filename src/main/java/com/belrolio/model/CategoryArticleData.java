/*
 * Parses one article category row: the row title plus an ArticleData for each object in
 * article_data_list, read field by field with ParseJsonUtil.extractString.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Home category row of articles.
 */
public class CategoryArticleData {
    public final String title;
    public final ArrayList<ArticleData> articleDataList;

    public CategoryArticleData(String title, ArrayList<ArticleData> articleDataList) {
        this.title = title;
        this.articleDataList = articleDataList;
    }

    /**
     * The row's title and its articles (article_data_list); a missing list gives an empty row.
     */
    public static CategoryArticleData parseSingleData(JSONObject json) {
        ArrayList<ArticleData> articles = new ArrayList<ArticleData>();
        Object list = json.get("article_data_list");
        // A value that is not a JSON array, such as a string, also leaves the row empty.
        if (list instanceof JSONArray) {
            for (Object entry : (JSONArray) list) {
                // An element that is not an object throws ClassCastException out of
                // parseSingleData.
                JSONObject a = (JSONObject) entry;
                articles.add(new ArticleData(ParseJsonUtil.extractString("title", a),
                        ParseJsonUtil.extractString("desc", a),
                        ParseJsonUtil.extractString("img_url", a),
                        ParseJsonUtil.extractString("link_url", a)));
            }
        }
        // title is read again here from the row object, not from an article.
        return new CategoryArticleData(ParseJsonUtil.extractString("title", json), articles);
    }
}
