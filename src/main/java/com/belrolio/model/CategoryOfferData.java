package com.belrolio.model;

/**
 * Header entry of the vertical offer list: its search bar and how many offers it shows.
 */
public class CategoryOfferData {
    public final SearchBarData searchBarData;
    /**
     * Fixed at construction, unlike filteredCount.
     */
    public final int maxNumShowOffers;
    /**
     * The number of offers the list shows after filtering.
     */
    public int filteredCount;

    public CategoryOfferData(SearchBarData searchBarData, int maxNumShowOffers) {
        this.searchBarData = searchBarData;
        this.maxNumShowOffers = maxNumShowOffers;
        // Zero until setFilteredCount is called, so a fresh header reports no offers.
        this.filteredCount = 0;
    }

    public void setFilteredCount(int filteredCount) {
        this.filteredCount = filteredCount;
    }
}
