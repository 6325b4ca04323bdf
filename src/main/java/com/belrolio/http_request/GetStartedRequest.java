/*
 * Runs the get-started call on a SafeAsyncTask. beginGetStarted resets the error, calls
 * onStartService and starts the task. The task's call() builds and encrypts the parameters, sends
 * a GET, then fills responseInfo on success or lastError on failure. The task's callbacks pass
 * responseInfo to onSuccess or an error from buildError to onError, then clear asyncTask before
 * onFinally. The worker and the callbacks share results only through responseCode, lastError and
 * responseInfo, and each instance runs one request at a time.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

/**
 * Sent when a new user taps the launch button: the stored attribution data tells the server
 * whether the user came through an invite, and the answer holds the invite popup's texts.
 */
public class GetStartedRequest {

    /**
     * Non-null while the request is running. onFinally sets it back to null, which allows the next
     * beginGetStarted call through.
     */
    private SafeAsyncTask<Boolean> asyncTask = null;

    private IRequestResponse callback;

    // Response and error info
    private int responseCode;
    /**
     * Holds the detailed failure found by the worker. beginGetStarted clears it, so an earlier
     * failure cannot mask a later outcome.
     */
    private ErrorParseUtil.ErrorObject lastError;
    private ResponseInfo responseInfo;

    public interface IRequestResponse {
        public void onStartService();
        public void onError(ErrorParseUtil.ErrorObject errorObject);
        public void onSuccess(ResponseInfo responseInfo);
        public void onFinally();
    }

    public static class ResponseInfo {
        public String referrerCode;
        public String dialogInviteFlowTitle;
        public String dialogInviteFlowMsg;
        public String dialogInviteFlowPointsStr;
    }

    private boolean performGetStarted(String branchRawData, String adjustRawData, Context appContext) {

        // -1 means no response was received. It stays -1 when encryption fails and no request is
        // sent.
        this.responseCode = -1;  // reset

        RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(appContext);
        // Each attribution value is added only when present, after passing through
        // RequestUtil.encodeString; a null value leaves its key out entirely.
        if (branchRawData != null) {
            populateInfo.dataInput.put("branch_raw_data", RequestUtil.encodeString(branchRawData));
        }
        if (adjustRawData != null) {
            populateInfo.dataInput.put("adjust_raw_data", RequestUtil.encodeString(adjustRawData));
        }

        CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, appContext);
        // A null encoded string means encryption failed, so no request goes out and the
        // encryptor's error message becomes the error.
        if (encryptObject.dataEncodedStr != null) {

            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/get_started", encryptObject.dataEncodedStr, appContext);
            this.responseCode = reqObject.respCode;

            JSONObject respJsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Success requires isSuccess to accept both the response code and the parsed body.
            // Otherwise the error is built from that body, with a fallback message.
            if (RequestUtil.isSuccess(this.responseCode, respJsonObject)) {
                ResponseInfo info = new ResponseInfo();
                info.referrerCode = ParseJsonUtil.extractString("referrer_code", respJsonObject);
                info.dialogInviteFlowTitle = ParseJsonUtil.extractString("dialog_invite_flow_title", respJsonObject);
                info.dialogInviteFlowMsg = ParseJsonUtil.extractString("dialog_invite_flow_msg", respJsonObject);
                info.dialogInviteFlowPointsStr = ParseJsonUtil.extractString("dialog_invite_flow_points_str", respJsonObject);
                // responseInfo is replaced only on success. After a failure, onSuccess is not
                // called, so stale info from an earlier call is never delivered.
                this.responseInfo = info;
                return true;
            } else {
                this.lastError = ErrorParseUtil.parseErrorData(this.responseCode, respJsonObject, "Get started failed.");
                return false;
            }
        } else {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, encryptObject.errorMsg, null);
            return false;
        }
    }

    /**
     * Returns the worker's error if one was stored. Otherwise, for example when call() threw, it
     * builds a generic error from responseCode, and ex may be null. The result is kept for later
     * calls.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (this.lastError == null) {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Get started failed.", ex);
        }
        return this.lastError;
    }

    private SafeAsyncTask<Boolean> newGetStartedTask(final String branchRawData, final String adjustRawData, final Context appContext) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return performGetStarted(branchRawData, adjustRawData, appContext);
            }
            @Override
            public void onSuccess(Boolean success) {
                // A false result means the worker took a failure path and stored lastError there.
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildError(null));
                }
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // An exception from call() arrives here. If the worker already stored an error,
                // that error is reported instead of e.
                callback.onError(buildError(e));
            }
            @Override
            protected void onFinally() throws RuntimeException {
                // asyncTask is cleared before onFinally, so the callback can start another request
                // from inside it.
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    public void beginGetStarted(String branchRawData, String adjustRawData, Context appContext, IRequestResponse callback) {
        // The new callback is not stored and receives no calls while the earlier request is still
        // in flight.
        if (this.asyncTask != null) return; // if asyncTask is running, don't start a new one.

        this.callback = callback;
        this.lastError = null;
        callback.onStartService();

        this.asyncTask = newGetStartedTask(branchRawData, adjustRawData, appContext);
        this.asyncTask.execute();
    }
}
