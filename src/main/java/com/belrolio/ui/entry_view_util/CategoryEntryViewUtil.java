package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.CategoryDataV2;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;

/**
 * Binds a bonus-page category row: the heading of the section the row opens.
 */
public class CategoryEntryViewUtil {

    private CategoryEntryViewUtil() {}

    public static void initCategorViewBonusPage(View view, CategoryDataV2 categoryData, Activity activity) {
        TextView titleView = ResourceUtil.getViewByString("category_title", view, activity);
        // PROMOTED_OFFER is the only category type the server sends for this row.
        if (categoryData.entryType == CategoryDataV2.CategoryType.PROMOTED_OFFER) {
            titleView.setText(LocStringUtil.getLocString0(R.string.bonus_category_promoted_offer, activity));
        }
    }
}
