/*
 * Sends one scratcher id to the server as an encrypted GET and turns the decrypted JSON reply into
 * a small result for a reveal dialog. startRevealedScratcher stores the caller's callback, calls
 * onStartService and runs a task whose call() does the network work through
 * fetchRevealedScratcher. That method leaves its outcome in the shared fields responseInfo,
 * lastError and respCode, and the task's onSuccess reads them to choose between the callback's
 * onSuccess and onError. asyncTask doubles as a busy flag: it is set when a task starts and
 * cleared in onFinally, so one instance runs one request at a time.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.app.Activity;
import android.content.Context;

import com.elderex.app.util.MyUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.RequestUtil.ErrorObject;
import com.belrolio.util.SafeAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ScratcherRevealedRequest {
    public static class ResponseInfo {
        public boolean pointsGreaterThanZero;
        public String dialogTitle, dialogPointsStr;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo scratcherRevealResponseInfo);
        void onError(ErrorParseUtil.ErrorObject eo);
        void onFinally();
    }

    private IRequestResponse callback;
    private SafeAsyncTask<Boolean> asyncTask = null;
    private ErrorObject lastError;
    private int respCode;
    private ResponseInfo responseInfo;

    /**
     * Each call starts with a fresh error and returns true only when the response code is a
     * success and the body decrypts and parses. Three failure paths fill lastError differently: an
     * encryption failure copies its message, a non-success code lets parseErrorData replace
     * lastError outright, and a decrypt or parse exception stores the exception text. responseInfo
     * is assigned only on success, so after a failure it still holds any earlier result.
     */
    private boolean fetchRevealedScratcher(String scratcherID, Context context) {
        lastError = new ErrorObject();
        respCode = -1; // no response yet
        boolean success = false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("scratcher_id", scratcherID);

        CryptUtil.EncryptObject reqObj = HttpUtil.createRequestEncrypted(params, context);

        // A null encoded string means the parameters could not be encrypted, so no request is sent
        // and respCode stays -1.
        if (reqObj.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObj2 =
                    RequestUtil.requestGET2(HttpUtil.getBaseURL() + "/elderex/revealed_scratcher", reqObj.dataEncodedStr);
            respCode = reqObj2.respCode;
            final int code = reqObj2.respCode;
            final String buffer = reqObj2.bufferStr;

            if (RequestUtil.isSuccessCode(code)) {
                try {
                    String bufferDecrypted = CryptUtil.decryptResponse(buffer);
                    JSONObject jsonResponse = (JSONObject) new JSONParser().parse(bufferDecrypted);
                    responseInfo = parseResponse(jsonResponse);
                    success = true;

                } catch (Exception e) {
                    lastError.errorMsg = ExceptionUtil.getFullStringFromException(e);
                }
            } else {
                lastError = RequestUtil.parseErrorData(buffer, "Scratcher Revealed failed.", context);
            }
        } else {
            lastError.errorMsg = reqObj.errorMsg;
        }

        return success;
    }

    /**
     * Returns the same lastError object, not a new one, after stamping it with the response code;
     * for example, when encryption failed the error carries respCode -1. ex is null when the
     * request finished but reported failure, and non-null when the task threw.
     */
    private ErrorObject buildError(Exception ex) {
        lastError.respCode = respCode;
        if (ex != null) {
            lastError.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return lastError;
    }

    private static ResponseInfo parseResponse(JSONObject rootObj) {
        ResponseInfo ret = new ResponseInfo();

        ret.pointsGreaterThanZero = ParseJsonUtil.extractBoolean("points_greater_than_zero", true, rootObj);
        ret.dialogTitle = ParseJsonUtil.extractString("dialog_title", rootObj);
        ret.dialogPointsStr = ParseJsonUtil.extractString("dialog_points_str", rootObj);

        return ret;
    }

    private SafeAsyncTask<Boolean> createTask(final String scratcherID, final Activity activity) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return fetchRevealedScratcher(scratcherID, activity);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Clearing the field here is what lets startRevealedScratcher accept the next
                // request.
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    public void startRevealedScratcher(String scratcherID, IRequestHelper requestHelper, IRequestResponse callback, Activity activity) {
        // A call made while busy is dropped without touching the new callback, so that callback
        // never gets onStartService or any result.
        if (asyncTask != null) return; // a request is already running

        this.callback = callback;
        this.callback.onStartService();

        asyncTask = createTask(scratcherID, activity);
        asyncTask.execute();
    }
}
