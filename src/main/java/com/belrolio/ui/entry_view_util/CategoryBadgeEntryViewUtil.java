/*
 * Binds the badge category row. The title goes into its title view, and the badges go into a
 * horizontal RecyclerView through a new HorizBadgeAdapter that receives the caller's response.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.CategoryBadgeData;
import com.belrolio.ui.home.HorizBadgeAdapter;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.ResourceUtil;

/**
 * The row of badges: its title and the badges side by side, the last one leading to the profile.
 */
public class CategoryBadgeEntryViewUtil {

    public static void initCategorBadgeView(View containerView, CategoryBadgeData category, Activity activity,
                                            HorizBadgeAdapter.IResponse response) {
        TextView titleView = (TextView) ResourceUtil.getViewByString("category_title_id", containerView, activity);
        titleView.setText(category.title);

        RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("category_recycler_id", containerView, activity);
        // The response goes to the adapter unchanged. A new adapter per bind keeps a reused row
        // from showing another category's badges.
        HorizBadgeAdapter adapter = new HorizBadgeAdapter(activity, response);
        adapter.setDataList(category.badgeDataList);
        RecyclerViewUtil.initRecyclerViewHorizontal(recyclerView, adapter, null, activity, null, null);
    }
}
