/*
 * Asks the server to send a password reset e-mail for an address, running the request on its own
 * SafeAsyncTask rather than through LibRequest. sendResetPassword guards against overlap and
 * starts the task. sendResetRequest runs off the main thread and leaves its outcome in
 * responseInfo, lastError and respCode. The task's callbacks then turn those fields into onSuccess
 * or onError, followed by onFinally.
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
import com.belrolio.util.RequestUtil.ErrorObject;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PasswordResetEmailRequest {
    private IRequestResponse callback;
    private SafeAsyncTask<Boolean> asyncTask = null;
    /**
     * Replaced with a fresh object at the start of each run, so an error from an earlier run is
     * not carried into the next.
     */
    private ErrorObject lastError;
    private int respCode;
    private ResponseInfo responseInfo;

    public static class ResponseInfo {
        public String successMsg;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject eo);

        void onFinally();
    }

    private boolean sendResetRequest(String email, Context context) {
        lastError = new ErrorObject();
        respCode = -1; // no response yet
        boolean success = false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);

        // The e-mail is encrypted with the app's HttpUtil helper. A null encoded string means
        // encryption failed, so no request is sent and respCode stays -1.
        CryptUtil.EncryptObject reqObj = HttpUtil.createRequestEncrypted(params, context);

        if (reqObj.dataEncodedStr != null) {
            HttpRequest request =
                    RequestUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/send_reset_pwd_email", reqObj.dataEncodedStr);
            respCode = request.code();
            final String buffer = StringUtil.toString(request.buffer());

            // Only the status code decides success here; the body only gives the message shown.
            if (RequestUtil.isSuccessCode(respCode)) {
                responseInfo = new ResponseInfo();
                responseInfo.successMsg = ParseJsonUtil.extractString("success_msg", RequestUtil.extractJsonObject(buffer));
                success = true;
            } else {
                // The error parsed from the body replaces the fresh object, and buildError later
                // stamps respCode onto it.
                lastError = RequestUtil.parseErrorData(buffer, "Password Reset Failed.", context);
            }
        } else {
            // Only the message is set here; buildError adds the respCode of -1 later.
            lastError.errorMsg = reqObj.errorMsg;
        }

        return success;
    }

    private SafeAsyncTask<Boolean> createTask(final String email, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sendResetRequest(email, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                notifyResult(success);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    private void notifyResult(boolean success) {
        if (success) {
            callback.onSuccess(responseInfo);
        } else {
            callback.onError(buildError(null));
        }
    }

    /**
     * Mutates and returns lastError itself. respCode is copied in for every error, and the full
     * exception text is added only when the task threw. For example, a failing status such as 500
     * with an error body reports that parsed error carrying respCode 500.
     */
    private ErrorObject buildError(Exception ex) {
        lastError.respCode = respCode;
        if (ex != null) {
            lastError.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return lastError;
    }

    public void sendResetPassword(String email, IRequestHelper requestHelper, IRequestResponse callback, Context context) {
        // The callback is stored and told of the start before the task executes, so onStartService
        // always comes before any result.
        if (asyncTask != null) return; // a request is already running

        this.callback = callback;
        this.callback.onStartService();

        asyncTask = createTask(email, context);
        asyncTask.execute();
    }
}
