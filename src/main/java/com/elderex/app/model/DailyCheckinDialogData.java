/*
 * Assembles the daily check-in dialog from one JSON object: the default and current day scratcher
 * messages, two point texts, the list of days and a first-use message. The work is delegated to
 * DailyScratcherMsgData and DailySingleDayData.
 */
package com.elderex.app.model;

import com.belrolio.model.DailyScratcherMsgData;
import com.belrolio.model.DailySingleDayData;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class DailyCheckinDialogData {

    public DailyCheckinDialogData(DailyScratcherMsgData defaultDayScratcherMsgData, DailyScratcherMsgData curDayScratcherMsgData, String checkinPointsEarnedDesc, String pointsEarnedProgressMsg, ArrayList<DailySingleDayData> mDayDataList, String dailyCheckinFtueMsg) {
        this.defaultDayScratcherMsgData = defaultDayScratcherMsgData;
        this.curDayScratcherMsgData = curDayScratcherMsgData;
        this.checkinPointsEarnedDesc = checkinPointsEarnedDesc;
        this.pointsEarnedProgressMsg = pointsEarnedProgressMsg;
        this.mDayDataList = mDayDataList;
        this.dailyCheckinFtueMsg = dailyCheckinFtueMsg;
    }
    /**
     * Any exception gives null. For example, a missing key leaves myJson null, the first nested
     * parse then throws on it, and the whole dialog is null. Missing nested keys are softer: the
     * scratcher messages come back null and the day list empty.
     */
    public static DailyCheckinDialogData parseSingleData(String key, JSONObject jsonObject) {
        DailyCheckinDialogData dataObj = null;
        try {
            // A value that is not an object fails this cast and also yields null.
            JSONObject myJson = (JSONObject) jsonObject.get(key);

            DailyScratcherMsgData defaultDayScratcherMsgData = DailyScratcherMsgData.parseSingleData("default_day_scratcher_msg_data", myJson);
            DailyScratcherMsgData curDayScratcherMsgData = DailyScratcherMsgData.parseSingleData("cur_day_scratcher_msg_data", myJson);
            String checkinPointsEarnedDesc = ParseJsonUtil.extractString("checkin_points_earned_desc", myJson);
            String pointsEarnedProgressMsg = ParseJsonUtil.extractString("points_earned_progress_msg", myJson);
            // The days are read from daily_scratcher_data_list, and a bad entry only shortens this
            // list.
            ArrayList<DailySingleDayData> mDayDataList = DailySingleDayData.parseList("daily_scratcher_data_list", myJson);
            String dailyCheckinFtueMsg = ParseJsonUtil.extractString("daily_checkin_ftue_msg", myJson);

            dataObj = new DailyCheckinDialogData(defaultDayScratcherMsgData, curDayScratcherMsgData, checkinPointsEarnedDesc, pointsEarnedProgressMsg, mDayDataList, dailyCheckinFtueMsg);
        }
        catch (Exception ex) { }
        return dataObj;
    }



    public final DailyScratcherMsgData defaultDayScratcherMsgData;
    public final DailyScratcherMsgData curDayScratcherMsgData;
    public final String checkinPointsEarnedDesc;
    public final String pointsEarnedProgressMsg;
    /**
     * Holds the list built by parseList, or the list handed to the constructor, not a copy.
     */
    public final ArrayList<DailySingleDayData> mDayDataList;
    public final String dailyCheckinFtueMsg;

}
