/*
 * Holds one article's title, description, image and link; CategoryArticleData.parseSingleData
 * builds one from each object in article_data_list.
 */
package com.belrolio.model;

/**
 * One article of the home article row.
 */
public class ArticleData {
    public final String title;
    public final String desc;
    public final String imgUrl;
    public final String linkUrl;

    public ArticleData(String title, String desc, String imgUrl, String linkUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.linkUrl = linkUrl;
    }
}
