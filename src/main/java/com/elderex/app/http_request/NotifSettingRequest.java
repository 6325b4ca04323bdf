/*
 * Sends the user's email and push notification choices to the server, and returns the updated user
 * info and a push message through a callback. updateNotif clears any earlier error, stores the
 * callback, calls onStartService and starts a SafeAsyncTask that runs sendNotifSettings. The
 * request records respCode, error and response in fields; notifyResult and onException then read
 * those fields to decide which callback to fire. onFinally resets task so that a later update is
 * accepted.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class NotifSettingRequest {
    /**
     * Guards against overlapping updates: updateNotif does nothing while this is set.
     */
    private SafeAsyncTask<Boolean> task = null;
    private int respCode;

    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo response;

    public static class ResponseInfo {
        public UserInfo userInfo;
        public MyJson.MyJsonObject userJsonInfo;
        public String pushNotifSuccessMsg;
    }

    public interface IRequestResponse {
        public void onError(ErrorParseUtil.ErrorObject err);

        public void onSuccess(ResponseInfo response);

        public void onStartService();

        public void onFinally();
    }

    private IRequestResponse callback;

    //===============NOTIF SETTING HERE=================
    public void updateNotif(final boolean email_flag, final boolean push_flag, IRequestResponse cbkResponse, final Context context) {
        // An update requested while one is running is ignored, and the caller is not notified of
        // it.
        if (task != null)
            return;

        // getOrCreateError returns any error already stored, so clearing it here keeps a failure
        // in this run from being reported with the previous run's message.
        error = null;
        callback = cbkResponse;
        callback.onStartService();

        task = createAsyncTask(email_flag, push_flag, context);
        task.execute();
    }

    private boolean sendNotifSettings(boolean email_flag, boolean push_flag, Context context) {
        boolean bSuccess = false;
        // -1 stays as the code whenever no reply arrives, such as when encryption fails or the
        // request throws.
        respCode = -1;

        RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);

        // Both flags go to the server as the strings "true" or "false", for example email_flag
        // "false" and push_flag "true".
        popInfo.dataInput.put("email_flag", Boolean.toString(email_flag));
        popInfo.dataInput.put("push_flag", Boolean.toString(push_flag));

        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(popInfo, context);

        // A null encoded string means encryption failed; the request is skipped and the encryption
        // error message is reported.
        if (encryptObj.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/change_notif_settings", encryptObj.dataEncodedStr, context);
            respCode = reqObj.respCode;

            JSONObject myjobj = RequestUtil.extractJsonObject(reqObj.bufferStr);

            if (RequestUtil.isSuccess(respCode, myjobj)) {
                try {
                    // Parsing errors are caught and stored, so a reply that passed isSuccess can
                    // still end in onError.
                    response = parseSettingsResponse(myjobj);
                    bSuccess = true;
                } catch (Exception e) {
                    error = ErrorParseUtil.initErrorObject(respCode, "Notif setting failed.", e);
                }
            } else {
                error = ErrorParseUtil.parseErrorData(respCode, myjobj, "Notif setting failed.");
            }
        } else {
            error = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }

        return bSuccess;
    }

    private ErrorParseUtil.ErrorObject getOrCreateError(Exception e) {
        // Builds a generic error only when none was stored, which is mainly when call threw before
        // any branch ran.
        if (error == null)
            error = ErrorParseUtil.initErrorObject(respCode, "Notif setting failed.", e);

        return error;
    }

    private SafeAsyncTask<Boolean> createAsyncTask(final boolean email_flag, final boolean push_flag, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return sendNotifSettings(email_flag, push_flag, context);
            }

            public void onSuccess(Boolean task_success) {
                notifyResult(task_success);
            }

            protected void onException(Exception e) throws RuntimeException {
                callback.onError(getOrCreateError(e));
            }

            protected void onFinally() throws RuntimeException {
                // Reset before notifying, so the caller may start another update from its
                // onFinally.
                task = null;
                callback.onFinally();
            }
        };
    }

    /**
     * A false result means sendNotifSettings stored an error on its failing path, and that error
     * is reported. A true result passes on the response parsed in the same run.
     */
    private void notifyResult(boolean task_success) {
        if (!task_success) {
            callback.onError(getOrCreateError(null));
        } else {
            callback.onSuccess(response);
        }
    }

    /**
     * The user info (parsed and as JSON) and the push message are read from the reply.
     */
    private static ResponseInfo parseSettingsResponse(JSONObject jobj) {
        ResponseInfo response = new ResponseInfo();

        UserInfo mUser = UserInfo.extractUserInfo("user_info", jobj);

        response.userInfo = mUser;
        response.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jobj);
        response.pushNotifSuccessMsg = ParseJsonUtil.extractString("push_notif_success_msg", jobj);

        return response;
    }
}
