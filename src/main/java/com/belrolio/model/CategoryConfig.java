package com.belrolio.model;

/**
 * A client-side offer category: offers with tagId are grouped under displayName, at most
 * maxHorizontalOffers of them in the row.
 */
public class CategoryConfig {
    public final String tagId;
    public final String displayName;
    public final int maxHorizontalOffers;

    /**
     * maxHorizontalOffers is stored as given; zero or negative values are not checked here.
     */
    public CategoryConfig(String tagId, String displayName, int maxHorizontalOffers) {
        this.tagId = tagId;
        this.displayName = displayName;
        this.maxHorizontalOffers = maxHorizontalOffers;
    }
}
