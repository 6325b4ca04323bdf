/*
 * Asks the server to create an account by sending an encrypted GET to the anon_create endpoint,
 * optionally carrying encoded branch and adjust raw data, and reports the outcome through an
 * IRequestResponse. createUser stores the callback, calls onStartService and starts a
 * SafeAsyncTask whose call() runs requestCreateUser. That method leaves responseCode, lastError
 * and responseInfo on this instance, and the task's onSuccess or onException reads them to pick
 * callback.onSuccess or callback.onError. onFinally clears asyncTask, which lets a later
 * createUser start again, then calls callback.onFinally.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class AnonCreateRequest {

    private SafeAsyncTask<Boolean> asyncTask = null;

    private IRequestResponse callback;

    // Response and error info
    private int responseCode;
    private ErrorParseUtil.ErrorObject lastError;
    private ResponseInfo responseInfo;

    /**
     * As driven by the task below, onStartService fires synchronously from createUser, then
     * onSuccess or onError, then onFinally.
     */
    public interface IRequestResponse {
        public void onStartService();
        public void onError(ErrorParseUtil.ErrorObject errorObject);
        public void onSuccess(ResponseInfo responseInfo);
        public void onFinally();
    }

    public static class ResponseInfo {
        public UserInfo userInfo;
        public MyJson.MyJsonObject userJsonInfo;

        public ResponseInfo() {

        }
    }

    /**
     * Returns true only when the request was sent, the response counts as a success and parsing
     * did not throw; each false path sets lastError first so the task can report it.
     */
    private boolean requestCreateUser(String branchRawData, String adjustRawData, Context appContext) {

        // Stays -1 when encryption fails and no request is sent, so that error carries -1 as its
        // code.
        this.responseCode = -1;  // reset

        RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(appContext);

        // The branch field is added only when encoding gives a non-null string; a null
        // branchRawData leaves it out of the request.
        if (branchRawData != null) {
            String base64EncodeString = RequestUtil.encodeString(branchRawData);
            if (base64EncodeString != null) {
                populateInfo.dataInput.put("branch_raw_data", base64EncodeString);
            }
        }

        // A null adjustRawData leaves adjust_raw_data out of the request.
        if (adjustRawData != null) {
            populateInfo.dataInput.put("adjust_raw_data", RequestUtil.encodeString(adjustRawData));
        }

        // Every field must already be in dataInput here, since the encoded string built from it is
        // what gets sent.
        CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, appContext);

        // A null encoded string means encryption failed; encryptObject.errorMsg then becomes the
        // error message.
        if (encryptObject.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/anon_create", encryptObject.dataEncodedStr, appContext);
            this.responseCode = reqObject.respCode;

            // Parse response data
            JSONObject respJsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Success is judged from both the status code and the parsed body; anything else goes
            // to parseErrorData, which builds the error from the body.
            boolean isSuccess = RequestUtil.isSuccess(this.responseCode, respJsonObject);

            if (isSuccess) {
                try {
                    ResponseInfo responseInfo = parseAnonCreateResponse(respJsonObject);
                    this.responseInfo = responseInfo;
                    return true;
                } catch (Exception e) {
                    // A parse failure keeps the server's status code but wraps the exception under
                    // a generic message.
                    this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Create account failed.", e);
                    return false;
                }
            } else {
                this.lastError = ErrorParseUtil.parseErrorData(this.responseCode, respJsonObject, "Create account failed.");
                return false;
            }
        } else {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, encryptObject.errorMsg, null);
            return false;
        }

    }

    /**
     * Keeps an error already recorded by requestCreateUser and only builds a generic one from
     * responseCode and ex when lastError is null, for example when call() threw before any error
     * was stored.
     */
    private ErrorParseUtil.ErrorObject buildCreateError(Exception ex) {
        if (this.lastError == null) {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Create account failed.", ex);
        }
        return this.lastError;
    }

    private SafeAsyncTask<Boolean> newCreateUserTask(
            final String branchRawData,
            final String adjustRawData,
            final Context appContext)
    {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return requestCreateUser(branchRawData, adjustRawData, appContext);
            }
            // Receives the Boolean returned by call(): true hands over the responseInfo stored by
            // requestCreateUser, false reports lastError.
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildCreateError(null));
                }
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildCreateError(e));
            }
            // asyncTask is cleared before the callback is told, so callback.onFinally may already
            // start a new createUser.
            @Override
            protected void onFinally() throws RuntimeException {
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    /**
     * Reads the same user_info entry twice, as a typed UserInfo and as a MyJsonObject; anything
     * thrown here is caught in requestCreateUser and reported as a create failure.
     */
    private static ResponseInfo parseAnonCreateResponse(JSONObject respJsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();

        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", respJsonObject);
        responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", respJsonObject);

        return responseInfo;
    }

    public void createUser(String branchRawData, String adjustRawData, IRequestResponse callback, Context appContext) {
        // A call while a task is running is ignored: this callback is neither stored nor notified.
        if (this.asyncTask != null) return; // if asyncTask is running, don't start a new one.

        this.callback = callback;
        callback.onStartService();

        this.asyncTask = newCreateUserTask(branchRawData, adjustRawData, appContext);
        this.asyncTask.execute();
    }

}
