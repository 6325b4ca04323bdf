/*
 * Sends a new password to the set_password path through the shared lib request flow and returns
 * the server's success message.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Sets a new password for the signed-in account; only the new password is sent.
 */
public class PasswordChangeRequest extends LibRequest<PasswordChangeRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Password change failed.";

    public PasswordChangeRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public String successMsg;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.successMsg = ParseJsonUtil.extractString("success_msg", jsonObject);
        return info;
    }

    /**
     * Only new_pwd is added to the default params that LibRequest builds. A call on an instance
     * whose request is still running is ignored.
     */
    public void setPassword(String newPassword, IRequestResponse callback, Context context) {
        sendRequest("/set_password", populateInfo -> populateInfo.addReqParam("new_pwd", newPassword),
                PasswordChangeRequest::parseResponse, callback, context);
    }
}
