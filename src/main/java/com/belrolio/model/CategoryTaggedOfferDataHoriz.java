/*
 * Holds one tag's offer section in final fields set once by the constructor: a horizontal and a
 * vertical offer list, two counts, a title and a row limit.
 */
package com.belrolio.model;

import com.elderex.app.model.OfferData;

import java.util.ArrayList;

/**
 * Home section of the offers with one tag, shown horizontally in maxRowCount rows.
 */
public class CategoryTaggedOfferDataHoriz {
    public final String tagId;
    public final int numInitialVisible;
    public final int totalOfferCount;
    public final String title;
    public final ArrayList<OfferData> offerDataListVert;
    public final ArrayList<OfferData> offerDataList;
    public final int maxRowCount;

    /**
     * Arguments are stored in order without checks, so callers must not swap offerDataListVert and
     * offerDataList, which share one type and would compile either way.
     */
    public CategoryTaggedOfferDataHoriz(String tagId,
                                        int numInitialVisible,
                                        int totalOfferCount,
                                        String title,
                                        ArrayList<OfferData> offerDataListVert,
                                        ArrayList<OfferData> offerDataList,
                                        int maxRowCount) {
        this.tagId = tagId;
        this.numInitialVisible = numInitialVisible;
        this.totalOfferCount = totalOfferCount;
        this.title = title;
        this.offerDataListVert = offerDataListVert;
        this.offerDataList = offerDataList;
        this.maxRowCount = maxRowCount;
    }
}
