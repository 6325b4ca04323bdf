package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.R;
import com.belrolio.model.CategoryOfferData;
import com.belrolio.ui.home.VertOfferAdapter;
import com.belrolio.util.RecyclerViewUtil;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;

/**
 * The header row above the vertical offer list: the title with the number of offers shown, and an
 * empty view with a reload button when there are no offers at all.
 */
public class CategoryOfferEntryViewUtil {

    // The nested offer list of the last bound header, for the tag filter.
    private static VertOfferAdapter sVertOfferAdapter;

    public interface IResposeCategoryOffer {
        void emptyWallClick();
    }

    /**
     * The count is the filtered one once a filter ran, else the number of offers the server sent.
     * hasViewMore shows the hint that more offers follow the list.
     */
    public static void initCategorViewHomePageLite(View containerView, CategoryOfferData category, Activity activity,
                                                   final IResposeCategoryOffer response, boolean hasViewMore) {
        // A filteredCount of zero counts as no filter, so a filter that matches nothing shows the
        // server count. Example: filteredCount 0 and maxNumShowOffers 25 end the title in " (25)".
        int count = category.filteredCount > 0 ? category.filteredCount : category.maxNumShowOffers;

        TextView titleView = (TextView) ResourceUtil.getViewByString("category_title_id", containerView, activity);
        titleView.setText(LocStringUtil.getLocString0(R.string.general_offers, activity) + " (" + count + ")");

        View viewMoreHint = ResourceUtil.getViewByString("category_view_more_hint_id", containerView, activity);
        viewMoreHint.setVisibility(hasViewMore ? View.VISIBLE : View.GONE);

        View emptyView = ResourceUtil.getViewByString("category_empty_container_id", containerView, activity);
        // The empty view follows the server count alone, not filteredCount.
        if (category.maxNumShowOffers == 0) {
            emptyView.setVisibility(View.VISIBLE);
            ResourceUtil.getViewByString("category_empty_reload_id", emptyView, activity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    response.emptyWallClick();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the full version, with the view-more hint hidden.
     */
    public static void initCategorViewHomePageLite(View containerView, CategoryOfferData category, Activity activity,
                                                   IResposeCategoryOffer response) {
        initCategorViewHomePageLite(containerView, category, activity, response, false);
    }

    /**
     * The header with the offers nested in it, in a list of their own (nested offer recycler
     * mode); the offers are those of the stored home list.
     */
    public static void initCategorViewHomePage(View containerView, CategoryOfferData category, Fragment fragment,
                                               Activity activity, VertOfferAdapter.IResponseVertAdapter vertResponse,
                                               IResposeCategoryOffer response) {
        initCategorViewHomePageLite(containerView, category, activity, response, false);

        RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("category_vert_recycler_id", containerView, activity);
        recyclerView.setVisibility(View.VISIBLE);
        // Each bind replaces the static adapter, so getVertOfferAdapter returns the one of the
        // latest bind.
        sVertOfferAdapter = new VertOfferAdapter(activity, vertResponse);
        // The offers come from the local home store, not from category.
        sVertOfferAdapter.setDataList(DbHome.getHomeList(activity));
        RecyclerViewUtil.initRecyclerView(recyclerView, sVertOfferAdapter, null, activity, null, null);
    }

    /**
     * Null until initCategorViewHomePage has run once.
     */
    public static VertOfferAdapter getVertOfferAdapter() {
        return sVertOfferAdapter;
    }
}
