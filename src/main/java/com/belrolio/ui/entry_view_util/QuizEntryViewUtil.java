/*
 * Fills a quiz row with the HTML title, the question, the points string, an app icon and a "new"
 * badge. The icon comes from the package manager when the quiz's app is on the device, or is a
 * not-on-device placeholder otherwise. The badge reflects a viewed flag kept in shared preferences
 * for the quiz's quizStrId.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.belrolio.model.QuizData;
import com.elderex.app.util.ViewUtil;
import com.belrolio.util.TextViewUtil;

public class QuizEntryViewUtil {

    public static void initQuizView(final View convertView,
                                    final QuizData entryData,
                                    final Activity activity) {

        TextView title = (TextView) convertView.findViewById(R.id.quiz_item_title);
        TextViewUtil.setTextHtml(entryData.title, title);

        TextView desc = (TextView) convertView.findViewById(R.id.quiz_item_desc);
        TextViewUtil.setTextHtml(entryData.question, desc);

        ImageView appIcon = (ImageView) convertView.findViewById(R.id.quiz_item_icon);
        // getIconDrawable is given the activity's PackageManager, which is why this method takes
        // an Activity.
        if (entryData.getIsOnDevice()) {
            appIcon.setImageDrawable(entryData.getIconDrawable(activity.getPackageManager()));
        } else {
            appIcon.setImageDrawable(ViewUtil.getImageDrawable(R.drawable.icon_not_on_device, activity));
        }

        TextView pointsTextView = (TextView) convertView.findViewById(R.id.quiz_item_point);
        pointsTextView.setText(entryData.pointsStr);

        TextView isNewView = (TextView) convertView.findViewById(R.id.quiz_item_new);
        // The flag is read with the PREFIX_QUIZ_STRID_VIEWED key and the quiz's quizStrId. A false
        // flag shows the badge and a true one hides it.
        if (!SharedPrefBool.getBooleanFlag2(SharedPrefBool.BoolKey.PREFIX_QUIZ_STRID_VIEWED, entryData.quizStrId, activity)) {
            isNewView.setVisibility(View.VISIBLE);
        } else {
            isNewView.setVisibility(View.GONE);
        }
    }
}
