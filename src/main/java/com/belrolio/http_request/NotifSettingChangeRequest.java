/*
 * Sends the user's e-mail and push flags to the change_notif_settings path through the shared lib
 * request flow. It hands back the user object and the push success message from the answer.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.MyJson;
import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Saves the e-mail and push notification settings.
 */
public class NotifSettingChangeRequest extends LibRequest<NotifSettingChangeRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Notification setting failed.";

    public NotifSettingChangeRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;
        public String pushNotifSuccessMsg;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
        info.pushNotifSuccessMsg = ParseJsonUtil.extractString("push_notif_success_msg", jsonObject);
        return info;
    }

    /**
     * A new request object is made for each call, so the one-at-a-time guard of LibRequest never
     * drops a second call. Each flag is sent as the text "true" or "false".
     */
    public static void updateNotif(boolean emailFlag, boolean pushFlag, Context context, IRequestResponse callback) {
        new NotifSettingChangeRequest().sendRequest("/change_notif_settings", populateInfo -> {
            populateInfo.addReqParam("email_flag", Boolean.toString(emailFlag));
            populateInfo.addReqParam("push_flag", Boolean.toString(pushFlag));
        }, NotifSettingChangeRequest::parseResponse, callback, context);
    }
}
