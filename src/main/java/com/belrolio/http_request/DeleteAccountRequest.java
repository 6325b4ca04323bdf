/*
 * Calls the "/delete_account" server method through sendRequest. On success, it reads back only
 * the message to show the user.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Deletes the user's account on the server.
 */
public class DeleteAccountRequest extends LibRequest<DeleteAccountRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Delete account failed.";

    public DeleteAccountRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public String successMsg;
    }

    /**
     * Passed to sendRequest as the parser; only "success_msg" is taken from the reply.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.successMsg = ParseJsonUtil.extractString("success_msg", jsonObject);
        return info;
    }

    public void sendDelete(IRequestResponse callback, Context context) {
        // The empty populate lambda adds no request parameters of its own.
        sendRequest("/delete_account", populateInfo -> { }, DeleteAccountRequest::parseResponse, callback, context);
    }
}
