/*
 * Signs a user in with email and password, either at start-up or during a session, and hands the
 * caller the user data and dialog text from the server's reply. signIn picks the endpoint path
 * from the SignInType, stores the callback, calls onStartService and runs a task whose call() goes
 * through signInRequest. That method encrypts the credentials, sends them as a GET, decrypts and
 * parses the JSON reply, and leaves the outcome in responseInfo, lastError and respCode for the
 * task's onSuccess and onException to read. asyncTask stays set until onFinally, so one instance
 * runs one sign-in at a time.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.RequestUtil.ErrorObject;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SignInRequest {
    /**
     * BOOTUP and INSESSION differ only in the endpoint path that signIn sends the request to.
     */
    public enum SignInType {BOOTUP, INSESSION}

    public static class ResponseInfo {
        public UserInfo userInfo;
        public MyJson.MyJsonObject userJsonInfo;
        public String signInClientUserId;
        public String dialogTitle;
        public String dialogMsg;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo signInResponseInfo);
        void onError(ErrorParseUtil.ErrorObject eo);
        void onFinally();
    }

    private IRequestResponse callback;
    private SafeAsyncTask<Boolean> asyncTask = null;
    private ErrorObject lastError;
    private int respCode;
    private ResponseInfo responseInfo;

    /**
     * url is a path appended to the base URL. Returns true only when the code is a success and the
     * body decrypts and parses; otherwise lastError holds the encryption message, the server error
     * parsed with the text "Sign In Failed. (2).", or the exception text.
     */
    private boolean signInRequest(String url, String email, String pwd, Context context) {
        lastError = new ErrorObject();
        respCode = -1; // no response yet
        boolean success = false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email); params.put("password", pwd);

        CryptUtil.EncryptObject reqObj = HttpUtil.createRequestEncrypted(params, context);

        if (reqObj.dataEncodedStr != null) {
            HttpRequest request = RequestUtil.requestGET(HttpUtil.getBaseURL() + url, reqObj.dataEncodedStr);
            respCode = request.code();
            final String buffer = StringUtil.toString(request.buffer());

            if (RequestUtil.isSuccessCode(respCode)) {
                try {
                    String bufferDecrypted = CryptUtil.decryptResponse(buffer);
                    JSONObject jsonResponse = (JSONObject) new JSONParser().parse(bufferDecrypted);
                    responseInfo = parseResponse(jsonResponse);
                    success = true;
                } catch (Exception e) {
                    lastError.errorMsg = ExceptionUtil.getFullStringFromException(e);
                }
            } else {
                lastError = RequestUtil.parseErrorData(buffer, "Sign In Failed. (2).", context);
            }
        } else {
            lastError.errorMsg = reqObj.errorMsg;
        }

        return success;
    }

    /**
     * "user_info" is read twice, once into the UserInfo model and once as a MyJson object, so
     * callers get both the typed fields and the JSON object itself.
     */
    private static ResponseInfo parseResponse(JSONObject rootObj) {
        ResponseInfo ret = new ResponseInfo();

        ret.userInfo = UserInfo.extractUserInfo("user_info", rootObj);
        ret.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", rootObj);
        ret.signInClientUserId = ParseJsonUtil.extractString("signin_client_user_id", rootObj);
        ret.dialogTitle = ParseJsonUtil.extractString("dialog_title", rootObj);
        ret.dialogMsg = ParseJsonUtil.extractString("dialog_msg", rootObj);

        return ret;
    }

    private SafeAsyncTask<Boolean> createTask(final String url, final String email, final String pwd, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return signInRequest(url, email, pwd, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the caller's onFinally, so that callback can start another
                // sign-in on this instance straight away.
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    /**
     * Returns the shared lastError, not a copy, stamped with respCode; for a request that never
     * left because encryption failed, that code is -1.
     */
    private ErrorObject buildError(Exception ex) {
        lastError.respCode = respCode;
        if (ex != null) {
            lastError.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return lastError;
    }

    public void signIn(SignInType type, String email, String pwd, IRequestHelper requestHelper, IRequestResponse callback, Context context) {
        // While a sign-in runs, further calls are ignored and their callbacks get nothing, not
        // even onStartService.
        if (asyncTask != null) return; // a request is already running

        this.callback = callback;
        this.callback.onStartService();

        if (type == SignInType.BOOTUP) {
            asyncTask = createTask("/elderex/sign_in_bootup_v2", email, pwd, context);
        } else if (type == SignInType.INSESSION) {
            asyncTask = createTask("/elderex/sign_in_insession_v2", email, pwd, context);
        }

        asyncTask.execute();
    }
}
