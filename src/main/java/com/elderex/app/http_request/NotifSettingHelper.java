/*
 * Sends a user's notification preferences to the server on a SafeAsyncTask and reports the outcome
 * through an INotifResponse listener. updateNotif refuses to start while a run is in progress,
 * signals onStartService and starts the task. sendNotifSettings builds the flag parameters,
 * encrypts them and sends a GET; on an OK reply it decrypts the body, extracts the returned user
 * and stores it through ServiceUtil.initUserInfo2. Failure paths leave errorMessage and
 * responseCode in fields, which buildErrorObject packs into the ErrorObject given to onError,
 * whether the request returned false or threw. onFinally clears updateTask so a later update can
 * run.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.model.User;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class NotifSettingHelper {

    private Activity activity;

    /**
     * Non-null while an update is in flight; both getIsInProgress and updateNotif rely on it.
     */
    private SafeAsyncTask<Boolean> updateTask;
    private INotifResponse listener;

    /**
     * Written by sendNotifSettings and checkResponseError, and read by buildErrorObject after the
     * request ends.
     */
    private String errorMessage;
    private int responseCode;

    public NotifSettingHelper(Activity activity,  INotifResponse listener) {
        this.activity = activity;
        updateTask = null;
        this.listener = listener;
    }

    /**
     * sendEmail decides whether the email flag is sent at all; emailEnabled matters only when
     * sendEmail is true.
     */
    public void updateNotif(final int userId, final boolean sendEmail, final boolean emailEnabled, final boolean pushEnabled) {
        if (updateTask != null) {
            return;
        }
        listener.onStartService();
        updateTask = createUpdateTask(userId, sendEmail, emailEnabled, pushEnabled);
        updateTask.execute();
    }

    private SafeAsyncTask<Boolean> createUpdateTask(final int userId, final boolean sendEmail, final boolean emailEnabled, final boolean pushEnabled) {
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
                boolean result = sendNotifSettings(userId, sendEmail, emailEnabled, pushEnabled, activity);
                return result;
            }

            // An exception reports the fields as they stood when it was thrown, for example
            // responseCode -1 and a null message if it happened before the server replied.
            @Override
            protected void onException(Exception e) throws RuntimeException {
                listener.onError(buildErrorObject());
            }

            public void handleResult(Boolean result) {
                NotifSettingHelper.this.handleResult(result.booleanValue());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the listener is called, so a new update can be started from
                // inside onFinally.
                updateTask = null;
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

    public boolean getIsInProgress() {
        return updateTask != null;
    }

    private boolean sendNotifSettings(int userId, boolean sendEmail, boolean emailEnabled, boolean pushEnabled, Activity activity) {
        errorMessage = null;
        responseCode = -1;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Integer.toString(userId));
        // Example: sendEmail=false and pushEnabled=true send userId and pushFlag=1 with no
        // emailFlag; sendEmail=true with emailEnabled=false also adds emailFlag=0.
        if (sendEmail) {
            if (emailEnabled) {
                params.put("emailFlag", "1");
            }
            else {
                params.put("emailFlag", "0");
            }
        }
        if (pushEnabled) {
            params.put("pushFlag", "1");
        }
        else {
            params.put("pushFlag", "0");
        }


        CryptUtil.EncryptObject encObject = HttpUtil.createRequestEncrypted(params, activity);
        if (encObject.dataEncodedStr != null) {
            String url = HttpUtil.getBaseURL() + "/user/android_change_notif_settings";
            HttpRequest request = HttpUtil.requestGET(url, encObject.dataEncodedStr);
            int httpCode = request.code();
            String response = Strings.toString(request.buffer());

            // ServiceUtil's verdict comes first; only a response it accepts goes on to the ok()
            // check and parsing.
            if (checkResponseError(activity, httpCode, response)) {
                return false;
            }

            if (request.ok()) {
                // Decryption runs outside the try, so a failure there propagates out of the task
                // to onException instead of producing the exception message below.
                String encData = CryptUtil.decryptResponse(activity, response);
                JSONParser parser = new JSONParser();
                try {
                    JSONObject rootObj = (JSONObject) parser.parse(encData);
                    // Success requires the reply to carry a "userInfo" user that
                    // ServiceUtil.initUserInfo2 accepts; a missing user or a failure there gives
                    // the generic retry message.
                    User user = User.extractUserInfo("userInfo", rootObj);
                    if (user != null) {
                        try {
                            ServiceUtil.initUserInfo2(user, activity);
                            return true;
                        }
                        catch (Exception e) {
                            errorMessage = "Update failed.  Please try again later.";
                            return false;
                        }
                    }
                    else {
                        errorMessage = "Update failed.  Please try again later.";
                        return false;
                    }
                }
                catch (Exception e) {
                    // Parse or extraction errors put the exception text into the message the
                    // listener receives.
                    errorMessage = "Update failed.  (Exception): " + MyUtil.getStringFromException(e);
                    return false;
                }

            } else {
                errorMessage = "Update failed.  Please try again later.";
                return false;
            }

        } else {
            errorMessage = encObject.errorMsg;
            return false;
        }
    }



    /**
     * Stores the HTTP code even when it is not an error, so the ErrorObject built later carries
     * the real code rather than -1.
     */
    private boolean checkResponseError(Activity activity, int httpCode, String response) {
        ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();
        boolean isError = ServiceUtil.isError(activity, httpCode, response, errObj);

        responseCode = httpCode;
        errorMessage = errObj.errorMsg;
        return isError;
    }

    /**
     * A fresh ErrorObject is built on each call from the current fields, so it reflects the latest
     * request.
     */
    private ServiceUtil.ErrorObject buildErrorObject() {
        ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();
        errObj.errorMsg = errorMessage;
        errObj.respCode = responseCode;
        return errObj;
    }

    /**
     * onError receives the ErrorObject from buildErrorObject on both the false-result and the
     * exception path.
     */
    public interface INotifResponse {
        void onStartService();
        void onSuccess();
        void onError(ServiceUtil.ErrorObject error);
        void onFinally();
    }
}
