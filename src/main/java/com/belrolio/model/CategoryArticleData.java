package com.belrolio.model;

/**
 * Home category row of articles.
 */
public class CategoryArticleData {
}
