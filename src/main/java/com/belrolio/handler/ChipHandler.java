/*
 * Turns a list of offer tags into a single-selection chip group, with one checkable chip per tag.
 * Each chip keeps its tag id as its view tag, so listeners can read the id back from the chip
 * alone. A click reports to IChipResponse in a fixed order: onClickChip first, then
 * onCheckedChipChanged with that tag id.
 */
package com.belrolio.handler;

import android.view.LayoutInflater;
import android.view.View;

import com.belrolio.R;
import com.belrolio.model.OfferTagData;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

/**
 * Fills a chip group with one choice chip per offer tag; each chip keeps its tag id in its view
 * tag.
 */
public class ChipHandler {

    public interface IChipResponse {
        void onCheckedChipChanged(String tagId, Chip chip);

        void onClickChip(ChipGroup chipGroup, Chip chip);
    }

    /**
     * The chip of selectedTagId starts checked; checking a chip reports its tag id.
     */
    public static void initChipGroup(final ChipGroup chipGroup, ArrayList<OfferTagData> offerTagList,
                                     String selectedTagId, final IChipResponse response) {
        // Old chips are cleared first, so calling this again rebuilds the group instead of adding
        // a second set.
        chipGroup.removeAllViews();
        chipGroup.setSingleSelection(true);
        for (int i = 0; i < offerTagList.size(); i++) {
            OfferTagData tagData = offerTagList.get(i);
            final Chip chip = (Chip) LayoutInflater.from(chipGroup.getContext())
                    .inflate(R.layout.chip_choice_single_2, chipGroup, false);
            // ChipGroup tracks its checked chip by view id, so every inflated chip needs its own
            // unique id.
            chip.setId(View.generateViewId());
            chip.setText(tagData.tagChoiceDisp);
            chip.setTag(tagData.tagId);
            chip.setCheckable(true);
            chipGroup.addView(chip);
            // A null tag id is never preselected, and a null or unmatched selectedTagId leaves
            // every chip unchecked.
            if (tagData.tagId != null && tagData.tagId.equals(selectedTagId)) {
                chip.setChecked(true);
            }
            // Chip is a CompoundButton, whose click toggles the checked state before this listener
            // runs, so the responses see the new state.
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    response.onClickChip(chipGroup, chip);
                    // The id comes from the view tag set above, not from tagData.
                    response.onCheckedChipChanged((String) chip.getTag(), chip);
                }
            });
        }
    }
}
