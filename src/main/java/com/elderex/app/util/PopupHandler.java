package com.elderex.app.util;

import com.belrolio.util.RewardNoticesUtil;

public class PopupHandler {
    private PopupHandler() {
    }

    /**
     * Reports only whether the reward-increase notice is showing.
     */
    public static boolean isDialogShowing() {
        return  RewardNoticesUtil.getIsShowingIncreaseNotice();
    }

    /**
     * A popup may open only while no other is showing.
     */
    public static boolean canShow() {
        return !isDialogShowing();
    }
}
