package com.belrolio.model;

import com.elderex.app.model.OfferData;

import java.util.ArrayList;

/**
 * Home category row of promoted offers, laid out in maxRowCount rows.
 */
public class CategoryPromotedOfferDataHoriz {
    public final ArrayList<OfferData> offerDataList;
    /**
     * Not checked here; zero or a negative count is stored as is.
     */
    public final int maxRowCount;

    public CategoryPromotedOfferDataHoriz(ArrayList<OfferData> offerDataList, int maxRowCount) {
        this.offerDataList = offerDataList;
        this.maxRowCount = maxRowCount;
    }
}
