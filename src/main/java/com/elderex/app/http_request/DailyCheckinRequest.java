/*
 * Sends an encrypted GET to the daily_bonus_checkin endpoint and turns a successful reply into
 * user info, a dialog title and message, and a list of scratcher animals with quantities.
 * initStartCheckin stores the callback, calls onStartService and runs requestDailyCheckin inside a
 * SafeAsyncTask. That method leaves responseCode, lastError and responseInfo on this instance,
 * which the task's onSuccess or onException reads to call callback.onSuccess or callback.onError.
 * onFinally clears asyncTask, allowing a new check-in, then calls callback.onFinally.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class DailyCheckinRequest {

    private SafeAsyncTask<Boolean> asyncTask = null;

    private IRequestResponse callback;

    // Response and error info
    private int responseCode;
    private ErrorParseUtil.ErrorObject lastError;
    private ResponseInfo responseInfo;

    /**
     * As driven by the task below, onStartService fires from initStartCheckin, then onSuccess or
     * onError, then onFinally.
     */
    public interface IRequestResponse {
        public void onStartService();
        public void onError(ErrorParseUtil.ErrorObject errorObject);
        public void onSuccess(ResponseInfo responseInfo);
        public void onFinally();
    }

    public static class ResponseInfo {
        public UserInfo userInfo;
        public String dialogTitle;
        public String dialogMsg;
        public ArrayList<ScratcherAnimalAndQty> animalAndQtyList;

        public ResponseInfo() {

        }
    }

    /**
     * Returns true only when the request was sent, the response counts as a success and parsing
     * did not throw; each false path sets lastError first.
     */
    private boolean requestDailyCheckin(Context appContext) {

        // Stays -1 when encryption fails and no request is sent, so that error carries -1 as its
        // code.
        this.responseCode = -1;  // reset

        RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(appContext);

        // The request carries only the default parameters from initDefaultParams.
        CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, appContext);

        // A null encoded string means encryption failed; encryptObject.errorMsg then becomes the
        // error message.
        if (encryptObject.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/daily_bonus_checkin", encryptObject.dataEncodedStr, appContext);
            this.responseCode = reqObject.respCode;

            // Parse response data
            JSONObject respJsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Success is judged from both the status code and the parsed body; otherwise
            // parseErrorData builds the error from the body.
            boolean isSuccess = RequestUtil.isSuccess(this.responseCode, respJsonObject);

            if (isSuccess) {
                try {
                    ResponseInfo responseInfo = parseDailyCheckinResponse(respJsonObject);
                    this.responseInfo = responseInfo;
                    return true;
                } catch (Exception e) {
                    // A parse failure keeps the server's status code but wraps the exception under
                    // "Daily Checkin failed.".
                    this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Daily Checkin failed.", e);
                    return false;
                }
            } else {
                this.lastError = ErrorParseUtil.parseErrorData(this.responseCode, respJsonObject, "Daily Checkin failed.");
                return false;
            }
        } else {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, encryptObject.errorMsg, null);
            return false;
        }

    }

    /**
     * Keeps an error already recorded by requestDailyCheckin and only builds a generic one from
     * responseCode and ex when lastError is null.
     */
    private ErrorParseUtil.ErrorObject buildCheckinError(Exception ex) {
        if (this.lastError == null) {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Daily Checkin failed.", ex);
        }
        return this.lastError;
    }

    private SafeAsyncTask<Boolean> newCheckinTask(final Context appContext) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return requestDailyCheckin(appContext);
            }
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildCheckinError(null));
                }
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildCheckinError(e));
            }
            @Override
            protected void onFinally() throws RuntimeException {
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    /**
     * Anything thrown while reading these fields is caught in requestDailyCheckin and reported as
     * a check-in failure.
     */
    private static ResponseInfo parseDailyCheckinResponse(JSONObject respJsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();

        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", respJsonObject);
        responseInfo.dialogTitle = ParseJsonUtil.extractString("dialog_title", respJsonObject);
        responseInfo.dialogMsg = ParseJsonUtil.extractString("dialog_msg", respJsonObject);

        responseInfo.animalAndQtyList = ScratcherAnimalAndQty.parseList("animal_and_qty_list", respJsonObject);

        return responseInfo;
    }

    public void initStartCheckin(IRequestResponse callback, Context appContext) {
        // A call while a task is running is ignored: this callback is neither stored nor notified.
        if (this.asyncTask != null) return; // if asyncTask is running, don't start a new one.

        this.callback = callback;
        callback.onStartService();

        this.asyncTask = newCheckinTask(appContext);
        this.asyncTask.execute();
    }

}
