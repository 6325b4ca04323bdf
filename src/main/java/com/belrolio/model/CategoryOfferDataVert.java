package com.belrolio.model;

/**
 * The vertical offer list header of the current home page.
 */
public class CategoryOfferDataVert extends CategoryOfferData {

    /**
     * Adds no state; only the type differs from CategoryOfferData.
     */
    public CategoryOfferDataVert(SearchBarData searchBarData, int maxNumShowOffers) {
        super(searchBarData, maxNumShowOffers);
    }
}
