/*
 * Immutable model for the daily check-in dialog, built from one nested JSON object.
 * parseSingleData takes that object from the parent under the given key. It hands the message
 * blocks to DailyScratcherMsgData, the day list to DailySingleDayData and the plain strings to
 * ParseJsonUtil, then passes everything to the constructor. Any exception along the way is caught,
 * and the method returns null instead of a partly filled object.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class DailyCheckinDialogData {
    /**
     * final only fixes the reference. The constructor stores the list it is given, so later
     * changes made through any other holder of that list show up here.
     */
    public final ArrayList<DailySingleDayData> mDayDataList;

    public final DailyScratcherMsgData defaultDayScratcherMsgData;
    public final DailyScratcherMsgData curDayScratcherMsgData;

    public final String checkinPointsEarnedDesc;
    public final String pointsEarnedProgressMsg;

    public final String dailyCheckinFtueMsg;


    /**
     * Stores each argument as given, with no checks.
     */
    public DailyCheckinDialogData(DailyScratcherMsgData defaultDayScratcherMsgData,
                                  DailyScratcherMsgData curDayScratcherMsgData,
                                  String checkinPointsEarnedDesc,
                                  String pointsEarnedProgressMsg,
                                  ArrayList<DailySingleDayData> mDayDataList,
                                  String dailyCheckinFtueMsg
    ) {
        this.defaultDayScratcherMsgData = defaultDayScratcherMsgData;
        this.curDayScratcherMsgData = curDayScratcherMsgData;
        this.checkinPointsEarnedDesc = checkinPointsEarnedDesc;
        this.pointsEarnedProgressMsg = pointsEarnedProgressMsg;
        this.mDayDataList = mDayDataList;
        this.dailyCheckinFtueMsg = dailyCheckinFtueMsg;
    }

    /**
     * A value under jsonKeyStr that is not a JSON object makes the cast throw, and a null
     * parentObj throws at get. Both are caught and give a null result, so callers must check for
     * null.
     */
    public static DailyCheckinDialogData parseSingleData(String jsonKeyStr, JSONObject parentObj) {
        DailyCheckinDialogData resultData = null;
        try {
            JSONObject simpleJsonObject = (JSONObject) parentObj.get(jsonKeyStr);

            //# default_day_scratcher_msg_data
            DailyScratcherMsgData defaultDayScratcherMsgData =
                    DailyScratcherMsgData.parseSingleData("default_day_scratcher_msg_data", simpleJsonObject);

            //# cur_day_scratcher_msg_data
            DailyScratcherMsgData curDayScratcherMsgData =
                    DailyScratcherMsgData.parseSingleData("cur_day_scratcher_msg_data", simpleJsonObject);

            //# checkin_points_earned_desc
            String checkinPointsEarnedDesc =
                    ParseJsonUtil.extractString("checkin_points_earned_desc", simpleJsonObject);

            //# points_earned_progress_msg
            String pointsEarnedProgressMsg =
                    ParseJsonUtil.extractString("points_earned_progress_msg", simpleJsonObject);

            //___--- begin SingleDayDataList ---___
            //#daily_scratcher_data_list
            ArrayList<DailySingleDayData> dailyScratcherDataList =
                    DailySingleDayData.parseList("daily_scratcher_data_list", simpleJsonObject);
            //___--- end SingleDayDataList ---___

            //# daily_checkin_ftue_msg
            String dailyCheckinFtueMsg =
                    ParseJsonUtil.extractString("daily_checkin_ftue_msg", simpleJsonObject);

            // The constructor's order differs from the parse order above: the day list comes
            // fifth, after the two message strings, and the FTUE message comes last.
            resultData = new DailyCheckinDialogData(defaultDayScratcherMsgData,
                    curDayScratcherMsgData,
                    checkinPointsEarnedDesc,
                    pointsEarnedProgressMsg,
                    dailyScratcherDataList,
                    dailyCheckinFtueMsg

            );


        } catch (Exception e) {
        }

        return resultData;
    }
}
