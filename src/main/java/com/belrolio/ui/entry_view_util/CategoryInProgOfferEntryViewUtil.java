/*
 * Binds the home-page row of started offers: sets the optional title, rebuilds one progress entry
 * per offer in a vertical container, and wires the view-all link to the in-progress page. Each
 * entry takes two InProgHomeEntryViewUtil calls. The first, given no view, returns the
 * RelativeLayout, and the second binds more of the offer into that same layout.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.CategoryInProgOfferData;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.ui.home.HomeAdapter;
import com.belrolio.ui.home.InProgressOfferActivity;
import com.belrolio.ui.home.home_adapter.InProgHomeEntryViewUtil;
import com.belrolio.util.ResourceUtil;

/**
 * The row of the offers the user has started: one progress entry per offer, and a link to the
 * full in-progress page.
 */
public class CategoryInProgOfferEntryViewUtil {

    /**
     * Forwards to the three-argument form, which does all of the binding.
     */
    public static void initCategorViewHomePage(View containerView, CategoryInProgOfferData category, final Activity activity,
                                               int position, HomeAdapter homeAdapter) {
        initCategorViewHomePage(containerView, category, activity);
    }

    public static void initCategorViewHomePage(View containerView, CategoryInProgOfferData category, final Activity activity) {
        TextView titleView = (TextView) ResourceUtil.getViewByString("category_title_id", containerView, activity);
        // A null title leaves the text the view already had, such as the layout's default or the
        // title from an earlier bind.
        if (category.title != null) {
            titleView.setText(category.title);
        }

        // The entries are rebuilt on every bind, so a recycled row never keeps old offers.
        LinearLayout entriesContainer = (LinearLayout) ResourceUtil.getViewByString("inprog_offers_container_id", containerView, activity);
        entriesContainer.removeAllViews();
        for (int i = 0; i < category.inProgOfferDataList.size(); i++) {
            OfferInProgressData data = category.inProgOfferDataList.get(i);
            RelativeLayout item = InProgHomeEntryViewUtil.initInProgOfferViewHome(null, data, activity, null);
            InProgHomeEntryViewUtil.initInProgOfferViewHome2(item, data, activity);
            // Each entry spans the container's width and takes its own height.
            entriesContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        ResourceUtil.getViewByString("inprog_view_all_id", containerView, activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InProgressOfferActivity.startInProgressOffer(activity);
            }
        });
    }
}
