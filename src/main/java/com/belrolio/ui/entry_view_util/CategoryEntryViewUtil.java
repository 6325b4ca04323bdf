package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.CategoryDataV2;
import com.belrolio.model.CategoryPromotedOfferDataHoriz;
import com.belrolio.ui.home.HorizPlayWithAppSdkAdapter;
import com.belrolio.ui.home.HorizPromotedOfferAdapter;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;

/**
 * Binds a bonus-page category row: the heading of the section the row opens.
 */
public class CategoryEntryViewUtil {

    private CategoryEntryViewUtil() {}

    /**
     * Any other entry type leaves the title as it is, so a recycled view keeps its earlier text.
     */
    public static void initCategorViewBonusPage(View view, CategoryDataV2 categoryData, Activity activity) {
        TextView titleView = ResourceUtil.getViewByString("category_title", view, activity);
        // PROMOTED_OFFER is the only category type the server sends for this row.
        if (categoryData.entryType == CategoryDataV2.CategoryType.PROMOTED_OFFER) {
            titleView.setText(LocStringUtil.getLocString0(R.string.bonus_category_promoted_offer, activity));
        }
    }

    /**
     * The home page's category row: its heading, then its promoted offers in one horizontal row.
     * CategoryDataV2 carries no play-with-app list, so playResponse is not used here.
     */
    public static void initCategorViewHomePage(View view, CategoryDataV2 categoryData, Activity activity,
                                               HorizPlayWithAppSdkAdapter.IClickResponse playResponse,
                                               HorizPromotedOfferAdapter.IClickResponse offerResponse) {
        initCategorViewBonusPage(view, categoryData, activity);
        // A row count of 1 puts the promoted offers in a single horizontal line. The grid util
        // also treats zero or less as one row.
        CategoryOfferHorizEntryViewUtil.initCategorViewHomePage(view,
                new CategoryPromotedOfferDataHoriz(categoryData.promotedOfferDataList, 1), activity, offerResponse);
    }
}
