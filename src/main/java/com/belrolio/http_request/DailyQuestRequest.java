/*
 * Sends the daily quest check-in to "/daily_quest_checkin" through sendRequest. The reply is
 * parsed into the updated user object, the quest entry in its new state, any new reward notices,
 * and the message and points text for the result dialog. Both initStartCheckin overloads end in
 * the same request; the short one sends no action data.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.DailyQuestData;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Unlocks the daily quest: the server credits its points and returns the entry in its new state.
 */
public class DailyQuestRequest extends LibRequest<DailyQuestRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Daily quest failed.";

    public DailyQuestRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;
        public DailyQuestData dailyQuestData;
        public ArrayList<NewRewardNotice> newRewardList;
        public String dialogQuestMsg;
        public String dialogQuestPtsStr;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
        // The raw value is cast to a JSON object. A missing key passes null to parseSingleData,
        // and a value of another type throws ClassCastException inside the parser.
        info.dailyQuestData = DailyQuestData.parseSingleData((JSONObject) jsonObject.get("daily_quest_data"));
        info.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jsonObject);
        info.dialogQuestMsg = ParseJsonUtil.extractString("dialog_quest_msg", jsonObject);
        info.dialogQuestPtsStr = ParseJsonUtil.extractString("dialog_quest_pts_str", jsonObject);
        return info;
    }

    /**
     * Forwards a null actionRawData. Note that the argument order differs from the full overload:
     * here the callback comes before the context.
     */
    public void initStartCheckin(IRequestResponse callback, Context context) {
        initStartCheckin(null, context, callback);
    }

    /**
     * actionRawData is sent as "action_raw_data" exactly as given, without
     * RequestUtil.encodeString.
     */
    public void initStartCheckin(String actionRawData, Context context, IRequestResponse callback) {
        sendRequest("/daily_quest_checkin", populateInfo -> populateInfo.addReqParam("action_raw_data", actionRawData),
                DailyQuestRequest::parseResponse, callback, context);
    }
}
