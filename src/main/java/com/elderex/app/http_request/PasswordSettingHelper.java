/*
 * Changes a user's password on the server on a SafeAsyncTask and reports through an
 * IPasswordResponse listener. initStartTask ignores calls while changeTask exists, signals
 * onStartService and starts the task. requestPasswordChange encrypts the user id with the old and
 * new passwords and sends a GET. It succeeds only when ServiceUtil finds no error and the status
 * is OK, and no response body is parsed on success. Failures leave errorMessage and responseCode
 * in fields that buildErrorObject packs into the ErrorObject given to onError for both a false
 * result and a thrown exception, and onFinally clears changeTask so another change can start.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PasswordSettingHelper {

    private Activity activity;

    /**
     * Non-null while a change is running; it is the guard against a second concurrent request.
     */
    private SafeAsyncTask<Boolean> changeTask;
    private IPasswordResponse listener;

    /**
     * Reset at the start of each request and read by buildErrorObject after the task ends.
     */
    private String errorMessage;
    private int responseCode;

    public PasswordSettingHelper(Activity activity,  IPasswordResponse listener) {
        this.activity = activity;
        changeTask = null;
        this.listener = listener;
    }

    /**
     * No comparison or validation of the two passwords happens in this class; they are placed in
     * the encrypted parameters as given.
     */
    public void initStartTask(final int userId, final String oldPwd, final String newPwd) {
        if (changeTask != null) {
            return;
        }
        listener.onStartService();
        changeTask = createChangeTask(userId, oldPwd, newPwd);
        changeTask.execute();
    }

    private SafeAsyncTask<Boolean> createChangeTask(final int userId, final String oldPwd, final String newPwd) {
        return new SafeAsyncTask<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return runRequest();
            }

            @Override
            public void onSuccess(Boolean aBoolean) throws Exception {
                handleResult(aBoolean);
            }

            public Boolean runRequest() throws Exception {
                boolean result = requestPasswordChange(activity, userId, oldPwd, newPwd);
                return result;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Reports the fields as they were when the exception was thrown.
                listener.onError(buildErrorObject());
            }

            public void handleResult(Boolean result) {
                PasswordSettingHelper.this.handleResult(result.booleanValue());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the listener call, so a retry can be started from inside
                // onFinally.
                changeTask = null;
                listener.onFinally();
            }
        };
    }


    private void handleResult(boolean success) {
        if (success) {
            // Exceptions thrown by the listener on success are logged rather than rethrown into
            // the task callback.
            try {
                listener.onSuccess();
            }
            catch (Exception e) {
                CrashUtil.log(e);
            }
        }
        else {
            ServiceUtil.ErrorObject errObj = buildErrorObject();
            listener.onError(errObj);
        }
    }




    private boolean requestPasswordChange(Activity activity, int userId, String oldPwd, String newPwd) {
        errorMessage = null;
        responseCode = -1;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Integer.toString(userId));
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);

        CryptUtil.EncryptObject encObject = HttpUtil.createRequestEncrypted(params, activity);
        if (encObject.dataEncodedStr != null) {
            String url = HttpUtil.getBaseURL() + "/user/android_change_pwd_v2";
            HttpRequest request = HttpUtil.requestGET(url, encObject.dataEncodedStr);
            int respCode = request.code();
            String response = Strings.toString(request.buffer());

            // ServiceUtil's error check runs before request.ok(); a flagged error returns with its
            // message.
            if (checkResponseError(activity, respCode, response)) {
                return false;
            }

            // Success needs only an OK status, because the reply body is not read.
            if (request.ok()) {
                return true;
            } else {
                // For example, a non-OK status that ServiceUtil did not flag gets this message,
                // with its code already kept in responseCode.
                errorMessage = "Update failed.  Please try again later.";
                return false;
            }

        } else {
            errorMessage = encObject.errorMsg;
            return false;
        }
    }


    /**
     * Stores the HTTP code even for a reply that is not an error.
     */
    private boolean checkResponseError(Activity activity, int httpCode, String response) {
        ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();
        boolean isError = ServiceUtil.isError(activity, httpCode, response, errObj);

        responseCode = httpCode;
        errorMessage = errObj.errorMsg;
        return isError;
    }

    private ServiceUtil.ErrorObject buildErrorObject() {
        ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();
        errObj.errorMsg = errorMessage;
        errObj.respCode = responseCode;
        return errObj;
    }

    /**
     * onError receives a freshly built ErrorObject made from the current fields.
     */
    public interface IPasswordResponse {
        void onStartService();
        void onSuccess();
        void onError(ServiceUtil.ErrorObject error);
        void onFinally();
    }

}
