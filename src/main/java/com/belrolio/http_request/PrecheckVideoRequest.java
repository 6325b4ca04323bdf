/*
 * Asks the server whether a video may be watched, optionally for a given general id, and reports
 * the answer as ResponseInfo.allowVideo. startPrecheck stores the id, activity and listener, calls
 * onStartService and runs a SafeAsyncTask whose call() runs requestPrecheck. That method sends the
 * encrypted parameters by GET and stores the decrypted bAllowVideo flag, or fills errorObject.
 * notifyResult, onException and onFinally then report to the listener, each skipping it when it is
 * null. onFinally also clears fetchTask, so getIsInProgress turns false.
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
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PrecheckVideoRequest {

    //region Attributes
    private Activity activity;
    /**
     * Written by requestPrecheck and copied into a new ResponseInfo by notifyResult. A failed run
     * leaves the previous run's value in place.
     */
    private boolean allowVideo;
    private SafeAsyncTask<Boolean> fetchTask;
    private IRequestResponse responseListener;
    private String generalId;
    private int responseCode;
    private RequestUtil.ErrorObject errorObject;
    //endregion

    public PrecheckVideoRequest()
    {
        // Leaves activity null until the three-argument startPrecheck sets it.
        this(null);
    }

    public PrecheckVideoRequest(Activity act)
    {
        this.activity = act;
        fetchTask = null;
        responseListener = null;
    }

    //region Create task
    private RequestUtil.ErrorObject buildErrorObject(Exception ex) {
        errorObject.respCode = responseCode;
        if (ex != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return errorObject;
    }
    private SafeAsyncTask<Boolean> createFetchTask() {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return requestPrecheck(activity);
            }

            @Override
            public void onSuccess(Boolean res) {
                notifyResult(res);
            }

            protected void onException(Exception ex) throws RuntimeException {
                if (responseListener != null) {
                    responseListener.onError(buildErrorObject(ex));
                }
            }

            protected void onFinally() throws RuntimeException {
                fetchTask = null; //reset
                // Exceptions from the listener's onFinally are swallowed so they do not leave the
                // task.
                try
                {
                    if (responseListener != null) {
                        responseListener.onFinally();
                    }
                }
                catch (Exception ignored)
                {

                }
            }
        };
    }
    private void notifyResult(boolean bSuccess) {
        // With no listener nothing is reported; otherwise success builds a fresh ResponseInfo and
        // failure goes to onError.
        if (bSuccess && responseListener != null)
        {
            ResponseInfo responseInfo = new ResponseInfo();
            responseInfo.allowVideo = allowVideo;
            responseListener.onSuccess(responseInfo);
        } else if (responseListener != null) {
            responseListener.onError(buildErrorObject(null));
        }
    }
    //endregion

    private boolean requestPrecheck(Activity act)
    {
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> params = new HashMap<String, String>();
        // general_id is sent only when set; with a null id the parameter map stays empty.
        if (generalId != null) {
            params.put("general_id", generalId);
        }

        CryptUtil.EncryptObject obj = HttpUtil.createRequestEncrypted(params, act);
        if (obj.dataEncodedStr != null) {
            String theURL = HttpUtil.getBaseURL() + "/android_precheck_viewvideo";
            HttpRequest req = RequestUtil.requestGET(theURL, obj.dataEncodedStr);
            int code = req.code();
            String responseStr = StringUtil.toString(req.buffer());
            // Stored before the success check, so buildErrorObject reports the real HTTP code even
            // when decoding fails afterwards.
            responseCode = code; //backup code
            if (RequestUtil.isSuccessCode(code)) {
                //success
                try {
                    String strDecrypted = CryptUtil.decryptResponse(act, responseStr);
                    org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
                    org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(strDecrypted);
                    // false is the default passed in case bAllowVideo is missing from the reply.
                    allowVideo = ParseJsonUtil.extractBoolean("bAllowVideo", false, json);
                    return true;
                } catch (Exception e) {
                    // Any decrypt or parse failure gives this fixed message; the exception's text
                    // is not kept in errorObject.
                    errorObject.errorMsg = "Precheck Video Failed. (client 2)";
                    return false;
                }
            } else {
                errorObject = RequestUtil.parseErrorData(responseStr, "Precheck Video Failed.", act);
                return false;
            }
        }
        else {
            errorObject.errorMsg = obj.errorMsg;
            return false;
        }
    }

    //region Utils
    public boolean getIsInProgress()
    {
        return (fetchTask != null);
    }
    //endregion

    public void startPrecheck(String generalId, Activity act, IRequestResponse respListener)
    {
        // generalId and activity are updated only when no check is running, so a call made during
        // a check changes neither.
        if (fetchTask != null) { return; }
        this.generalId = generalId;
        this.activity = act;
        startPrecheck(respListener);
    }

    /**
     * Uses whatever generalId and activity the constructor or an earlier call stored.
     * onStartService is called directly, so respListener cannot be null here.
     */
    public void startPrecheck(IRequestResponse respListener)
    {
        if (fetchTask != null) { return; }
        this.responseListener = respListener;
        this.responseListener.onStartService();
        fetchTask = createFetchTask();
        fetchTask.execute();
    }

    //region Interface
    public static class ResponseInfo {
        public boolean allowVideo;
    }

    public interface IRequestResponse{
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }
    //endregion
}
