/*
 * Binds the play-time partner row. The category's SDK list goes into a new
 * HorizPlayWithAppSdkAdapter in a horizontal RecyclerView, and taps reach the caller's response.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.CategoryPlayAppData;
import com.belrolio.ui.home.HorizPlayWithAppSdkAdapter;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.ResourceUtil;

/**
 * The row of play-time partners: one card per SDK that pays for playing apps.
 */
public class CategoryPlayAppEntryViewUtil {

    public static void initCategorViewHomePage(View containerView, CategoryPlayAppData category, Activity activity,
                                               HorizPlayWithAppSdkAdapter.IClickResponse response) {
        RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("category_recycler_id", containerView, activity);
        // A new adapter on each bind keeps a reused row from keeping earlier partners.
        HorizPlayWithAppSdkAdapter adapter = new HorizPlayWithAppSdkAdapter(activity, response);
        adapter.setDataList(category.playWithAppSdkDataList);
        RecyclerViewUtil.initRecyclerViewHorizontal(recyclerView, adapter, null, activity, null, null);
    }
}
