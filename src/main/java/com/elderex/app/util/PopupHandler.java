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
}
