package com.elderex.app.model;

import com.belrolio.model.OfferCoreData;
import com.belrolio.model.OfferTagData;

/**
 * One row of the search page: an offer tag, or an offer with its core data.
 */
public class SearchPageData {
    /**
     * Exactly one of mTagData and mOfferData is set; mOfferCoreData follows mOfferData.
     */
    public final OfferTagData mTagData;
    public final OfferData mOfferData;
    public final OfferCoreData mOfferCoreData;

    public SearchPageData(OfferTagData tagData) {
        this.mTagData = tagData;
        this.mOfferData = null;
        this.mOfferCoreData = null;
    }

    public SearchPageData(OfferData offerData) {
        this.mTagData = null;
        this.mOfferData = offerData;
        // A null offerData throws NullPointerException here.
        this.mOfferCoreData = offerData.offerCoreData;
    }
}
