/*
 * Changes the password by sending both the old and the new password to change_pwd_v2, on its own
 * SafeAsyncTask rather than through LibRequest. setPassword blocks overlap and starts the task.
 * changePassword runs off the main thread and leaves the outcome in responseInfo, errorObject and
 * responseCode. The task's callbacks read those fields to call onSuccess or onError, then
 * onFinally.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.elderex.app.http_request.HttpUtil;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PasswordSettingRequest {
    /**
     * Non-null while a request runs. It is cleared in onFinally before the listener is told, so
     * the listener may start the next request from its own onFinally.
     */
    private SafeAsyncTask<Boolean> pendingTask = null;
    private IRequestResponse responseListener;
    private RequestUtil.ErrorObject errorObject;
    private int responseCode;
    private ResponseInfo responseInfo;
    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }

    public static class ResponseInfo {
        public String successMsg;
    }


    private boolean changePassword(String oldPassword, String newPassword, Context context) {
        boolean isSuccess = false;
        HttpRequest response;
        String responseBodyStr;

        // A fresh error object and a code of -1 for each run keep the results of an earlier run
        // out of this one.
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> values = new HashMap<>();
        values.put("old_pwd", oldPassword);
        values.put("new_pwd", newPassword);
        CryptUtil.EncryptObject eObj = HttpUtil.createRequestEncrypted(values, context);
        // An encryption failure ends the run before any request is sent, so the reported respCode
        // is -1.
        if (eObj.dataEncodedStr == null) {
            errorObject.errorMsg = eObj.errorMsg;
            return isSuccess;
        }

        response = RequestUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/change_pwd_v2", eObj.dataEncodedStr);
        responseCode = response.code();
        responseBodyStr = StringUtil.toString(response.buffer());
        if (RequestUtil.isSuccessCode(responseCode)) {
            try {
                // Unlike the reset e-mail request, a successful body here is decrypted before it
                // is parsed. If decryption or parsing throws, the run fails with the exception's
                // message. A success status with an unreadable body therefore reaches onError
                // carrying that status code, not -1.
                String dataComeBack = CryptUtil.decryptResponse(responseBodyStr);
                JSONParser parser = new JSONParser();
                JSONObject obj = (JSONObject)parser.parse(dataComeBack);
                responseInfo = new ResponseInfo();
                responseInfo.successMsg = ParseJsonUtil.extractString("success_msg", obj);
                isSuccess = true;
            }
            catch (Exception e) {
                errorObject.errorMsg = (MyUtil.getStringFromException(e));
            }
        }
        else {
            // For a failing status, the error parsed from the body replaces the fresh object.
            errorObject = RequestUtil.parseErrorData(responseBodyStr, "Password setting failed.", context);
        }
        return isSuccess;
    }

    /**
     * Stamps responseCode into errorObject on every error; only the exception path also adds the
     * full exception text.
     */
    private RequestUtil.ErrorObject buildError(Exception e) {
        errorObject.respCode = responseCode;
        if (e != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(e);
        }
        return errorObject;
    }

    private SafeAsyncTask<Boolean> createTask(final String oldPassword, final String newPassword, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return changePassword(oldPassword, newPassword, context);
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

    public void setPassword(String oldPassword, String newPassword, IRequestHelper requestHelper, IRequestResponse responseListener, Context context) {
        if (pendingTask != null) return; //if in the middle of task
        this.responseListener = responseListener;
        responseListener.onStartService();
        pendingTask = createTask(oldPassword, newPassword, context);
        pendingTask.execute();
    }

}
