package com.belrolio.util;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.AppWallMessageData;
import com.belrolio.model.CategoryPromotedOfferDataHoriz;
import com.belrolio.model.CategoryTaggedOfferDataHoriz;
import com.belrolio.model.HomeData;
import com.elderex.app.model.OfferData;

import java.util.ArrayList;

/**
 * Removes entries from a page's lists (the full list and the shown, filtered one) and tells the
 * list view.
 */
public class PageUtil {

    private PageUtil() {}

    /**
     * An offer row.
     */
    public static void removeEntryOffer(OfferData offerData, ArrayList<HomeData> fullDataList,
                                        ArrayList<HomeData> filteredDataList, RecyclerView.Adapter adapter) {
        // The shown list may be the full list itself.
        int shownIndex = removeFrom(filteredDataList, offerData);
        // With one list passed twice, a second removal would drop another row holding the same
        // data.
        if (fullDataList != filteredDataList) {
            removeFrom(fullDataList, offerData);
        }
        // -1 means the entry was not shown, so the list view is not told.
        if (shownIndex >= 0) {
            adapter.notifyItemRemoved(shownIndex);
        }
    }

    /**
     * An offer inside a horizontal row; the row itself stays.
     */
    public static void removeEntryHorizOffer(OfferData offerData, ArrayList<HomeData> fullDataList, RecyclerView.Adapter adapter) {
        // Every row is searched, so the offer leaves each row that holds it. Only the first equal
        // offer in each row goes, and the row stays in place.
        for (int i = 0; i < fullDataList.size(); i++) {
            HomeData homeData = fullDataList.get(i);
            CategoryPromotedOfferDataHoriz promo = homeData.mCategoryPromotedOfferDataHoriz;
            CategoryTaggedOfferDataHoriz tagged = homeData.mCategoryTaggedOfferDataHoriz;
            // Matched with equals, unlike removeFrom, which compares identity. A row is checked as
            // tagged only when the promoted removal found nothing.
            if (promo != null && promo.offerDataList.remove(offerData)) {
                adapter.notifyItemChanged(i);
            } else if (tagged != null && tagged.offerDataList.remove(offerData)) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Same steps as any page entry, keyed by the message object.
     */
    public static void removeEntryAppMessage(AppWallMessageData appWallMessageData, ArrayList<HomeData> fullDataList,
                                             ArrayList<HomeData> filteredDataList, RecyclerView.Adapter adapter, Activity activity) {
        removePageEntry(appWallMessageData, fullDataList, filteredDataList, adapter, activity);
    }

    /**
     * The entry that holds the given data object (an app message, an offer, ...).
     */
    public static void removePageEntry(Object entryData, ArrayList<HomeData> fullDataList,
                                       ArrayList<HomeData> filteredDataList, RecyclerView.Adapter adapter, Activity activity) {
        // The shown list may be the full list itself.
        int shownIndex = removeFrom(filteredDataList, entryData);
        if (fullDataList != filteredDataList) {
            removeFrom(fullDataList, entryData);
        }
        if (shownIndex >= 0) {
            adapter.notifyItemRemoved(shownIndex);
        }
    }

    /**
     * Index the removed entry had, or -1 when the list holds no entry with this data.
     */
    private static int removeFrom(ArrayList<HomeData> dataList, Object entryData) {
        // Matched by identity: only the very object the row holds counts, and only the first such
        // row goes.
        for (int i = 0; i < dataList.size(); i++) {
            HomeData homeData = dataList.get(i);
            if (homeData.mOfferData == entryData || homeData.mAppWallMessageData == entryData) {
                dataList.remove(i);
                // Returning at once keeps the index valid, since the loop never goes on past a
                // removal.
                return i;
            }
        }
        return -1;
    }
}
