/*
 * Binds the survey row: its title, then a horizontal grid of survey walls. The grid holds the
 * category's own list followed by any extra walls found in the container's tag.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.CategorySurveyData;
import com.belrolio.model.SurveySdkData;
import com.belrolio.ui.home.HorizSurveyAdapter;
import com.belrolio.util.ResourceUtil;

import java.util.ArrayList;

/**
 * The row of survey walls. SDK survey walls the caller stored in the row's view tag are shown
 * after the row's own ones.
 */
public class CategorySurveyEntryViewUtil {

    @SuppressWarnings("unchecked")
    public static void initCategorSurveyView(View containerView, CategorySurveyData category, Activity activity) {
        TextView titleView = (TextView) ResourceUtil.getViewByString("category_title_id", containerView, activity);
        titleView.setText(category.title);

        // A copy is filled, so appending the tag's walls leaves category.surveySdkDataList
        // unchanged and the list does not grow on each rebind.
        ArrayList<SurveySdkData> surveys = new ArrayList<SurveySdkData>(category.surveySdkDataList);
        // Only an ArrayList tag is taken, and a null or other tag adds nothing. The unchecked cast
        // does not check that its elements are SurveySdkData.
        if (containerView.getTag() instanceof ArrayList) {
            surveys.addAll((ArrayList<SurveySdkData>) containerView.getTag());
        }

        // A spanCount of zero or less falls back to one row, since GridLayoutManager needs at
        // least one span. The same count also goes to the adapter.
        int rows = category.spanCount > 0 ? category.spanCount : 1;
        RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("category_recycler_id", containerView, activity);
        HorizSurveyAdapter adapter = new HorizSurveyAdapter(activity, activity, new HorizSurveyAdapter.IClickResponse() {
            @Override
            public void onClick(SurveySdkData surveySdkData) {
            }
        }, rows);
        adapter.setDataList(surveys);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, rows, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }
}
