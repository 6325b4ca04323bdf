/*
 * Sends a request to change the user's email in the background and returns the updated UserInfo to
 * a listener. changeEmail stores the listener, calls onStartService and starts a task.
 * sendEmailChange encrypts the new address and sends a GET. On a success code it decrypts and
 * parses the reply into responseInfo, otherwise it builds errorObject from the body. The task's
 * callbacks turn those shared fields into onSuccess or onError, then onFinally, and pendingTask
 * blocks overlapping calls until onFinally clears it.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class EmailSettingHelper {
    private SafeAsyncTask<Boolean> pendingTask = null;
    private IEmailResponse responseListener;
    private RequestUtil.ErrorObject errorObject;
    private int responseCode;
    private EmailResponseInfo responseInfo;

    public interface IEmailResponse {
        void onStartService();
        void onSuccess(EmailResponseInfo responseInfo);
        void onError(RequestUtil.ErrorObject errorObject);
        void onFinally();
    }

    public static class EmailResponseInfo {
        public UserInfo userInfo;
    }

    private boolean sendEmailChange(String email, Context context) {
        boolean isSuccess = false;
        HttpRequest response;
        String responseBodyStr;

        // Reset on every attempt so that an early return, such as failed encryption, reports
        // respCode -1 and not the previous attempt's values.
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> values = new HashMap<>();
        values.put("email", email);
        CryptUtil.EncryptObject eObj = HttpUtil.createRequestEncrypted(values, context);
        if (eObj.dataEncodedStr == null) {
            errorObject.errorMsg = eObj.errorMsg;
            return isSuccess;
        }

        response = RequestUtil.requestGET(HttpUtil.getBaseURL() + "/user/android_change_email", eObj.dataEncodedStr);
        responseCode = response.code();
        responseBodyStr = StringUtil.toString(response.buffer());
        if (RequestUtil.isSuccessCode(responseCode)) {
            // If decrypting or parsing fails despite a success code, the raw body goes to
            // parseErrorData with the "(1)" fallback. A failing status uses "(2)", so the two
            // messages tell the cases apart.
            try {
                String dataComeBack = CryptUtil.decryptResponse(responseBodyStr);
                JSONParser parser = new JSONParser();
                JSONObject obj = (JSONObject)parser.parse(dataComeBack);
                responseInfo = parseResponseInfo(obj);
                isSuccess = true;
            }
            catch (Exception e) {
                errorObject = RequestUtil.parseErrorData(responseBodyStr, "Email change Failed. (1).", context);
            }
        }
        else {
            errorObject = RequestUtil.parseErrorData(responseBodyStr, "Email change Failed. (2).", context);
        }
        return isSuccess;
    }

    private RequestUtil.ErrorObject buildError(Exception e) {
        errorObject.respCode = responseCode;
        if (e != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(e);
        }
        return errorObject;
    }

    private SafeAsyncTask<Boolean> createTask(final String email, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sendEmailChange(email, context);
            }
            @Override
            public void onSuccess(Boolean isSuccess) {
                notifyResult(isSuccess);
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                responseListener.onError(buildError(e));
            }
            @Override
            protected void onFinally() throws RuntimeException {
                pendingTask = null;
                responseListener.onFinally();
            }
        };
    }

    private void notifyResult(boolean isSuccess) {
        if (isSuccess) {
            responseListener.onSuccess(responseInfo);
        }
        else {
            responseListener.onError(buildError(null));
        }
    }

    /**
     * Wraps the user_info entry of the decrypted reply. What an absent key yields depends on
     * UserInfo.extractUserInfo.
     */
    private static EmailResponseInfo parseResponseInfo(JSONObject obj) {
        EmailResponseInfo responseInfo = new EmailResponseInfo();
        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", obj);
        return responseInfo;
    }

    public void changeEmail(String email, IEmailResponse responseListener, Context context) {
        // A call made while a task is pending is ignored, and its listener gets no callbacks.
        if (pendingTask != null) return; //if it is already in the middle of processing..
        this.responseListener = responseListener;
        responseListener.onStartService();
        pendingTask = createTask(email, context);
        pendingTask.execute();
    }

    /**
     * True from changeEmail's start until the task's onFinally runs.
     */
    public boolean getIsInProgress() {
        return (pendingTask != null);
    }

}
