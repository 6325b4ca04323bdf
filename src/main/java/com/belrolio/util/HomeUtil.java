/*
 * Static helpers over a list of HomeData home-screen entries. Linear scans find the first entry
 * that carries a given general-type id, the offer category row, or the in-progress offer category,
 * and return -1 or null when nothing matches; another scan counts offer entries. The lookups that
 * return objects are built on the index lookups, so both report the same first match. It also
 * builds a pressed/normal selector drawable from two colors and wires the reload button of the
 * empty view. No state is shared, and the private constructor keeps the class from being
 * instantiated.
 */
package com.belrolio.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.model.GeneralTypeData;
import com.belrolio.model.CategoryInProgOfferData;
import com.belrolio.model.CategoryOfferDataVert;
import com.belrolio.model.HomeData;

import java.util.ArrayList;

//############
//############ HomeUtil
//############
public class HomeUtil {

    //#############
    //############# private constructor/helpers
    //#############

    //#### NO CLASS INSTANTIATION
    private HomeUtil() {

    }

    /**
     * Returns the index of the first entry whose general-type data has this id, skipping entries
     * with no general-type data, or -1 when none match; e.g. [offer, general "a", general "b"]
     * with "b" gives 2.
     */
    public static int findGeneralDataIndex(String generalId, ArrayList<HomeData> homeDataList) {
        for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
            HomeData thisHomeData = homeDataList.get(homeIdx);
            GeneralTypeData thisGeneralData = thisHomeData.mGeneralTypeData;
            if (thisGeneralData != null) {
                // A null generalId argument never matches, because it is passed to equals rather
                // than called on.
                if (thisGeneralData.generalId.equals(generalId)) {
                    return homeIdx;
                }
            }
        }
        return -1;
    }

    /**
     * Delegates to findGeneralDataIndex so both methods agree on the first match; absent ids give
     * null.
     */
    public static GeneralTypeData findGeneralDataObject(String generalId, ArrayList<HomeData> homeDataList) {
        //#### Get this position
        int position = findGeneralDataIndex(generalId, homeDataList);
        if (position >= 0) {
            return homeDataList.get(position).mGeneralTypeData;
        } else {
            return null;
        }
    }

    /**
     * Pressed or focused states show a solid stroke-color shape; every other state shows the fill
     * color inside a 1-pixel stroke-color border.
     */
    public static StateListDrawable initSelectorStates(int fillColor, int strokeColor, Activity activityTest) {

        StateListDrawable selectorDrawable = new StateListDrawable();

        //#### Draw Pressed State (show stroke)
        GradientDrawable drawablePush = new GradientDrawable();
        drawablePush.setColor(strokeColor);
        // The stroke matches the fill here, so the pressed shape looks solid but keeps the same
        // 1-pixel outline size as the normal shape.
        drawablePush.setStroke(1, strokeColor);

        //#### Access PUSH
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePush);

        //#### Focused
        selectorDrawable.addState(new int[]{android.R.attr.state_focused}, drawablePush);

        //#### Draw Unselected State (fill color, create stroke)
        GradientDrawable drawableNormal = new GradientDrawable();
        // Added after the pressed and focused entries because StateListDrawable uses the first
        // matching state set, and the empty set matches every state; added earlier, it would hide
        // both of them.
        drawableNormal.setColor(fillColor);
        drawableNormal.setStroke(1, strokeColor);

        //#### NORMAL
        selectorDrawable.addState(new int[]{}, drawableNormal);

        return selectorDrawable;
    }

    //#############
    //############# Offer entries
    //#############

    public static boolean checkIsOffer(HomeData homeData) {
        // An entry counts as an offer only when it carries offer data.
        return homeData.mOfferData != null;
    }

    /**
     * Callers must check checkIsOffer first, since a null mOfferData throws NullPointerException
     * here.
     */
    public static ArrayList<String> getTagIdList(HomeData homeData) {
        return homeData.mOfferData.tagIdList;
    }

    /**
     * True when the tag id is one of the entry's tags.
     */
    public static boolean checkFoundTag(String tagId, ArrayList<String> tagIdList) {
        // A null tag list gives false instead of throwing; contains compares with equals.
        return tagIdList != null && tagIdList.contains(tagId);
    }

    /**
     * Counts entries that pass checkIsOffer; e.g. [offer, general, offer] gives 2, and an empty
     * list gives 0.
     */
    public static int findOfferDataCount(ArrayList<HomeData> homeDataList) {
        int count = 0;
        for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
            if (checkIsOffer(homeDataList.get(homeIdx))) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Position of the offer category row, or -1 when the list has none.
     */
    public static int findOfferCategoryIndex(ArrayList<HomeData> homeDataList) {
        for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
            if (homeDataList.get(homeIdx).mCategoryOfferData != null) {
                return homeIdx;
            }
        }
        return -1;
    }

    /**
     * Uses findOfferCategoryIndex, so it returns the first row with category offer data, or null.
     */
    public static CategoryOfferDataVert findCategoryOfferData(ArrayList<HomeData> homeDataList) {
        int position = findOfferCategoryIndex(homeDataList);
        return (position >= 0) ? homeDataList.get(position).mCategoryOfferData : null;
    }

    /**
     * The first entry with in-progress offer category data wins; null when no entry has any.
     */
    public static CategoryInProgOfferData findCategoryInProgOfferData(ArrayList<HomeData> homeDataList) {
        for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
            CategoryInProgOfferData data = homeDataList.get(homeIdx).mCategoryInProgOfferData;
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    /**
     * The view shown when there are no entries; its button (empty_view_try_again_btn) reloads.
     */
    public static void initEmptyView(View emptyView, AppCompatActivity activity, View.OnClickListener tryAgainListener) {
        // The button is looked up by its resource-name string inside emptyView; the given listener
        // replaces any earlier one.
        View tryAgainButton = ResourceUtil.getViewByString("empty_view_try_again_btn", emptyView, activity);
        tryAgainButton.setOnClickListener(tryAgainListener);
    }
}
//############
//############ END: HomeUtil
//############
