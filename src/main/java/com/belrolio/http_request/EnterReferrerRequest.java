/*
 * Submits a referral code to the server and reports the outcome to an IRequestResponse listener.
 * setReferrer clears the stored error, keeps the listener, calls onStartService and launches a
 * SafeAsyncTask whose call() runs performSetReferrer. The boolean result goes to handleResult,
 * which sends the parsed ResponseInfo to onSuccess or an ErrorObject to onError. A non-null
 * asyncTask means a request is in flight, and further setReferrer calls are ignored until
 * onFinally clears it.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class EnterReferrerRequest {
    private ErrorParseUtil.ErrorObject errorObject;
    private RequestUtil.PopulateInfo populateInfo;
    private int responseCode;

    private SafeAsyncTask asyncTask = null;
    private ResponseInfo responseInfo;

    private boolean performSetReferrer(String refCode, IRequestHelper requestHelper, Context ctx) {
        // Starts at -1 so an error built before any response, such as when encryptParam2 gives no
        // data, does not carry a stale code.
        responseCode = -1;
        populateInfo = RequestUtil.initDefaultParams(ctx);
        // The referral code is added before getDataInput so it is included in the encrypted
        // request data.
        populateInfo.addReqParam("ref_code", refCode);

        String dataStr = populateInfo.getDataInput();

        String methodName = "/set_referral";
        String paramsUrl;
        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(dataStr, ctx);
        paramsUrl = encryptInfo.dataEncodedStr;
        // A null encoded string skips the request and reports encryptInfo.errorMsg; otherwise the
        // URL is just prefix plus method name, with the data passed in encryptInfo.
        if (paramsUrl != null) {
            paramsUrl = requestHelper.getPrefixURL() + methodName;
            RequestUtil.ReqObject reqObject = RequestUtil.requestLibGET(paramsUrl, encryptInfo, ctx);
            responseCode = reqObject.respCode;
            JSONObject responseJsonObj = RequestUtil.extractJsonObject(reqObject.bufferStr);
            boolean isSuccess = RequestUtil.isSuccess(responseCode, responseJsonObj);
            if (isSuccess) {
                try {
                    responseInfo = parseResponse(responseJsonObj);
                } catch (Exception e) {
                    String defaultMsg = "Enter Referral failed.";
                    errorObject = ErrorParseUtil.initErrorObject(responseCode, defaultMsg, e, populateInfo);
                    return false;
                }
                return true;
            } else {
                String defaultMsg = "Enter Referral failed.";
                errorObject = ErrorParseUtil.parseErrorData(responseCode, responseJsonObj, defaultMsg, populateInfo);
                return false;
            }
        } else {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }
    }



    /**
     * Reuses the error performSetReferrer stored; only when there is none, as after an exception
     * thrown by the task, does it build and cache a default one from responseCode and the
     * exception.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            String DEFAULT_ERROR_MSG = "Enter Referral failed.";
            errorObject = ErrorParseUtil.initErrorObject(responseCode, DEFAULT_ERROR_MSG, e, populateInfo);
        }
        return errorObject;
    }

    private SafeAsyncTask createReferrerTask(final String refCode, final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() {
                return performSetReferrer(refCode, requestHelper, context);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                handleResult(isSuccess);
            }

            @Override
            protected void onException(Exception e) {
                responseListener.onError(buildError(e));
            }

            @Override
            protected void onFinally() {
                asyncTask = null;
                responseListener.onFinally();
            }
        };
    }

    /**
     * Called from the task's onSuccess; a false result means performSetReferrer already stored an
     * error, which buildError returns.
     */
    private void handleResult(boolean isSuccess) {
        if (isSuccess) {
            responseListener.onSuccess(responseInfo);
        } else {
            responseListener.onError(buildError(null));
        }
    }


    /**
     * Only user_info is read from the success body; an exception here is caught by
     * performSetReferrer and reported as an error.
     */
    private static ResponseInfo parseResponse(JSONObject responseJsonObj) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", responseJsonObj);
        return responseInfo;
    }

    private IRequestResponse responseListener;
    public void setReferrer(String refCode, IRequestHelper requestHelper, IRequestResponse requestResponse, Context context) {
        if (asyncTask != null) {
            return;
        }

        errorObject = null;
        responseListener = requestResponse;
        responseListener.onStartService();

        asyncTask = createReferrerTask(refCode, requestHelper, context);
        asyncTask.execute();
    }

    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }
}
