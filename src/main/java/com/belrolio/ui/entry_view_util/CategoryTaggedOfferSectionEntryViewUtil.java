/*
 * Binds one tagged-offer section. It shows a title with the section's total offer count and a
 * horizontal grid of the offers, built with a new HorizTaggedOfferSectionAdapter on every bind.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.CategoryTaggedOfferDataHoriz;
import com.belrolio.ui.home.HorizTaggedOfferSectionAdapter;
import com.belrolio.util.ResourceUtil;

/**
 * The section of the offers with one tag: its title with the offer count, and the offers in a
 * horizontal grid of maxRowCount rows.
 */
public class CategoryTaggedOfferSectionEntryViewUtil {

    public static void initCategorViewHomePage(View containerView, CategoryTaggedOfferDataHoriz category, Activity activity,
                                               HorizTaggedOfferSectionAdapter.IClickResponse response) {
        TextView titleView = (TextView) ResourceUtil.getViewByString("category_title_id", containerView, activity);
        // The count is totalOfferCount, not the size of offerDataList; for example, title "Games"
        // with 12 shows "Games (12)".
        titleView.setText(category.title + " (" + category.totalOfferCount + ")");

        // A row count below one becomes one, since GridLayoutManager needs a positive span count.
        int rows = category.maxRowCount > 0 ? category.maxRowCount : 1;
        RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("category_recycler_id", containerView, activity);
        HorizTaggedOfferSectionAdapter adapter = new HorizTaggedOfferSectionAdapter(activity, response);
        adapter.setDataList(category.offerDataList);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, rows, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }
}
