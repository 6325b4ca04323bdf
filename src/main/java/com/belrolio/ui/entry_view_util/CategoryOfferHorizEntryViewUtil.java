/*
 * Binds the promoted-offer row. The offers go into a new HorizPromotedOfferAdapter, shown by a
 * horizontal GridLayoutManager whose span count is the row count.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.CategoryPromotedOfferDataHoriz;
import com.belrolio.ui.home.HorizPromotedOfferAdapter;
import com.belrolio.util.ResourceUtil;

/**
 * The row of promoted offers: a horizontal grid of maxRowCount rows.
 */
public class CategoryOfferHorizEntryViewUtil {

    public static void initCategorViewHomePage(View containerView, CategoryPromotedOfferDataHoriz category, Activity activity,
                                               HorizPromotedOfferAdapter.IClickResponse response) {
        // GridLayoutManager needs at least one span, so a maxRowCount of zero or less falls back
        // to one row. For example, 2 lays offers out two per column, filled top to bottom.
        int rows = category.maxRowCount > 0 ? category.maxRowCount : 1;
        RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("category_recycler_id", containerView, activity);
        HorizPromotedOfferAdapter adapter = new HorizPromotedOfferAdapter(category, activity, response);
        adapter.setDataList(category.offerDataList);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, rows, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }
}
