/*
 * Fetches a play-time timestamp from the server for one user on a background SafeAsyncTask and
 * reports it to an IKarmaPlayTimeResponse listener. initStartTask stores the play object and
 * dialog, signals onStartService and launches the task. requestPlayTime encrypts the user id,
 * sends a GET, checks the response and parses the "ts" field of the decrypted JSON into timeStamp.
 * handleResult then passes timeStamp, with the stored play object and dialog, to onSuccess, or
 * shows errorMessage as a toast. A thrown exception instead logs details and shows a general
 * connection toast, and onFinally clears fetchTask so another fetch can start.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.model.KarmaPlayObject;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class KarmaPlayTimeFetchHelper {

    private Activity activity;
    /**
     * Held from initStartTask until handleResult, only to be handed back unchanged to
     * listener.onSuccess.
     */
    private AlertDialog dialog;
    private KarmaPlayObject playObject;
    /**
     * Non-null while a fetch is running; it serves both as the in-progress flag and as the guard
     * against starting a second fetch.
     */
    private SafeAsyncTask<Boolean> fetchTask;
    private IKarmaPlayTimeResponse listener;

    /**
     * Written by requestPlayTime and checkResponseError during the request, and read by
     * handleResult and onException afterwards; reset at the start of every request.
     */
    private String errorMessage;
    private int responseCode;

    /**
     * Server timestamp from the last successful request, or 0 after a request that failed before
     * parsing, because requestPlayTime resets it first.
     */
    private long timeStamp;

    public KarmaPlayTimeFetchHelper(IKarmaPlayTimeResponse listener, Activity activity) {
        this.activity = activity;
        this.fetchTask = null;
        this.listener = listener;
    }

    /**
     * A call made while a fetch is in flight is ignored, so it neither replaces playObject and
     * dialog nor starts a second request.
     */
    public void initStartTask(final int userId, KarmaPlayObject playObject_, AlertDialog dialog_) {
        if (fetchTask != null) {
            return;
        }
        playObject = playObject_;
        dialog = dialog_;
        listener.onStartService();
        fetchTask = createFetchTask(userId);
        fetchTask.execute();
    }

    private SafeAsyncTask<Boolean> createFetchTask(final int userId) {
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
                boolean result = requestPlayTime(activity, userId);
                return result;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Logs the response code captured so far, which stays -1 when the exception was
                // thrown before request.code() returned.
                String strError = MyUtil.getFullStringFromException(e);
                int rCode = responseCode;
                Log.d("karmaplayerror", "--------- BeginError ------");
                Log.d("karmaplayerror", "Respcode: " + rCode);
                Log.d("karmaplayerror", "The error: " + strError);
                Log.d("karmaplayerror", "--------- EndError ------");

                String generalErr = LocStringUtil.getErrorGeneralConnection(activity);
                MyUtil.showContextToast(generalErr, activity);

                // The user id and name are looked up separately, each with its own fallback (-1
                // and "unknown"), so a missing user record does not stop the crash log from being
                // written.
                int userId = -1;
                try {
                    userId = MyUtil.getUserInfoAll(activity).getUserInfo().getUserId();
                } catch (Exception ex) {
                }

                String userName = "unknown";
                try {
                    userName = MyUtil.getUserInfoAll(activity).getUserInfo().getProfile().getUsername();
                } catch (Exception ex) {
                }

                String logMsg = "User id: " + userId + ", User name: " + userName;
                CrashUtil.logAppend(logMsg, e);

            }

            public void handleResult(Boolean result) {
                KarmaPlayTimeFetchHelper.this.handleResult(result.booleanValue());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Clearing the field first means the helper is ready for a new fetch even if the
                // listener's onFinally throws; that exception is caught and logged.
                fetchTask = null;
                try {
                    listener.onFinally();
                }
                catch (Exception e) {
                    CrashUtil.logAppend("KarmaPlayHelper2: ", e);
                }
            }
        };
    }

    /**
     * Exceptions thrown by the listener's onSuccess are caught and logged, so they do not surface
     * through the task callback.
     */
    private void handleResult(boolean success) {
        if (success) {
            try {
                listener.onSuccess(timeStamp, playObject, dialog);
            }
            catch (Exception e) {
                CrashUtil.log(e);
            }
        }
        else {
            MyUtil.showActivityToast(activity, errorMessage);
        }
    }

    public boolean getIsInProgress() {
        return fetchTask != null;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    private boolean requestPlayTime(Activity activity, int userId) {
        errorMessage = null;
        responseCode = -1;
        // Resetting the shared result fields first keeps values from an earlier request out of
        // this one.
        timeStamp = 0;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Integer.toString(userId));

        CryptUtil.EncryptObject encObject = HttpUtil.createRequestEncrypted(params, activity);
        // A null encoded payload means encryption failed; its errorMsg becomes the toast text and
        // no request is sent.
        if (encObject.dataEncodedStr != null) {
            HttpRequest request = HttpUtil.requestGET("https://play-server.example/user/app_play", encObject.dataEncodedStr);
            responseCode = request.code();
            String response = Strings.toString(request.buffer());

            // Server-reported errors are checked before request.ok(), so an error body takes
            // priority and its message is kept.
            if (checkResponseError(activity, responseCode, response)) {
                return false;
            }

            try {
                if (request.ok()) {
                    String encData = CryptUtil.decryptResponse(activity, response);
                    JSONParser parser = new JSONParser();
                    JSONObject rootObj = (JSONObject) parser.parse(encData);

                    // The cast expects the parser to yield a Long for "ts"; another type throws,
                    // and a missing field fails on unboxing, and both end with the auth-failed
                    // message below.
                    timeStamp = (Long) rootObj.get("ts");

                    return true;
                }
            }
            catch (Exception e) {
                errorMessage = LocStringUtil.getErrorAuthFailed(activity);
            }
            // A non-OK status that ServiceUtil did not flag also returns false, keeping whatever
            // message checkResponseError stored, which may be null.
            return false;

        } else {
            errorMessage = encObject.errorMsg;
            return false;
        }
    }


    /**
     * Copies ServiceUtil's message into errorMessage whether or not it reports an error; the HTTP
     * code was already stored by requestPlayTime.
     */
    private boolean checkResponseError(Activity activity, int httpCode, String response) {
        ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();
        boolean isError = ServiceUtil.isError(activity, httpCode, response, errObj);
        errorMessage = errObj.errorMsg;
        return isError;
    }

    /**
     * Callbacks in call order: onStartService when the fetch is launched, onSuccess only when the
     * timestamp was parsed, and onFinally when the task finishes.
     */
    public interface IKarmaPlayTimeResponse {
        void onStartService();
        void onSuccess(long timeStamp, KarmaPlayObject playObject, AlertDialog dialog);
        void onFinally();
    }


}
