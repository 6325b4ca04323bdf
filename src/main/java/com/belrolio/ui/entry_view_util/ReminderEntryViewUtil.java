/*
 * Fills a reminder row with the XML-unescaped title, an optional subtitle, an icon loaded from
 * iconUrl with icon_default as placeholder, and an optional points container. The subtitle and the
 * points are each hidden when their string is null.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.ReminderData;
import com.belrolio.util.ImageUtil;

import org.apache.commons.lang3.StringEscapeUtils;

public class ReminderEntryViewUtil {

    public static void initReminderView(final View convertView,
                                        final ReminderData entryData,
                                        final Activity activity) {


        // The title is XML-unescaped but not parsed as HTML, so any tags left after unescaping
        // appear as literal text.
        String unescapedTitle = StringEscapeUtils.unescapeXml(entryData.title);
        ((TextView) convertView.findViewById(R.id.reminder_item_title)).setText(unescapedTitle);


        TextView subtitle = (TextView) convertView.findViewById(R.id.reminder_item_subtitle);
        if (entryData.desc == null) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(entryData.desc);
        }

        ImageView entryImage = (ImageView) convertView.findViewById(R.id.reminder_item_img);
        // iconUrl is passed as is, with no null check and no try block around the call.
        ImageUtil.displayImage1(entryData.iconUrl, entryImage, R.drawable.icon_default, activity);

        RelativeLayout pointsContainer = (RelativeLayout) convertView.findViewById(R.id.points_container);
        if (entryData.pointsStr == null) {
            pointsContainer.setVisibility(View.GONE);
        } else {
            pointsContainer.setVisibility(View.VISIBLE);

            // The points text view is looked up from convertView rather than from the container,
            // and is made VISIBLE each time the container is shown.
            TextView pointsTextView = (TextView) convertView.findViewById(R.id.reminder_item_point);
            pointsTextView.setVisibility(View.VISIBLE);
            pointsTextView.setText(entryData.pointsStr);
        }
    }
}
