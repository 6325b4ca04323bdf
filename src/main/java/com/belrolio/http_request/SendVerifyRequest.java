/*
 * Asks the server to send a verification email for a signed-in client user id, optionally naming
 * the address, and reports the outcome through a callback. Both sendVerifyEmail overloads end in
 * the four-argument one, which stores the callback, calls onStartService and runs a task whose
 * call() runs sendVerifyRequest with the activity field. That method leaves its outcome in
 * responseInfo, lastError and respCode, which notifyResult and buildError read when the task
 * reports back. asyncTask is non-null only while a request runs, which both blocks a second
 * request and drives getIsInProgress. Success also needs the reply's own "success" flag to be
 * true, not just a success code.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.app.Activity;

import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.RequestUtil.ErrorObject;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SendVerifyRequest {
    private SafeAsyncTask<Boolean> asyncTask;
    private ErrorObject lastError;
    /**
     * Used for encryption, decryption and error parsing; the constructor sets it, and the
     * six-argument sendVerifyEmail replaces it before each request.
     */
    private Activity activity;

    private IRequestResponse callback;
    private int respCode;
    private ResponseInfo responseInfo;

    public SendVerifyRequest() {
        this(null);
    }

    public SendVerifyRequest(Activity activity) {
        this.activity = activity;
        asyncTask = null;
        callback = null;
    }

    private boolean sendVerifyRequest(final String clientUserID, final String fullEmail, final String obscuredEmail,
                                      final Activity activity) {
        lastError = new ErrorObject();
        respCode = -1; // no response yet
        boolean success = false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("signin_client_user_id", clientUserID);
        // The full address wins when both are given; when both are null neither key is sent and
        // only the user id goes out.
        if (fullEmail != null) {
            params.put("full_email", fullEmail);
        } else if (obscuredEmail != null) {
            params.put("obscured_email", obscuredEmail);
        }

        CryptUtil.EncryptObject reqObj = HttpUtil.createRequestEncrypted(params, activity);

        if (reqObj.dataEncodedStr != null) {
            HttpRequest request =
                    RequestUtil.requestGET(HttpUtil.getBaseURL() + "/user/android_send_verify_email_v3", reqObj.dataEncodedStr);
            final int code = request.code();
            final String buffer = StringUtil.toString(request.buffer());
            respCode = code;

            // Success needs two things: a success code and a decrypted body whose "success" value
            // is true. The two client messages tell these apart, "(client 1)" meaning the server
            // answered but said no, "(client 2)" meaning the body could not be decrypted or
            // parsed; the exception text itself is not kept.
            if (RequestUtil.isSuccessCode(code)) {
                    try {
                        String bufferDecrypted = CryptUtil.decryptResponse(activity, buffer);
                        JSONObject jsonResponse = (JSONObject) new JSONParser().parse(bufferDecrypted);
                        boolean success2 = ParseJsonUtil.extractBoolean("success", false, jsonResponse);
                        if (success2) {
                            responseInfo = new ResponseInfo();
                            responseInfo.successMsg = ParseJsonUtil.extractString("success_msg", jsonResponse);
                            success = true;
                        } else {
                            lastError.errorMsg = "Verification Email Failed. (client 1)";
                        }

                    } catch (Exception e) {
                        lastError.errorMsg = "Verification Email Failed. (client 2)";
                    }
            } else {
                lastError = RequestUtil.parseErrorData(buffer, "Verification Email Failed.", activity);
            }
        } else {
            lastError.errorMsg = reqObj.errorMsg;
        }

        return success;
    }

    private SafeAsyncTask<Boolean> createTask(final String clientUserID, final String fullEmail, final String obscuredEmail) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sendVerifyRequest(clientUserID, fullEmail, obscuredEmail, activity);
            }

            @Override
            public void onSuccess(Boolean success) {
                notifyResult(success);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Every callback use is null-checked, so a request can run with no listener and
                // its result is simply dropped.
                if (callback != null) {
                    callback.onError(buildError(e));
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                asyncTask = null;
                // asyncTask is cleared before this point, so the instance is free again even if
                // the caller's onFinally throws; that exception is swallowed here.
                try {
                    if (callback != null) {
                        callback.onFinally();
                    }
                } catch (Exception e) {
                    // ignore exception if any
                }
            }
        };
    }

    private void notifyResult(boolean success) {
        if (success) {
            if (callback != null) {
                callback.onSuccess(responseInfo);
            }
        } else {
            if (callback != null) {
                callback.onError(buildError(null));
            }
        }
    }

    /**
     * Stamps the last response code onto the shared lastError and returns that same object; with
     * an exception, its full text is added as the technical message.
     */
    private ErrorObject buildError(Exception ex) {
        lastError.respCode = respCode;
        if (ex != null) {
            lastError.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return lastError;
    }

    public boolean getIsInProgress() {
        return asyncTask != null;
    }

    public void sendVerifyEmail(final String clientUserID, final String fullEmail, final String obscuredEmail,
                                IRequestHelper requestHelper, IRequestResponse callback, Activity activity) {
        // Replaces the stored activity, so later calls through the four-argument overload use this
        // one too.
        this.activity = activity;
        sendVerifyEmail(clientUserID, fullEmail, obscuredEmail, callback);
    }

    public void sendVerifyEmail(final String clientUserID, final String fullEmail, final String obscuredEmail,
                                IRequestResponse callback) {
        // A call while busy returns at once; the new callback is not stored and hears nothing.
        if (asyncTask != null) return; // a request is already running

        this.callback = callback;
        this.callback.onStartService();

        asyncTask = createTask(clientUserID, fullEmail, obscuredEmail);
        asyncTask.execute();
    }

    public static class ResponseInfo {
        public String successMsg;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject eo);

        void onFinally();
    }
}
