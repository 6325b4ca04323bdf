package com.elderex.app.util;

import com.belrolio.util.HomeUtil;

import android.content.Context;

import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.model.GeneralTypeData;
import com.belrolio.model.HomeData;
import com.belrolio.localcache.preference.LibSharedPrefTimeStamp1;
import com.belrolio.model.KarmaPlayData;

import java.util.ArrayList;

//############
//############ HomeFtueUtil
//############
public class HomeFtueUtil {

    //#############
    //############# FtueArrowType
    //#############
    public enum FtueArrowType {
        DAILY_CHECKIN,
        FAB_BONUS_BUTTON
    }

    //#############
    //############# local_vars
    //#############
    private static FtueArrowType homePrimaryFtue;

    //######## NO CLASS INSTANTIATION
    private HomeFtueUtil() {
    }

    //#############
    //############# getters/setters
    //#############
    public static FtueArrowType getHomePrimaryFtueType() {
        return homePrimaryFtue;
    }

    //#############
    //############# Main entry point
    //#############
    public static void checkSetHomePrimaryFtue(ArrayList<HomeData> homeDataList, Context context) {
        // Reset on each call so the result reflects only the current list and preferences.
        homePrimaryFtue = null;

        //#### Check General Types
        GeneralTypeData dailyCheckinData = HomeUtil.findGeneralDataObject("entry_type_dailycheckin", homeDataList);
        // The daily check-in arrow has priority; the bonus arrow is considered only when this one
        // is not chosen.
        if (dailyCheckinData != null && dailyCheckinData.entryState.equals("is_ready")) {
            homePrimaryFtue = FtueArrowType.DAILY_CHECKIN;
        }

        //#### Check the BONUSES FAB BUTTON
        if (homePrimaryFtue == null) {
            boolean hasBonuses = SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.HAS_AVAILABLE_BONUSES, context);
            // The bonus arrow needs both flags: bonuses are available and the stored time of the
            // last home FAB click is outdated.
            boolean fabTstampIsOutdated = LibSharedPrefTimeStamp1.timeStampIsOutdated1(LibSharedPrefTimeStamp1.TimeStampKey1.CLICKED_HOME_FAB_TS, context);
            if (hasBonuses && fabTstampIsOutdated) {
                homePrimaryFtue = FtueArrowType.FAB_BONUS_BUTTON;
            }
        }
    }

    //######## See if the first ready KarmaPlay object in sequence can show FTUE
    //######## -> If any are IN-PROGRESS or READY-TO-COLLECT, show no FTUE
    public static void checkSetKarmaPlayFtue(ArrayList<HomeData> homeDataList) {
        boolean showPlayFTUE = true;
        for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
            HomeData thisHomeData = homeDataList.get(homeIdx);
            // Assumes every entry carries KarmaPlay data; the caller passes only its on-device
            // KarmaPlay list.
            KarmaPlayData.KarmaPlayState thisState = thisHomeData.mKarmaPlayData.mState;

            //#### If either in-progress or collect are true, there already is an active KarmaPlay, so don't show ANY FTUE
            if (thisState == KarmaPlayData.KarmaPlayState.INPROGRESS
                    || thisState == KarmaPlayData.KarmaPlayState.READY_TO_COLLECT) {
                showPlayFTUE = false;
            }
            // One active play is enough to suppress the FTUE, so scanning stops here.
            if (!showPlayFTUE) {
                break;
            }
        }

        if (showPlayFTUE) {
            //######## Loop over again, set the FTUE on the first one that is ready to begin
            for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
                KarmaPlayData karmaPlayData = homeDataList.get(homeIdx).mKarmaPlayData;
                if (karmaPlayData.mState == KarmaPlayData.KarmaPlayState.READY_TO_BEGIN) {
                    // Only the first READY_TO_BEGIN entry in list order is flagged.
                    karmaPlayData.showKpFtue = true;
                    break;
                }
            }
        }
    }
}
//############
//############ END : HomeFtueUtil
//############
