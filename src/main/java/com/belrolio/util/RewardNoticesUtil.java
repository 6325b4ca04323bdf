package com.belrolio.util;

import android.app.Activity;

import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.utils_dialog.RewardNoticeDialogUtil;
import com.belrolio.model.NewRewardNotice;

import java.util.ArrayList;

//############
//############ RewardNoticesUtil
//############
public class RewardNoticesUtil {

    //#############
    //############# local vars
    //#############
    private static ArrayList<NewRewardNotice> pendingNotices = new ArrayList<>();
    /**
     * True from the first notice shown until the last one in the queue is dismissed.
     */
    private static boolean noticeShowing;

    //#############
    //############# private constructor/helpers
    //#############

    //#### NO CLASS INSTANTIATION
    private RewardNoticesUtil() {

    }

    //######## Hook called after a notice is shown (currently does nothing)
    private static void markNoticeShown(NewRewardNotice noticeData) {
    }

    //######## Creates dismiss for showBadgeNotice/showRewardNotice
    private static RewardNoticeDialogUtil.ShowRewardClick createDismissListener(final IRewardNotices rewardNotices, final Activity activity) {
        return new RewardNoticeDialogUtil.ShowRewardClick() {
            @Override
            public void onDismissNewReward() {
                //######## Show the next pending notice, if any
                if (pendingNotices.size() > 0) {
                    // Each dismissal shows the next queued notice in FIFO order, so only one
                    // dialog is open at a time.
                    NewRewardNotice noticeData = pendingNotices.get(0);
                    pendingNotices.remove(0);
                    showNotice(noticeData, createDismissListener(rewardNotices, activity), activity);
                } else {
                    //#### No more notices: clear the flag, reset the profile fetch timestamp, notify the caller
                    noticeShowing = false;
                    // Clearing the profile fetch timestamp once the queue is empty lets the
                    // profile fetch again.
                    TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.PROFILE);

                    if (rewardNotices != null) {
                        rewardNotices.onLastRewaerd();
                    }
                }
            }
        };
    }

    //######## Show the notice, of the appropriate type
    private static void showNotice(NewRewardNotice noticeData, RewardNoticeDialogUtil.ShowRewardClick showRewardClick, Activity activity) {
        //######## Handle display type
        if (noticeData.rewardTypeEnum == NewRewardNotice.RewardNoticeType.NOTICE_BADGE) {
            RewardNoticeDialogUtil.showBadgeNotice(noticeData, showRewardClick, activity);
            markNoticeShown(noticeData);
        } else if (noticeData.rewardTypeEnum == NewRewardNotice.RewardNoticeType.NOTICE_DEFAULT) {
            // Notice types other than these two are not shown; handleShowNotice drops them before
            // the queue starts.
            RewardNoticeDialogUtil.showRewardNotice(noticeData.defaultTitle, null, noticeData.defaultPtsStr, noticeData.defaultAnimalAndQtyList, showRewardClick, activity);
            markNoticeShown(noticeData);
        }
    }

    //#############
    //############# getters/setters
    //#############
    public static boolean getIsShowingIncreaseNotice() {
        return noticeShowing;
    }

    //#############
    //############# Main Entry Point
    //#############
    public static boolean handleShowNotice(ArrayList<NewRewardNotice> showNoticesList, Activity activity, IRewardNotices rewardNotices) {
        //######## Set the pendingList and the flag for whether we successfully did anything
        pendingNotices = showNoticesList;
        //######## Drop notices that are neither badge nor default: no dialog, so no dismiss would move the queue on
        for (int i = showNoticesList.size() - 1; i >= 0; i--) {
            if (showNoticesList.get(i).rewardTypeEnum == null) {
                showNoticesList.remove(i);
            }
        }

        if (showNoticesList.size() > 0) {
            NewRewardNotice noticeData = pendingNotices.get(0);
            pendingNotices.remove(0);
            showNotice(noticeData, createDismissListener(rewardNotices, activity), activity);
            noticeShowing = true;
        } else {
            noticeShowing = false;
        }
        return noticeShowing;
    }

    public interface IRewardNotices {
        void onLastRewaerd();
    }
}
//############
//############ END: RewardNoticesUtil
//############
