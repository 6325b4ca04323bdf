/*
 * Runs one account sign-up against the server and turns the encrypted reply into a ResponseInfo or
 * an error object. beginSignUp stores the callback, calls onStartService and starts a
 * SafeAsyncTask. The task's call() runs sendSignUpRequest, which builds a parameter map, encrypts
 * it through HttpUtil, sends it to the base URL plus "/device/reg", then decrypts and parses the
 * reply. The task's onSuccess, onException and onFinally hooks then report to the callback. The
 * background call writes responseInfo, errorObject and respCode, and the callbacks read them
 * afterwards.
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
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Runs one sign-up request on a background task and reports the outcome through an
 * IRequestResponse; only one request may be in flight per instance.
 */
public class SignUpRequest {

    public interface IRequestResponse {
       void onStartService();
       void onFinally();
       void onError(ErrorParseUtil.ErrorObject errorObj);
       void onSuccess(ResponseInfo responseInfo);
    }
    /**
     * Written by the background call and read by the result callbacks: responseInfo after a
     * success, errorObject and respCode after a failure.
     */
    private ResponseInfo responseInfo;
    private RequestUtil.ErrorObject errorObject;
    private int respCode;
    private IRequestResponse callback;
    /**
     * Non-null from beginSignUp until the task's onFinally, and used as the in-flight guard by
     * beginSignUp and getIsInProgress.
     */
    private SafeAsyncTask<Boolean> signUpTask = null;

    private boolean sendSignUpRequest(String email, String username, String password, String referralCode, String rawBranchData, String rawAdjustData, Context context) {
        boolean isOk = false;
        // Reset at each attempt; respCode stays -1 when no request is sent, for example when
        // encryption fails.
        errorObject = new RequestUtil.ErrorObject();
        respCode = -1;

        Map<String, String> keyvals = new HashMap<String, String>();
        keyvals.put("email", email);
        keyvals.put("username", username);
        keyvals.put("password", password);

        if (referralCode != null) {
            keyvals.put("refCode", referralCode);
        }

        // Branch data is added only when its encoding returns non-null; a null encoding drops the
        // field instead of failing the sign-up.
        if (rawBranchData != null) {
            String rawDataEncoded =  RequestUtil.encodeString(rawBranchData);
            if (rawDataEncoded != null)
                keyvals.put("branch_raw_data", rawDataEncoded);
        }

        if (rawAdjustData != null) {
            keyvals.put("adjust_raw_data", RequestUtil.encodeString(rawAdjustData));
        }

        CryptUtil.EncryptObject encryptData = HttpUtil.createRequestEncrypted(keyvals, context);
        // A null encoded string marks an encryption failure. No request is sent, the encryption
        // error message is copied over, and the method returns false.
        if (encryptData.dataEncodedStr != null) {
            String signup_url = HttpUtil.getBaseURL() + "/device/reg";
            HttpRequest request = RequestUtil.requestGET(signup_url, encryptData.dataEncodedStr);
            int code = request.code();
            String responseStr = StringUtil.toString(request.buffer());
            // Recorded before the success check so that buildErrorObject can report the HTTP
            // status on either path.
            respCode = code;
            if (RequestUtil.isSuccessCode(code)) {
                try {
                    // Any exception while decrypting, parsing or building the response goes to the
                    // catch below with the "(1)" message. A non-success status gives "(2)", so the
                    // two texts tell the failure points apart.
                    String dataDecryptedStr = CryptUtil.decryptResponse(responseStr);
                    JSONParser parser = new JSONParser();
                    JSONObject jsonObject = (JSONObject) parser.parse(dataDecryptedStr);
                    responseInfo = parseResponseInfo(jsonObject);

                    isOk = true;
                }
                catch (Exception ex) {
                    errorObject = RequestUtil.parseErrorData(responseStr, "Sign Up Failed. (1).", context);
                    isOk = false;
                }
            }
            else {
                // Got Error Code
                errorObject = RequestUtil.parseErrorData(responseStr, "Sign Up Failed. (2).", context);
                isOk = false;
            }
        }
        else {
            errorObject.errorMsg = encryptData.errorMsg;
        }

        return isOk;
    }

    /**
     * Reads user_info twice, once as a UserInfo and once as a raw MyJsonObject. It also reads the
     * auto-invite flag and dialog texts from the top level of the decrypted reply.
     */
    private static ResponseInfo parseResponseInfo(JSONObject jsonObject) {
        ResponseInfo respInfo = new ResponseInfo();
        respInfo.userInfo = UserInfo.extractUserInfo("user_info", jsonObject);
        respInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
        respInfo.bAutoInvite = ParseJsonUtil.extractBoolean1("autoInvite", jsonObject);
        respInfo.autoInviteDialogTitle = ParseJsonUtil.extractString("autoInviteTitle", jsonObject);
        respInfo.autoInviteDialogMsg = ParseJsonUtil.extractString("autoInviteMsg", jsonObject);

        return respInfo;
    }

    public static class ResponseInfo {
        public UserInfo userInfo;
        public MyJson.MyJsonObject userJsonInfo;
        public boolean bAutoInvite;
        public String autoInviteDialogTitle;
        public String autoInviteDialogMsg;
    }
    
    /**
     * Called with null from notifyResult, it returns the error built during the request with the
     * status added. Called with the task's exception, it also attaches the exception's full text.
     */
    private RequestUtil.ErrorObject buildErrorObject(Exception ex) {
        errorObject.respCode = respCode;
        if (ex != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return errorObject;
    }
    private SafeAsyncTask<Boolean> createSignUpTask(final String email, final String username, final String password, final String referralCode, final String rawBranchData, final String rawAdjustData, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean isOk = sendSignUpRequest(email, username, password, referralCode, rawBranchData, rawAdjustData, context);
                return isOk;
            }

            @Override
            public void onSuccess(Boolean isOk) {
                notifyResult(isOk);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildErrorObject(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the caller's onFinally, so code in that callback sees no request
                // in progress and may start a new sign-up.
                signUpTask = null;
                callback.onFinally();
            }
        };
    }

    private void notifyResult(boolean isOk) {
        if (isOk) {
            callback.onSuccess(responseInfo);
        }
        else {
            callback.onError(buildErrorObject(null));
        }
    }
    
    /**
     * Returns without calling anything when a request is already running, so the earlier callback
     * stays in place. Otherwise onStartService runs on the calling thread before the task starts.
     */
    public void beginSignUp(String email, String username, String password, String rawBranchData, String rawAdjustData, IRequestHelper requestHelper, IRequestResponse callback, Context context) {
        if (signUpTask != null ){
            return;
        }

        this.callback = callback;
        callback.onStartService();

        // The referrer code is entered after sign-up (EnterReferrerRequest), not sent here.
        signUpTask = createSignUpTask(email, username, password, null, rawBranchData, rawAdjustData, context);
        signUpTask.execute();
    }

    /**
     * True from a started beginSignUp until the task's onFinally has cleared signUpTask.
     */
    public boolean getIsInProgress() {
        boolean InProgress = false;
        if (signUpTask != null) {
            InProgress = true;
        }
        return InProgress;
    }

}
