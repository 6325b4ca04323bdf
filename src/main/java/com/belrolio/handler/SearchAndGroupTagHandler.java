package com.belrolio.handler;

import android.app.Activity;
import android.view.View;

import com.belrolio.R;
import com.belrolio.localcache.DbOffer;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.model.SearchBarData;
import com.belrolio.ui.other.SearchActivity;
import com.belrolio.util.ResourceUtil;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * The search bar and tag chips above the offer list: a checked chip (or a tag picked on the search
 * page) filters the offers by that tag, and the magnifying glass opens the search page.
 */
public class SearchAndGroupTagHandler {

    /**
     * Tag id of the chip that shows every offer.
     */
    private static final String TAG_ALL = "tag_all";

    /**
     * animationDone is true when the filter comes from a tag picked on the search page and false
     * for a chip tap.
     */
    public interface ISearchAndTagResponse {
        /**
         * searchText is the tag id to filter by, empty for every offer.
         */
        void onFilterWithTag(boolean animationDone, String searchText, String tagChoiceId);

        /**
         * Does nothing by default, so the magnifying glass is inert unless this is overridden.
         */
        default void onClickMagnifyingGlss() {
        }
    }

    /**
     * The all-offers chip and a cleared selection both map to empty text, so both show every
     * offer; any other id passes through unchanged.
     */
    private static String toSearchText(String tagId) {
        return (tagId == null || tagId.equals(TAG_ALL)) ? "" : tagId;
    }

    public void handleChipGroup(View searchAndTagContainer, SearchBarData searchBarData, Activity activity,
                                final ISearchAndTagResponse response) {
        final ChipGroup chipGroup = (ChipGroup) searchAndTagContainer.findViewById(R.id.offer_tag_group_id);

        // Looked up by resource name and may be absent, so the click handler is set only when the
        // view is found.
        View magnifyingGlass = ResourceUtil.getViewByString("search_magnifying_glass_id", searchAndTagContainer, activity);
        if (magnifyingGlass != null) {
            magnifyingGlass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    response.onClickMagnifyingGlss();
                }
            });
        }

        // Chips are built once per list; a cleared group is rebuilt from the stored tags.
        if (chipGroup.getChildCount() == 0) {
            ChipHandler.initChipGroup(chipGroup, DbOffer.getAllOfferTagList(), GlobalVar.sSelectedOfferTagId,
                    new ChipHandler.IChipResponse() {
                        @Override
                        public void onCheckedChipChanged(String tagId, Chip chip) {
                            // Tapping the checked chip again clears the filter.
                            String selected = chip.isChecked() ? tagId : null;
                            // Stored globally so a rebuilt chip group starts with the same chip
                            // checked.
                            GlobalVar.sSelectedOfferTagId = selected;
                            response.onFilterWithTag(false, toSearchText(selected), selected);
                        }

                        @Override
                        public void onClickChip(ChipGroup group, Chip chip) {
                        }
                    });
        }

        // A tag picked on the search page is applied once, when the list is bound again.
        String pickedTag = SearchActivity.sSelectedTag;
        if (pickedTag != null) {
            // Cleared first so the same pick is not applied again on the next bind.
            SearchActivity.sSelectedTag = null;
            GlobalVar.sSelectedOfferTagId = pickedTag;
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                Chip chip = (Chip) chipGroup.getChildAt(i);
                // setChecked does not fire the chips' click listeners, so onFilterWithTag runs
                // just once, below. A tag with no chip leaves every chip unchecked but still
                // filters.
                chip.setChecked(pickedTag.equals(chip.getTag()));
            }
            response.onFilterWithTag(true, toSearchText(pickedTag), pickedTag);
        }
    }
}
