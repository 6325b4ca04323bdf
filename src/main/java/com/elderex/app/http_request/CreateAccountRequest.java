/*
 * Creates an anonymous device account in the background and reports the resulting UserInfo to a
 * listener. deviceSignUp stores the listener, calls onStartService and runs a task. Its worker
 * step, createAccount, optionally adds encoded branch data, encrypts the parameters, sends a GET,
 * then decrypts and parses the reply into userInfo or fills errorObject. The task callbacks read
 * those shared fields to call onSuccess or onError, then onFinally. getIsInProgress reports
 * whether a task is pending.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CreateAccountRequest {
    private SafeAsyncTask<Boolean> pendingTask = null;
    private ICreateAccountResponse responseListener;
    private RequestUtil.ErrorObject errorObject;
    private UserInfo userInfo;
    private int responseCode;

    public interface ICreateAccountResponse {
        void onStartService();
        void onSuccess(UserInfo userInfo);
        void onError(RequestUtil.ErrorObject errorObject);
        void onFinally();
    }

    private boolean createAccount(String branchRawData, Context context) {
        boolean isSuccess = false;
        HttpRequest response;
        String responseBodyStr;

        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> values = new HashMap<>();
        // branch_raw_data is optional. It is left out when the input is null or cannot be encoded,
        // and the request goes ahead without it.
        if (branchRawData != null) {
            String encodedStr = RequestUtil.encodeString(branchRawData);
            if (encodedStr != null)//some cannot be encoded
                values.put("branch_raw_data", encodedStr);
        }
        CryptUtil.EncryptObject eObj = HttpUtil.createRequestEncrypted(values, context);
        if (eObj.dataEncodedStr == null) {
            errorObject.errorMsg = eObj.errorMsg;
            return isSuccess;
        }

        response = RequestUtil.requestGET(HttpUtil.getBaseURL() + "/android_anon_create", eObj.dataEncodedStr);
        responseCode = response.code();
        responseBodyStr = StringUtil.toString(response.buffer());
        if (RequestUtil.isSuccessCode(responseCode)) {
            // A success status is not enough. If decrypting, parsing or extracting user_info
            // throws, the exception is logged for crash reporting and its text becomes errorMsg.
            // The result is false, while respCode still holds the success code.
            try {
                String dataComeBack = CryptUtil.decryptResponse(context, responseBodyStr);
                JSONParser parser = new JSONParser();
                // The cast expects a JSON object at the top level. Any other shape throws a
                // ClassCastException, which the catch below handles.
                JSONObject obj = (JSONObject)parser.parse(dataComeBack);
                userInfo = UserInfo.extractUserInfo("user_info", obj);
                isSuccess = true;
            }
            catch (Exception e) {
                CrashUtil.log(e);
                errorObject.errorMsg = (ExceptionUtil.getFullStringFromException(e));
            }
        }
        else {
            errorObject = RequestUtil.parseErrorData(responseBodyStr, "Create account failed.", context);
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

    private SafeAsyncTask<Boolean> createTask(final String branchRawData, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return createAccount(branchRawData, context);
            }
            @Override
            public void onSuccess(Boolean isSuccess) {
                notifyResult(isSuccess);
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Each listener call is guarded against a null listener, and exceptions thrown by
                // the listener's onFinally are swallowed so they do not escape the task.
                if (responseListener != null) {
                    responseListener.onError(buildError(e));
                }
            }
            @Override
            protected void onFinally() throws RuntimeException {
                pendingTask = null;
                try {
                    if (responseListener != null) {
                        responseListener.onFinally();
                    }
                } catch (Exception ex) {
                    //errors from the listener's cleanup are ignored
                }
            }
        };
    }

    private void notifyResult(boolean isSuccess) {
        if (isSuccess) {
            if (responseListener != null) {
                responseListener.onSuccess(userInfo);
            }
        }
        else {
            if (responseListener != null) {
                responseListener.onError(buildError(null));
            }
        }
    }

    public void deviceSignUp(String branchRawData, Activity activity, ICreateAccountResponse responseListener) {
        // While a task is pending the call returns at once with no callback, and getIsInProgress
        // lets callers check this first.
        if (pendingTask != null) return; //if in the middle of task
        this.responseListener = responseListener;
        responseListener.onStartService();
        pendingTask = createTask(branchRawData, activity);
        pendingTask.execute();
    }

    public boolean getIsInProgress() {
        return (pendingTask != null);
    }

}
