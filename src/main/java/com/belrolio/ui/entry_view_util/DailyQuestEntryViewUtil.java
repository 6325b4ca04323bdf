package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.model.DailyQuestData;
import com.belrolio.util.ResourceUtil;

public class DailyQuestEntryViewUtil {

    /**
     * Views are resolved by resource name at runtime, so renaming these ids in the layout only
     * fails when this runs.
     */
    public static void initDailyQuestView(View item, DailyQuestData data, Activity activity) {

        // The icon is looked up but never set here, so it keeps whatever image the layout or a
        // previous binding left on it.
        ImageView mainIcon = (ImageView) ResourceUtil.getViewByString("daily_quest_icon", item, activity);
        TextView questTitle = (TextView) ResourceUtil.getViewByString("daily_quest_title", item, activity);
        questTitle.setText(data.title);

        TextView desc = (TextView) ResourceUtil.getViewByString("daily_quest_locked_desc", item, activity);
        desc.setText(data.desc1);
    }
}
