package com.belrolio.localcache;

import android.content.Context;

import com.belrolio.model.OfferPageData;
import com.belrolio.model.OfferTagData;

import java.util.ArrayList;

/**
 * The offer lists of the last home fetch (view-more offers, offer tags, search entries), held only
 * in static fields in memory; they are lost when the process ends.
 */
public class DbOffer {
    private static ArrayList<OfferPageData> viewMoreOfferList = new ArrayList<OfferPageData>();
    private static ArrayList<OfferTagData> allOfferTagList = new ArrayList<OfferTagData>();
    /**
     * Raw list: its element type is not fixed here, so readers must cast what they get.
     */
    private static ArrayList searchPageDataList = new ArrayList();

    private DbOffer() { }

    /**
     * A null list stores an empty one.
     */
    public static void setViewMoreOfferList(Context context, ArrayList<OfferPageData> offerList) {
        viewMoreOfferList = offerList != null ? offerList : new ArrayList<OfferPageData>();
    }

    /**
     * The stored list itself, never null, because each setter replaces null with an empty list.
     */
    public static ArrayList<OfferPageData> getViewMoreOfferList(Context context) {
        return viewMoreOfferList;
    }

    /**
     * Same null rule as setViewMoreOfferList: null stores an empty list.
     */
    public static void setAllOfferTagList(ArrayList<OfferTagData> offerTagList) {
        allOfferTagList = offerTagList != null ? offerTagList : new ArrayList<OfferTagData>();
    }

    public static ArrayList<OfferTagData> getAllOfferTagList() {
        return allOfferTagList;
    }

    public static void setSearchPageDataList(ArrayList searchList) {
        searchPageDataList = searchList != null ? searchList : new ArrayList();
    }

    public static ArrayList getSearchPageDataList() {
        return searchPageDataList;
    }
}
