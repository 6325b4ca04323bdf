/*
 * Groups the gift-card choices of one brand and derives the brand's display values from them. The
 * points range comes from the first and last card, and the name, brand type, icon and popular
 * label come from the first card.
 */
package com.belrolio.model;

import com.elderex.app.model.GiftCardChoiceData;

import android.app.Activity;

import com.elderex.app.R;

import java.util.ArrayList;

public class GiftCardBrandChoiceData {
    private ArrayList<GiftCardChoiceData> mGcChoiceList = new ArrayList<GiftCardChoiceData>();


    public void addGiftCard(GiftCardChoiceData gcItem) {
        mGcChoiceList.add(gcItem);
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the list.
     */
    public GiftCardChoiceData getGiftCard(int position) {
       return mGcChoiceList.get(position);
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this brand's choices.
     */
    public ArrayList<GiftCardChoiceData> getGiftCardList() {
        return mGcChoiceList;
    }

    /**
     * Relies on insertion order, not on sorting: with point values 500, 1000 and 2500 added in
     * that order it gives "500 X - 2500 X", where X is the short points string. One card gives
     * "500 X" alone, and an empty brand gives "-".
     */
    public String getPointsRange(Activity act) {
        String msg;
        if (mGcChoiceList.size() > 1) {
            int lastIndex = mGcChoiceList.size() - 1;
            msg = Integer.toString(mGcChoiceList.get(0).pointVal) + " " + act.getString(R.string.general_points_short);
            msg += " - ";
            msg += Integer.toString(mGcChoiceList.get(lastIndex).pointVal) + " " + act.getString(R.string.general_points_short);
        }
        else if (mGcChoiceList.size() == 1) {
            msg = Integer.toString(mGcChoiceList.get(0).pointVal) + " " + act.getString(R.string.general_points_short);
        }
        else {
            msg = "-";
        }
        return msg;
    }

    /**
     * This and the getters below read the first card, so the brand must hold at least one card or
     * they throw.
     */
    public String getPopularTxt() {
        return mGcChoiceList.get(0).popularTxt;
    }

    /**
     * True when the brand's first card carries a popular label.
     */
    public boolean getIsPopular() {
        String popularTxt = getPopularTxt();
        return popularTxt != null && !popularTxt.isEmpty();
    }

    public String getName() {
        return mGcChoiceList.get(0).name;
    }

    public String getBrandTrypeStr() {
        return mGcChoiceList.get(0).brandType;
    }

    public String getIconUrl() {
        return mGcChoiceList.get(0).iconUrl;
    }

}
