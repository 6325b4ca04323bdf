/*
 * Sends a referral code to the set_referral endpoint as an encrypted GET and, on success, returns
 * the updated user info. setReferrer stores the callback, calls onStartService and runs
 * requestSetReferrer inside a SafeAsyncTask. That method leaves responseCode, lastError and
 * responseInfo on this instance; the task's onSuccess passes the result to notifyReferrerResult,
 * and onException reports the exception through buildReferrerError. onFinally clears asyncTask,
 * which getIsInProgress reads, then calls callback.onFinally.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class EnterReferrerRequest {

    private SafeAsyncTask<Boolean> asyncTask = null;

    private IRequestResponse callback;

    // Response and error info
    private int responseCode;
    private ErrorParseUtil.ErrorObject lastError;
    private ResponseInfo responseInfo;

    /**
     * As driven by the task below, onStartService fires from setReferrer, then onSuccess or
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

        public ResponseInfo() {

        }
    }

    /**
     * Returns true only when the request was sent, the response counts as a success and parsing
     * did not throw; each false path sets lastError first.
     */
    private boolean requestSetReferrer(String referralCode, Context appContext) {

        // Stays -1 when encryption fails and nothing is sent, so that error carries -1 as its
        // code.
        this.responseCode = -1;  // reset

        RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(appContext);
        // The code is added to the input before encryption, so it travels inside the encoded
        // request string.
        populateInfo.dataInput.put("ref_code", referralCode);

        CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, appContext);

        // A null encoded string means encryption failed; encryptObject.errorMsg then becomes the
        // error message.
        if (encryptObject.dataEncodedStr != null) {

            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/set_referral", encryptObject.dataEncodedStr, appContext);
            this.responseCode = reqObject.respCode;

            // Parse response data
            JSONObject respJsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Success is judged from both the status code and the parsed body; otherwise
            // parseErrorData builds the error from the body.
            boolean isSuccess = RequestUtil.isSuccess(this.responseCode, respJsonObject);

            if (isSuccess) {
                try {

                    ResponseInfo responseInfo = parseEnterReferrerResponse(respJsonObject);
                    this.responseInfo = responseInfo;
                    return true;

                } catch (Exception e) {
                    // A parse failure keeps the server's status code but wraps the exception under
                    // "Enter Referral failed.".
                    this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Enter Referral failed.", e);
                    return false;
                }
            } else {
                this.lastError = ErrorParseUtil.parseErrorData(this.responseCode, respJsonObject, "Enter Referral failed.");
                return false;
            }

        } else {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, encryptObject.errorMsg, null);
            return false;
        }

    }

    /**
     * Keeps an error already recorded by requestSetReferrer and only builds a generic one from
     * responseCode and ex when lastError is null.
     */
    private ErrorParseUtil.ErrorObject buildReferrerError(Exception ex) {
        if (this.lastError == null) {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Enter Referral failed.", ex);
        }
        return this.lastError;
    }

    private SafeAsyncTask<Boolean> newReferrerTask(
            final String referralCode,
            final Context appContext)
    {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return requestSetReferrer(referralCode, appContext);
            }
            @Override
            public void onSuccess(Boolean success) {
                notifyReferrerResult(success);
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildReferrerError(e));
            }
            @Override
            protected void onFinally() throws RuntimeException {
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    /**
     * true hands on the responseInfo stored by requestSetReferrer; false reports lastError through
     * buildReferrerError.
     */
    private void notifyReferrerResult(boolean success) {
        if (success) {
            callback.onSuccess(responseInfo);
        } else {
            callback.onError(buildReferrerError(null));
        }
    }

    private static ResponseInfo parseEnterReferrerResponse(JSONObject respJsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();

        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", respJsonObject);

        return responseInfo;
    }

    /**
     * True from the moment setReferrer starts a task until that task's onFinally clears asyncTask.
     */
    public boolean getIsInProgress() {
        return (this.asyncTask != null);    // true if running
    }

    public void setReferrer(String referralCode, IRequestResponse callback, Context appContext) {
        // A call while a task is running is ignored: this callback is neither stored nor notified,
        // and getIsInProgress stays true.
        if (this.asyncTask != null) return; // if asyncTask is running, don't start a new one.

        this.callback = callback;
        callback.onStartService();

        this.asyncTask = newReferrerTask(referralCode, appContext);
        this.asyncTask.execute();
    }

}
