/*
 * Fetches the list of gift cards the user has received and hands it to a listener supplied by the
 * caller. fetchUserCardList stores the listener, calls onStartService and runs a SafeAsyncTask
 * whose call() runs requestCardList. That method sends an encrypted empty parameter set by GET and
 * parses the decrypted JSON into responseInfo, or fills errorObject and returns false. The boolean
 * goes through notifyResult to onSuccess or onError, and thrown exceptions go through onException.
 * onFinally then clears fetchTask and calls the listener's onFinally, so one instance runs one
 * fetch at a time.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.belrolio.model.GiftCardReceivedData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftCardReceivedRequest {

    //region Attributes
    private IRequestResponse responseListener;
    /**
     * Non-null while a fetch runs; fetchUserCardList refuses to start another until onFinally sets
     * it back to null.
     */
    private SafeAsyncTask<Boolean> fetchTask = null;
    private RequestUtil.ErrorObject errorObject;
    private int responseCode;
    private ResponseInfo responseInfo;
    //endregion

    private boolean requestCardList(Context activity)
    {
        // A fresh error holder and a -1 code on each attempt mean that a failure before any HTTP
        // reply, such as failed encryption, reports respCode -1 rather than an earlier run's code.
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> params = new HashMap<String, String>();
        CryptUtil.EncryptObject obj = HttpUtil.createRequestEncrypted(params, activity);
        // A null encoded payload means the parameters could not be encrypted, so nothing is sent
        // and the encryptor's message becomes the error.
        if (obj.dataEncodedStr != null) {
            String theURL = HttpUtil.getBaseURL() + "/elderex/redeemed_card_all";
            HttpRequest req = RequestUtil.requestGET(theURL, obj.dataEncodedStr);
            responseCode = req.code();
            String responseStr = StringUtil.toString(req.buffer());
            if (RequestUtil.isSuccessCode(responseCode)) {
                //success
                try {
                    String strDecrypted = CryptUtil.decryptResponse(responseStr);
                    org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
                    org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(strDecrypted);
                    responseInfo = parseResponseInfo(json);
                    return true;
                } catch (Exception ex) {
                    // A failed decryption, unparsable JSON or a reply that is not a JSON object
                    // (the cast throws) ends here as a false result, not as a task exception.
                    errorObject.errorMsg = MyUtil.getStringFromException(ex);
                    return false;
                }
            } else {
                // parseErrorData replaces errorObject with one built from the server's error body,
                // and the literal is its fallback message.
                errorObject = RequestUtil.parseErrorData(responseStr, "GiftCard fetch failed.", activity);
                return false;
            }
        }
        else {
            errorObject.errorMsg = obj.errorMsg;
            return false;
        }
    }
    /**
     * Adds the HTTP code and, when an exception is given, its full text to the errorObject of the
     * last attempt, and returns that same instance.
     */
    private RequestUtil.ErrorObject buildErrorObject(Exception ex) {
        errorObject.respCode = responseCode;
        if (ex != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return errorObject;
    }
    private SafeAsyncTask<Boolean> createFetchTask(final Context activity)
    {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception
            {
                return requestCardList(activity);
            }

            @Override
            public void onSuccess(Boolean res) {
                notifyResult(res);
            }

            protected void onException(Exception ex) throws RuntimeException {
                responseListener.onError(buildErrorObject(ex));
            }
            protected void onFinally() throws RuntimeException
            {
                // Cleared before the listener runs, so a listener that starts a new fetch from
                // onFinally gets past the guard.
                fetchTask = null; //reset
                // Exceptions thrown by the listener's onFinally are logged through CrashUtil and
                // not rethrown.
                try {
                    responseListener.onFinally();
                } catch (Exception ex) {
                    CrashUtil.logAppend("CardReceived: ", ex);
                }
            }
        };
    }
    private void notifyResult(boolean bSuccess)
    {
        if (bSuccess) {
            responseListener.onSuccess(responseInfo);
        } else {
            responseListener.onError(buildErrorObject(null));
        }
    }

    //region Response info
    public static class ResponseInfo {
        public ArrayList<GiftCardReceivedData> gcReceivedList;
    }

    private static ResponseInfo parseResponseInfo(org.json.simple.JSONObject json)
    {
        ResponseInfo info = new ResponseInfo();
        info.gcReceivedList = GiftCardReceivedData.parseGcReceivedList("gcReceivedList", json);

        return info;
    }
    //endregion

    public void fetchUserCardList(IRequestHelper requestHelper, final IRequestResponse responseListener, Context activity)
    {
        // A call made while a fetch is running is dropped: the new listener is not stored and gets
        // no callbacks.
        if (fetchTask != null) { return; }

        this.responseListener = responseListener;
        this.responseListener.onStartService();
        fetchTask = createFetchTask(activity);
        fetchTask.execute();
    }

    //region Interface
    public interface IRequestResponse{
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }
    //endregion
}
