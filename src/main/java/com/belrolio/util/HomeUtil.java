package com.belrolio.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elderex.app.model.GeneralTypeData;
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

    public static int findGeneralDataIndex(String generalId, ArrayList<HomeData> homeDataList) {
        for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
            HomeData thisHomeData = homeDataList.get(homeIdx);
            GeneralTypeData thisGeneralData = thisHomeData.mGeneralTypeData;
            if (thisGeneralData != null) {
                // Entries without general data are skipped; returns the first match, or -1 when
                // none matches.
                if (thisGeneralData.generalId.equals(generalId)) {
                    return homeIdx;
                }
            }
        }
        return -1;
    }

    public static GeneralTypeData findGeneralDataObject(String generalId, ArrayList<HomeData> homeDataList) {
        //#### Get this position
        int position = findGeneralDataIndex(generalId, homeDataList);
        if (position >= 0) {
            // Returns null when no entry has this id, so callers must check.
            return homeDataList.get(position).mGeneralTypeData;
        } else {
            return null;
        }
    }

    public static StateListDrawable initSelectorStates(int fillColor, int strokeColor, Activity activityTest) {

        StateListDrawable selectorDrawable = new StateListDrawable();

        //#### Draw Pressed State (show stroke)
        GradientDrawable drawablePush = new GradientDrawable();
        // The pressed and focused state is filled with the stroke color itself, which makes it
        // look solid.
        drawablePush.setColor(strokeColor);
        drawablePush.setStroke(1, strokeColor);

        //#### Access PUSH
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePush);

        //#### Focused
        selectorDrawable.addState(new int[]{android.R.attr.state_focused}, drawablePush);

        //#### Draw Unselected State (fill color, create stroke)
        GradientDrawable drawableNormal = new GradientDrawable();
        drawableNormal.setColor(fillColor);
        drawableNormal.setStroke(1, strokeColor);

        //#### NORMAL
        selectorDrawable.addState(new int[]{}, drawableNormal);

        return selectorDrawable;
    }
}
//############
//############ END: HomeUtil
//############
