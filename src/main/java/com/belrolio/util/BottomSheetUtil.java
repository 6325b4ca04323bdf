/*
 * Decides whether the in-progress offer bottom sheet opens expanded; the goal list is never read,
 * so every call yields collapsed.
 */
package com.belrolio.util;

import com.belrolio.model.SingleGoalData;

import java.util.ArrayList;

public class BottomSheetUtil {
    private static final String TAG = RequestUtil.class.getSimpleName();

    private BottomSheetUtil() {}

    // The bottom sheet never opens fully expanded.
    public static boolean checkShouldBottomSheetExpand(ArrayList<SingleGoalData> goalList) {

        return false;
    }
}
