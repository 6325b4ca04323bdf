/*
 * Binds a playtime card by setting its title and first description line, both found by resource
 * name inside the card's bottom container.
 */
package com.belrolio.ui.home.home_adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.model.PlaytimeCardData;
import com.belrolio.util.ResourceUtil;

public class PlaytimeEntryViewUtil {
    public static void initPlaytimeCardView(View item, PlaytimeCardData data, Activity activity) {
        // The title and subtitle are searched only within this container, so they must be its
        // descendants.
        View container = ResourceUtil.getViewByString("playtime_item_bottom_container", item, activity);
        {
            // title
            TextView titleView = (TextView) ResourceUtil.getViewByString("playtime_item_title", container, activity);
            titleView.setText(data.title);

            // subtitle
            TextView subtitleView = (TextView) ResourceUtil.getViewByString("playtime_item_subtitle", container, activity);
            subtitleView.setText(data.desc1);
        }
    }
}
