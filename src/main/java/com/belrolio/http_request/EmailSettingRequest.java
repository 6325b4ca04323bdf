/*
 * Asks the server to change the account email and reports the result through an IRequestResponse
 * listener. changeEmail clears any earlier error, stores the listener, calls onStartService and
 * starts a SafeAsyncTask whose call() runs performChangeEmail. A true result sends the parsed
 * ResponseInfo to onSuccess, while false or a thrown exception sends an ErrorObject to onError.
 * The asyncTask field blocks a second request until onFinally clears it.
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

public class EmailSettingRequest {
    private ErrorParseUtil.ErrorObject errorObject;
    private RequestUtil.PopulateInfo populateInfo;
    private int responseCode;

    private SafeAsyncTask asyncTask = null;
    private ResponseInfo responseInfo;

    private boolean performChangeEmail(String email, IRequestHelper requestHelper, Context ctx) {
        responseCode = -1;
        populateInfo = RequestUtil.initDefaultParams(ctx);
        // The new address is added to the default parameters before getDataInput, so it is part of
        // the encrypted data sent with the request.
        populateInfo.addReqParam("email", email);

        String dataStr = populateInfo.getDataInput();

        String methodName = "/change_email";
        String paramsUrl;
        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(dataStr, ctx);
        paramsUrl = encryptInfo.dataEncodedStr;
        // When encryptParam2 yields no encoded data the request is skipped and its errorMsg
        // becomes the error; otherwise paramsUrl is replaced by prefix plus method name and the
        // encoded data goes along inside encryptInfo.
        if (paramsUrl != null) {
            paramsUrl = requestHelper.getPrefixURL() + methodName;
            RequestUtil.ReqObject reqObject = RequestUtil.requestLibGET(paramsUrl, encryptInfo, ctx);
            responseCode = reqObject.respCode;
            JSONObject responseJsonObj = RequestUtil.extractJsonObject(reqObject.bufferStr);
            boolean isSuccess = RequestUtil.isSuccess(responseCode, responseJsonObj);
            if (isSuccess) {
                // A parse exception on a successful response becomes an error with the default
                // message, so onSuccess never gets a half-filled ResponseInfo.
                try {
                    responseInfo = parseResponse(responseJsonObj);
                } catch (Exception e) {
                    String defaultMsg = "Email change Failed.";
                    errorObject = ErrorParseUtil.initErrorObject(responseCode, defaultMsg, e, populateInfo);
                    return false;
                }
                return true;
            } else {
                String defaultMsg = "Email change Failed.";
                errorObject = ErrorParseUtil.parseErrorData(responseCode, responseJsonObj, defaultMsg, populateInfo);
                return false;
            }
        } else {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }
    }

    /**
     * Returns the error stored by performChangeEmail if there is one; otherwise, as when the task
     * threw, it builds and caches a default error holding responseCode, which stays -1 if no
     * response was read.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            String DEFAULT_ERROR_MSG = "Email change Failed.";
            errorObject = ErrorParseUtil.initErrorObject(responseCode, DEFAULT_ERROR_MSG, e, populateInfo);
        }
        return errorObject;
    }

    private SafeAsyncTask createChangeEmailTask(final String email, final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() {
                return performChangeEmail(email, requestHelper, context);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                handleResult(isSuccess);
            }

            public void handleResult(boolean isSuccess) {
                if (isSuccess) {
                    responseListener.onSuccess(responseInfo);
                } else {
                    responseListener.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) {
                responseListener.onError(buildError(e));
            }

            @Override
            protected void onFinally() {
                // Runs after either outcome; clearing asyncTask lets the next changeEmail call go
                // ahead.
                asyncTask = null;
                responseListener.onFinally();
            }
        };
    }

    private ResponseInfo parseResponse(JSONObject responseJsonObj) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", responseJsonObj);

        responseInfo.successMsg = ParseJsonUtil.extractString("success_msg", responseJsonObj);

        return responseInfo;
    }

    private IRequestResponse responseListener;
    public void changeEmail(String email, IRequestHelper requestHelper, IRequestResponse requestResponse, Context context) {
        if (asyncTask != null) {
            return;
        }

        // Cleared so buildError cannot return an error left over from a previous request.
        errorObject = null;
        responseListener = requestResponse;
        responseListener.onStartService();

        asyncTask = createChangeEmailTask(email, requestHelper, context);
        asyncTask.execute();
    }



    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;
        public String successMsg;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(EmailSettingRequest.ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }
}
