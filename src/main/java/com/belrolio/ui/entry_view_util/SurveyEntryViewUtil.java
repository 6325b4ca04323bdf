/*
 * Writes only the title of a survey wall card; the lookup is done at runtime by resource name.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.model.SurveySdkData;
import com.belrolio.util.ResourceUtil;

/**
 * One survey wall card; its name is the string survey_title_<generalId>, else the id itself.
 */
public class SurveyEntryViewUtil {

    public static void initSurveyTypeView(View surveyView, SurveySdkData surveySdkData, Activity activity) {
        TextView titleView = (TextView) ResourceUtil.getViewByString("survey_item_title", surveyView, activity);
        // An id of 0 means no such string exists. For example, generalId "abc" with no
        // survey_title_abc resource shows "abc".
        int titleId = ResourceUtil.getStringIdFromString("survey_title_" + surveySdkData.generalId, activity);
        titleView.setText(titleId != 0 ? activity.getString(titleId) : surveySdkData.generalId);
    }
}
