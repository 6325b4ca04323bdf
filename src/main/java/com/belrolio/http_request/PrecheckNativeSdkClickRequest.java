/*
 * Asks the server whether a native survey entry may open: startPrecheckNative hands the path, a
 * lambda adding native_req_data, the parser and the callback to sendRequest from LibRequest.
 */
package com.belrolio.http_request;

import android.content.Context;

import org.json.simple.JSONObject;

/**
 * Checks with the server before a native survey SDK entry opens.
 */
public class PrecheckNativeSdkClickRequest extends LibRequest<PrecheckNativeSdkClickRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Precheck native click failed.";

    public PrecheckNativeSdkClickRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {

    }

    /**
     * Reads no field of the reply, so the ResponseInfo passed on to the callback carries no data.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();

        return info;
    }

    public void startPrecheckNative(String nativeReqData, Context context, IRequestResponse callback) {
        sendRequest("/precheck_native_sdk", populateInfo -> populateInfo.addReqParam("native_req_data", nativeReqData),
                PrecheckNativeSdkClickRequest::parseResponse, callback, context);
    }
}
