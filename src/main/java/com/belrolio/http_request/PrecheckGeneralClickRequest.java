/*
 * Runs a server check before a general entry opens. It sends the entry's id and its JSON data
 * string to precheck_general_click, then returns the web link URL from the answer.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Checks with the server before a general entry (survey or offer wall) opens; the answer may
 * hold the web link to open.
 */
public class PrecheckGeneralClickRequest extends LibRequest<PrecheckGeneralClickRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Precheck general click failed.";

    public PrecheckGeneralClickRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public String webLinkUrl;
    }

    /**
     * webLinkUrl comes only from the web_link_url key of a successful answer.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.webLinkUrl = ParseJsonUtil.extractString("web_link_url", jsonObject);
        return info;
    }

    /**
     * Each call builds its own request object, so calls never block each other through the
     * one-at-a-time guard.
     */
    public static void startPrecheckGeneralClick(String generalId, String generalJsonDataStr, Context context, IRequestResponse callback) {
        new PrecheckGeneralClickRequest().start(generalId, generalJsonDataStr, context, callback);
    }

    private void start(String generalId, String generalJsonDataStr, Context context, IRequestResponse callback) {
        sendRequest("/precheck_general_click", populateInfo -> {
            populateInfo.addReqParam("general_id", generalId);
            // The entry's JSON data goes out as the string it was given, without being parsed
            // here.
            populateInfo.addReqParam("general_json_data_str", generalJsonDataStr);
        }, PrecheckGeneralClickRequest::parseResponse, callback, context);
    }
}
