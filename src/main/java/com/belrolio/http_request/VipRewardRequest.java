/*
 * Sends the chosen VIP reward entry to /set_vip_reward and reads back a success message and the
 * PayPal e-mail from the reply, through the same sendRequest path as the other requests here.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Saves the VIP reward the user chose; a PayPal choice also sends the PayPal e-mail.
 */
public class VipRewardRequest extends LibRequest<VipRewardRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "VIP reward failed.";

    public VipRewardRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public String successMsg;
        public String paypalEmail;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.successMsg = ParseJsonUtil.extractString("success_msg", jsonObject);
        info.paypalEmail = ParseJsonUtil.extractString("paypal_email", jsonObject);
        return info;
    }

    public void setVipReward(String entryId, String paypalEmail, Context context, IRequestResponse callback) {
        sendRequest("/set_vip_reward", populateInfo -> {
            // paypal_email is added on every call, whatever entry is chosen; what a null value
            // becomes is up to addReqParam.
            populateInfo.addReqParam("entry_id", entryId);
            populateInfo.addReqParam("paypal_email", paypalEmail);
        }, VipRewardRequest::parseResponse, callback, context);
    }
}
