/*
 * Fills a daily quest list item for one of three states, finding each child view by its resource
 * name through ResourceUtil. Every state method first calls the shared base binder for the title
 * and description, then changes the item for its state. The locked state restores full opacity and
 * shows the points. The countdown state writes the time left. The offer-required state dims the
 * item and hides the points.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.model.DailyQuestData;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.TimeUtil;

public class DailyQuestEntryViewUtil {

    /**
     * Sets the title and first description line that all three states share; each state method
     * calls this first and then applies its own changes.
     */
    public static void initDailyQuestView(View item, DailyQuestData data, Activity activity) {

        ImageView mainIcon = (ImageView) ResourceUtil.getViewByString("daily_quest_icon", item, activity);
        TextView questTitle = (TextView) ResourceUtil.getViewByString("daily_quest_title", item, activity);
        questTitle.setText(data.title);

        TextView desc = (TextView) ResourceUtil.getViewByString("daily_quest_locked_desc", item, activity);
        desc.setText(data.desc1);
    }

    /**
     * Ready to unlock: the quest and the points a tap collects.
     */
    public static void initDailyQuestViewLocked(View item, DailyQuestData data, Activity activity) {
        initDailyQuestView(item, data, activity);
        // Resets opacity to full, undoing the 0.5 dimming that the offer-required state applies if
        // the same view was bound in that state before.
        item.setAlpha(1f);
        TextView points = (TextView) ResourceUtil.getViewByString("daily_quest_points", item, activity);
        points.setVisibility(View.VISIBLE);
        points.setText(data.pointsStr);
    }

    /**
     * Collected today: the time left until the next quest unlocks, as h:mm:ss.
     */
    public static void initDailyQuestViewCountdown(View item, DailyQuestData data, Activity activity) {
        initDailyQuestView(item, data, activity);
        TextView countdown = (TextView) ResourceUtil.getViewByString("daily_quest_countdown", item, activity);
        // A negative time left is clamped to zero, so a passed deadline is formatted as a zero
        // duration; the format prints hours unpadded and minutes and seconds as two digits, e.g.
        // 3725000 ms as 1:02:05.
        countdown.setText(TimeUtil.determinieDurationStr(Math.max(0, data.numMillisLeft), "%d:%02d:%02d"));
    }

    /**
     * Not ready until an offer is completed: shown dimmed, without points.
     */
    public static void initDailyQuestViewNeedCompleteOffer(View item, DailyQuestData data, Activity activity) {
        initDailyQuestView(item, data, activity);
        item.setAlpha(0.5f);
        ResourceUtil.getViewByString("daily_quest_points", item, activity).setVisibility(View.GONE);
    }
}
