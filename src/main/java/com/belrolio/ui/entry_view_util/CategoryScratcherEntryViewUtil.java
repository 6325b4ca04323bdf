package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.CategoryScratcherData;
import com.belrolio.model.ScratcherData;
import com.belrolio.ui.bonus.ScratcherMainActivity;
import com.belrolio.ui.home.home_adapter.ScratcherEntryViewUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;

/**
 * Binds the bonus-page row of the user's scratch cards: a heading and one card per scratcher.
 * Tapping a card opens its scratch page.
 */
public class CategoryScratcherEntryViewUtil {

    private CategoryScratcherEntryViewUtil() {}

    /**
     * Called once a card has been opened to be scratched, so the row can drop it.
     */
    public interface IResponse {
        void onComplete(ScratcherData scratcherData);
    }

    public static void initCategorViewBonusPage(View view, CategoryScratcherData categoryData,
                                                final Activity activity, final IResponse response) {
        TextView titleView = ResourceUtil.getViewByString("category_title", view, activity);
        titleView.setText(LocStringUtil.getLocString0(R.string.bonus_category_scratcher, activity));

        // Rows are recycled, so the cards of an earlier bind are removed first.
        LinearLayout listContainer = ResourceUtil.getViewByString("category_list_container", view, activity);
        listContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each card gets its own inflated view. With attachToRoot false it joins the container
        // only after binding, at addView.
        for (int i = 0; i < categoryData.scratcherDataList.size(); i++) {
            ScratcherData scratcherData = categoryData.scratcherDataList.get(i);
            View itemView = inflater.inflate(R.layout.bonus_item_scratcher, listContainer, false);
            ScratcherEntryViewUtil.initScratcherView(itemView, scratcherData, true, activity,
                    new ScratcherEntryViewUtil.IResponseComplete() {
                        @Override
                        public void onComplete(ScratcherData data) {
                            // The scratch page opens first, then the row is told to drop the card.
                            // Both get the data the card reports.
                            ScratcherMainActivity.startScratcher(data, activity);
                            response.onComplete(data);
                        }
                    });
            listContainer.addView(itemView);
        }
    }
}
