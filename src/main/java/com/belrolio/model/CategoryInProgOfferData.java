package com.belrolio.model;

import com.elderex.app.model.OfferData;

import java.util.ArrayList;

/**
 * Home category row of the offers the user has started.
 */
public class CategoryInProgOfferData {
    /**
     * The list passed in, stored as given; inProgOfferDataList starts empty and is filled
     * separately.
     */
    public final ArrayList<OfferData> inProgressOfferDataList;
    /**
     * The same offers with their progress, as the home row shows them.
     */
    public ArrayList<OfferInProgressData> inProgOfferDataList = new ArrayList<OfferInProgressData>();
    /**
     * Null until a caller sets it.
     */
    public String title;

    public CategoryInProgOfferData(ArrayList<OfferData> inProgressOfferDataList) {
        this.inProgressOfferDataList = inProgressOfferDataList;
    }
}
