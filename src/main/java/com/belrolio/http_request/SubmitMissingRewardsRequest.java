/*
 * Sends a missing-reward claim to /submit_missing_rewards. sendMissingRewardsNotice adds the
 * offer's click JSON, the goal id and the notes as parameters, and gives sendRequest its own
 * sender so the screenshot files go along; the reply is read into an empty ResponseInfo.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.OfferInProgressData;
import com.belrolio.util.RequestUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Reports a reward that did not arrive for a goal of an in-progress offer, with the user's notes
 * and screenshots (sent as a multipart POST).
 */
public class SubmitMissingRewardsRequest extends LibRequest<SubmitMissingRewardsRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Submit missing rewards failed.";

    public SubmitMissingRewardsRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {

    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();

        return info;
    }

    public void sendMissingRewardsNotice(OfferInProgressData offerData, String goalId, ArrayList<RequestUtil.MyFileInfo> files, String notes,
                                         Context context, IRequestResponse callback) {
        // The extra sender argument passes files, captured here, to
        // RequestUtil.requestLibPOSTFiles with the url, encryptInfo and appContext it receives.
        sendRequest("/submit_missing_rewards", populateInfo -> {
            // offerData must not be null; only its clickJsonDataStr is sent.
            populateInfo.addReqParam("click_json_data_str", offerData.clickJsonDataStr);
            populateInfo.addReqParam("goal_id", goalId);
            populateInfo.addReqParam("notes", notes);
        }, SubmitMissingRewardsRequest::parseResponse,
                (url, encryptInfo, appContext) -> RequestUtil.requestLibPOSTFiles(url, encryptInfo, files, appContext), callback, context);
    }
}
