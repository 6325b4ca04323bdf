/*
 * Sets an InBrain survey item's title to the localized InBrain title string. The title view is
 * looked up by its resource name in the given container.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.R;
import com.belrolio.model.InBrainNativeData;
import com.belrolio.util.INativeSurveyHelper;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;

/**
 * A InBrain survey offered in the list.
 */
public class InBrainNativeEntryViewUtil {

    public static void initInBrainView(View containerView, final InBrainNativeData data, final INativeSurveyHelper surveyHelper, Activity activity) {
        TextView titleView = (TextView) ResourceUtil.getViewByString("survey_item_title", containerView, activity);
        // The title comes from resources, so every InBrain item shows the same text.
        titleView.setText(LocStringUtil.getLocString0(R.string.survey_native_inbrain_title, activity));
    }
}
