/*
 * Runs a server check before an in-progress offer opens. It sends the offer's click JSON data to
 * precheck_inprogress_click, then returns the tracking link and package name from the answer.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.OfferInProgressData;
import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Checks with the server before an in-progress offer opens; the answer holds its tracking link
 * and package name.
 */
public class PrecheckInProgressClickRequest extends LibRequest<PrecheckInProgressClickRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Precheck in-progress click failed.";

    public PrecheckInProgressClickRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public String trackingLink;
        public String packageName;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.trackingLink = ParseJsonUtil.extractString("tracking_link", jsonObject);
        info.packageName = ParseJsonUtil.extractString("package_name", jsonObject);
        return info;
    }

    /**
     * Only data.clickJsonDataStr is sent. data must be non-null, because the params lambda reads
     * it when it runs off the main thread. A call on an instance whose request is still running is
     * ignored.
     */
    public void startPrecheckInProgress(OfferInProgressData data, Context context, IRequestResponse callback) {
        sendRequest("/precheck_inprogress_click", populateInfo -> populateInfo.addReqParam("click_json_data_str", data.clickJsonDataStr),
                PrecheckInProgressClickRequest::parseResponse, callback, context);
    }
}
