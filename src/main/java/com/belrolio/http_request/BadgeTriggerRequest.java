/*
 * Asks the "/trigger_badge" server method to grant a badge, sending its id through
 * LibRequest.sendRequest. The success JSON becomes a ResponseInfo holding the updated user object
 * and any new reward notices. Callers go through the static triggerBadge, which builds a new
 * request object for every call.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Asks the server to grant a badge the app has seen earned (e.g. push notifications enabled).
 */
public class BadgeTriggerRequest extends LibRequest<BadgeTriggerRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Badge failed.";

    public BadgeTriggerRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;
        public ArrayList<NewRewardNotice> newRewardList;
    }

    /**
     * Passed to sendRequest as the parser. It reads the "user_info" object and the
     * "new_rewards_notice_list" list from the root of the reply.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
        info.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jsonObject);
        return info;
    }

    /**
     * badgeId goes into "badge_id" exactly as given; unlike some other requests here, it is not
     * passed through RequestUtil.encodeString.
     */
    public static void triggerBadge(String badgeId, Context context, IRequestResponse callback) {
        new BadgeTriggerRequest().sendRequest("/trigger_badge", populateInfo -> populateInfo.addReqParam("badge_id", badgeId),
                BadgeTriggerRequest::parseResponse, callback, context);
    }
}
