/*
 * Tells the server that a user granted consent and returns the user record and badge list the
 * server sends back, using a SafeAsyncTask and an IOguryConsentResponse callback.
 * startConsentGranted stores the callback and starts the task unless one is already running.
 * requestConsent encrypts the user id and sends a GET; on a success code it decrypts the body and
 * reads "userAll" and "userBadges" into the user and userBadges fields. handleResult hands those
 * fields to onSuccess, or passes the shared errorObject to onError; onException does the same with
 * the exception text attached. The listener is supplied per call, and the result and finish
 * callbacks check it for null.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.model.User;
import com.elderex.app.model.UserBadge;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class OguryConsentRequest {

    /**
     * Non-null while a request runs; it blocks a second start and backs getIsInProgress.
     */
    private SafeAsyncTask<Boolean> consentTask = null;
    private IOguryConsentResponse listener = null;


    private int responseCode;
    /**
     * Created fresh by each requestConsent and filled in place, so the object handed to onError
     * carries the message from the step that failed.
     */
    private ServiceUtil.ErrorObject errorObject;

    private User user;
    private ArrayList<UserBadge> userBadges;


    /**
     * A call made while a request is running is dropped, and the callback passed with it is not
     * stored.
     */
    public void startConsentGranted(String userId, IOguryConsentResponse callback, Activity activity) {
        if (consentTask != null) {
            return;
        }
        listener = callback;
        listener.onStartService();
        consentTask = createConsentTask(userId, activity);
        consentTask.execute();
    }

    private SafeAsyncTask<Boolean> createConsentTask(final String userId, final Activity activity) {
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
                boolean result = requestConsent(userId, activity);
                return result;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Reports the exception through the same errorObject, with the full exception text
                // in techErrorMsg and the last response code.
                if (listener != null) {
                    listener.onError(buildErrorObject(e));
                }
            }

            public void handleResult(Boolean result) {
                OguryConsentRequest.this.handleResult(result.booleanValue());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the listener runs, and listener exceptions here are swallowed, so
                // the helper becomes ready for a new request again.
                consentTask = null;
                try {
                    if (listener != null)
                        listener.onFinally();
                }
                catch (Exception e) {
                }
            }
        };
    }

    private void handleResult(boolean result) {
        if (result) {
            if (listener != null)
                listener.onSuccess(user, userBadges);
        }
        else {
            if (listener != null)
                listener.onError(buildErrorObject(null));
        }
    }

    public boolean getIsInProgress() {
        return consentTask != null;
    }

    private boolean requestConsent(String userId, Activity activity) {
        // Clearing the results and creating a new ErrorObject first keeps data from a previous run
        // out of this one.
        user = null;
        userBadges = null;
        errorObject = new ServiceUtil.ErrorObject();
        responseCode = -1;
        boolean success = false;

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        CryptUtil.EncryptObject encObject = HttpUtil.createRequestEncrypted(params, activity);

        if (encObject.dataEncodedStr != null) {
            String url = HttpUtil.getBaseURL() + "/android_ogury_consent";
            HttpRequest request = HttpUtil.requestGET(url, encObject.dataEncodedStr);
            int respCode = request.code();
            String response = Strings.toString(request.buffer());
            responseCode = respCode;
            // The status is judged by ServiceUtil.isSuccessCode alone; a non-success body goes to
            // parseErrorData, which replaces errorObject with one built around the fallback text.
            if (ServiceUtil.isSuccessCode(responseCode)) {
                try {
                    String encData = CryptUtil.decryptResponse(activity, response);
                    JSONParser parser = new JSONParser();
                    JSONObject rootObj = (JSONObject) parser.parse(encData);
                    JSONObject uAll = (JSONObject) rootObj.get("userAll");
                    JSONArray uBadges = (JSONArray) rootObj.get("userBadges");
                    // A missing key, a bad cast, or a decryption or parse failure lands in the
                    // catch and yields the "client 2" message, with success left false.
                    user = ServiceUtil.initRespDataFromUserAll(uAll).getUserInfo();
                    userBadges = ServiceUtil.extractUserBadges("userBadges", rootObj);
                    success = true;
                } catch (Exception e) {
                    errorObject.errorMsg = "Consent Request Notice Failed. (client 2)";
                }
            } else {
                errorObject = ServiceUtil.parseErrorData(response, "Consent Request Notice Failed.", activity);
            }
        } else {
            // A null encrypted payload is reported with the localized auth-failed text rather than
            // the encryption message, and no request is sent.
            errorObject.errorMsg = LocStringUtil.getErrorAuthFailed(activity);
        }
        return success;
    }


    /**
     * e is null for an ordinary failed result, and then only the response code is added; the
     * shared object itself is changed and returned.
     */
    private ServiceUtil.ErrorObject buildErrorObject(Exception e) {
        errorObject.respCode = responseCode;
        if (e != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(e);
        }
        return errorObject;
    }

    public interface IOguryConsentResponse {
        void onStartService();
        void onSuccess(User user, ArrayList<UserBadge> userBadges);
        void onError(ServiceUtil.ErrorObject error);
        void onFinally();
    }

}
