/*
 * Sends an optional push-notification token and two installed-app flags to the server as an
 * encrypted GET and tells the caller whether the server accepted them. refreshExtra stores the
 * callback, calls onStartService and runs a task whose call() goes through requestRefreshExtra,
 * which leaves its outcome in responseInfo, lastError and respCode. notifyResult and buildError
 * read those fields when the task reports back. asyncTask, set while a request runs and cleared in
 * onFinally, backs both the busy check in refreshExtra and getIsInProgress.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.RequestUtil.ErrorObject;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RefreshExtraRequest {
    private IRefreshExtraResponse callback = null;
    private SafeAsyncTask<Boolean> asyncTask = null;
    private ErrorObject lastError;
    private ResponseInfo responseInfo;
    private int respCode;

    /**
     * Carries no data; receiving it only means the request got a success code and a reply that
     * decrypted and parsed.
     */
    public static class ResponseInfo {

    }

    public interface IRefreshExtraResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorObject eo);

        void onFinally();
    }

    private boolean requestRefreshExtra(final String request_token, final boolean cyneRixInstalled,
                                        final boolean screenKarmaInstalled, final Activity activity) {
        lastError = new ErrorObject();
        respCode = -1; // no response yet
        boolean success = false;

        Map<String, String> params = new HashMap<String, String>();
        // A null token leaves the key out entirely rather than sending an empty value.
        if (request_token != null) {
            params.put("pushnotif_token", request_token);
        }
        // Booleans travel as the strings "true" or "false".
        params.put("cynerix_installed", Boolean.toString(cyneRixInstalled));
        params.put("screenkarma_installed", Boolean.toString(screenKarmaInstalled));

        CryptUtil.EncryptObject reqObj = HttpUtil.createRequestEncrypted(params, activity);
        if (reqObj.dataEncodedStr != null) {
            HttpRequest request =
                    RequestUtil.requestGET(HttpUtil.getBaseURL() + "/android_refresh_extra", reqObj.dataEncodedStr);
            final int code = request.code();
            final String buffer = StringUtil.toString(request.buffer());
            respCode = code;

            if (RequestUtil.isSuccessCode(code)) {
                try {
                    String bufferDecrypted = CryptUtil.decryptResponse(buffer);
                    JSONObject jsonResponse = (JSONObject) new JSONParser().parse(bufferDecrypted);
                    responseInfo = parseResponse(jsonResponse);
                    success = true;
                } catch (Exception e) {
                    // A decrypt or parse failure keeps only this fixed message; the exception text
                    // is not recorded.
                    lastError.errorMsg = "Refresh Extra failed.";
                }
            } else {
                lastError = RequestUtil.parseErrorData(buffer, "Refresh Extra failed.", activity);
            }
        }
        else {
            lastError.errorMsg = reqObj.errorMsg;
        }

        return success;
    }

    private static ResponseInfo parseResponse(JSONObject rootObj) {
        ResponseInfo ret = new ResponseInfo();

        ParseJsonUtil.extractBoolean("success", false, rootObj);

        return ret;
    }

    private SafeAsyncTask<Boolean> createTask(final String request_token, final boolean cyneRixInstalled,
                                              final boolean screenKarmaInstalled, final Activity activity) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return requestRefreshExtra(request_token, cyneRixInstalled, screenKarmaInstalled, activity);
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

    /**
     * Runs after the task's call() returns normally; a false result means lastError already
     * describes the failure, and buildError adds the response code.
     */
    private void notifyResult(boolean success) {
        if (success) {
            callback.onSuccess(responseInfo);
        } else {
            callback.onError(buildError(null));
        }
    }

    /**
     * Reuses lastError rather than creating a new one, so the object passed to onError is the same
     * one requestRefreshExtra filled; when ex is given, its full text goes into techErrorMsg.
     */
    private ErrorObject buildError(Exception ex) {
        lastError.respCode = respCode;
        if (ex != null) {
            lastError.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return lastError;
    }

    /**
     * True from refreshExtra until the task's onFinally clears asyncTask.
     */
    public boolean getIsInProgress() {
        return asyncTask != null;
    }

    public void refreshExtra(final String request_token, final boolean cyneRixInstalled,
                             final boolean screenKarmaInstalled, IRefreshExtraResponse callback, Activity activity) {
        // Calls made while busy return silently; their callback is neither stored nor told
        // anything.
        if (asyncTask != null) return; // a request is already running

        this.callback = callback;
        this.callback.onStartService();

        asyncTask = createTask(request_token, cyneRixInstalled, screenKarmaInstalled, activity);
        asyncTask.execute();
    }
}
