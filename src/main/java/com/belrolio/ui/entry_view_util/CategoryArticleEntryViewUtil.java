/*
 * Binds the article category row. The category title goes into its title view, and the category's
 * articles go into a horizontal RecyclerView through a new HorizArticleAdapter.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.CategoryArticleData;
import com.belrolio.ui.home.HorizArticleAdapter;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.ResourceUtil;

/**
 * The row of articles: its title and the articles side by side.
 */
public class CategoryArticleEntryViewUtil {

    public static void initCategorArticleView(View containerView, CategoryArticleData category, Activity activity) {
        TextView titleView = (TextView) ResourceUtil.getViewByString("category_title_id", containerView, activity);
        titleView.setText(category.title);

        RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("category_recycler_id", containerView, activity);
        // A new adapter is made on every bind, so a reused row shows only this category's articles
        // and never those of an earlier one.
        HorizArticleAdapter adapter = new HorizArticleAdapter(activity);
        adapter.setDataList(category.articleDataList);
        RecyclerViewUtil.initRecyclerViewHorizontal(recyclerView, adapter, null, activity, null, null);
    }
}
