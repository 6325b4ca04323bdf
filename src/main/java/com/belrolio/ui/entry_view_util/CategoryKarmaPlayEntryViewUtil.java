/*
 * Sets the heading of the bonus page's play-time row to a fixed localized string, so every such
 * row shows the same heading whatever its data.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.CategoryKarmaPlayData;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;

/**
 * Binds the heading row above the play-time cards of the bonus page.
 */
public class CategoryKarmaPlayEntryViewUtil {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private CategoryKarmaPlayEntryViewUtil() {}

    public static void initCategorViewBonusPage(View view, CategoryKarmaPlayData categoryData, Activity activity) {
        TextView titleView = ResourceUtil.getViewByString("category_title", view, activity);
        titleView.setText(LocStringUtil.getLocString0(R.string.bonus_category_karmaplay, activity));
    }
}
