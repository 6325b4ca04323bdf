/*
 * Asks the server to send a password reset for an email address, running the request on a
 * SafeAsyncTask and reporting through an IResponse listener. resetPassword ignores calls while a
 * task exists, signals onStartService and starts the task. requestReset encrypts the email and
 * POSTs it, and it counts only a 201 Created reply that ServiceUtil does not flag as an error as
 * success. Failures leave errorMessage and responseCode in fields that buildErrorObject turns into
 * the ErrorObject passed to onError, for both a false result and a thrown exception. onFinally
 * clears resetTask.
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

public class PasswordResetHelper {

    private Activity activity;

    /**
     * Non-null from the start of a request until onFinally; it is the guard checked in
     * resetPassword.
     */
    private SafeAsyncTask<Boolean> resetTask;
    private IResponse listener;

    /**
     * Filled during requestReset and read by buildErrorObject once the task has finished.
     */
    private String errorMessage;
    private int responseCode;

    public PasswordResetHelper(Activity activity,  IResponse listener) {
        this.activity = activity;
        resetTask = null;
        this.listener = listener;
    }

    /**
     * The email is not checked here; whatever string is passed goes into the encrypted parameters.
     */
    public void resetPassword(final String email) {
        if (resetTask != null) {
            return;
        }
        listener.onStartService();
        resetTask = createResetTask(email);
        resetTask.execute();
    }

    private SafeAsyncTask<Boolean> createResetTask(final String email) {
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
                boolean result = requestReset(activity, email);
                return result;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A thrown exception reports whatever the fields held at that moment, for example
                // responseCode -1 if no reply was read.
                listener.onError(buildErrorObject());
            }

            public void handleResult(Boolean result) {
                PasswordResetHelper.this.handleResult(result.booleanValue());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the listener is told, so the helper can accept a new request from
                // inside onFinally.
                resetTask = null;
                listener.onFinally();
            }
        };
    }


    private void handleResult(boolean success) {
        if (success) {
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

    private boolean requestReset(Activity activity, String email) {
        errorMessage = null;
        responseCode = -1;

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);

        CryptUtil.EncryptObject encObject = HttpUtil.createRequestEncrypted(params, activity);
        if (encObject.dataEncodedStr != null) {
            String url = HttpUtil.getBaseURL() + "/user/reset_pwd";
            HttpRequest request = HttpUtil.requestPOST(url, encObject.dataEncodedStr);
            int respCode = request.code();
            String response = Strings.toString(request.buffer());

            // Server-flagged errors return first with ServiceUtil's message; only an accepted
            // response reaches the status check.
            if (checkResponseError(activity, respCode, response)) {
                return false;
            }

            // A 200 OK is not enough here: any status other than Created gets the generic retry
            // message.
            if (request.created()) {
                return true;
            } else {
                errorMessage = "Password Reset failed.  Please try again later.";
                return false;
            }

        } else {
            // On encryption failure its message is reported and no request is sent.
            errorMessage = encObject.errorMsg;
            return false;
        }
    }



    /**
     * Records the HTTP code even when no error is found, so later ErrorObjects carry it.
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

    public interface IResponse {
        void onStartService();
        void onSuccess();
        void onError(ServiceUtil.ErrorObject error);
        void onFinally();
    }
}
