/*
 * Gson maps the articles endpoint's JSON onto these fields: a message and code wrapper around a
 * result that holds the article list and a query key.
 */
package com.zenvitec.buzzad.benefit.core.article;

import com.zenvitec.buzzad.benefit.core.models.Article;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public class ArticlesResponse {
    @SerializedName("message")
    String message;
    @SerializedName("code")
    int code;
    @SerializedName("result")
    Result result;

    public static class Result {
        @SerializedName("articles")
        Collection<Article> articles;
        @SerializedName("query_key")
        String queryKey;
    }
}
