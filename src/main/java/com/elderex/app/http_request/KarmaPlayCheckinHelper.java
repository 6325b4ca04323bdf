/*
 * Reports to the server that a user has played an app and stores the play list the server returns
 * in the local database. initStartTask calls onStartService and runs a SafeAsyncTask whose call()
 * executes appPlayCheckin. That method encrypts the user id, package name and time value, POSTs
 * them, and checks the response through checkError. On status 201 it decrypts the JSON, records
 * object counts and saves the parsed appPlayList. handleResult then calls onSuccess, or calls
 * onFail and shows errorMsg as a toast, and onFinally clears fetchTask. The forced flag and item
 * given to initStartTask are passed back unchanged to the listener.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.localcache.database.DbEldeRexPlay;
import com.elderex.app.model.ElderexPlay;
import com.elderex.app.model.KarmaPlayObject;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.KarmaPlayUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class KarmaPlayCheckinHelper {
    private Activity activity;
    private IKarmaPlayCheckinResponse callback;
    private SafeAsyncTask<Boolean> fetchTask;
    /**
     * Set from the response status; stays -1 when encryption fails and no request is made, and
     * onFail then receives -1 as respCode.
     */
    private int httpCode;
    private String errorMsg;
    private Boolean forcedUpdate;

    public interface IKarmaPlayCheckinResponse {
        void onStartService();
        void onFail(int respCode, String respMsg, KarmaPlayObject item);
        void onSuccess(boolean forced, KarmaPlayObject item);
        void onFinally();
    }

    public KarmaPlayCheckinHelper(IKarmaPlayCheckinResponse callback, Activity activity) {
        this.activity = activity;
        fetchTask = null;
        this.callback = callback;
    }

    public void initStartTask(int userId, String pkgName, long dateInMillis, boolean forced, KarmaPlayObject item) {
        // A pending check-in blocks new ones; the extra call is dropped without any callback.
        if (fetchTask != null) {
            return;
        }

        callback.onStartService();
        fetchTask = createCheckinTask(userId, pkgName, dateInMillis, forced, item);
        fetchTask.execute();
    }

    private SafeAsyncTask<Boolean> createCheckinTask(final int userId, final String pkgName, final long dateInMillis, final boolean forced, final KarmaPlayObject item) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return fetchInBackground();
            }

            public Boolean fetchInBackground() throws Exception {
                return appPlayCheckin(activity, userId, pkgName, dateInMillis);
            }

            // A thrown exception only shows a toast; the listener gets no onFail, just onFinally.
            protected void onException(Exception e) throws RuntimeException {
                MyUtil.showContextToast(LocStringUtil.getErrorGeneralConnection(activity), activity);
            }

            public void onSuccess(Boolean responseSuccess) {
                handleResult(responseSuccess, forced, item);
            }

            protected void onFinally() throws RuntimeException {
                fetchTask = null;
                try {
                    callback.onFinally();
                }
                catch (Exception e) {
                    CrashUtil.logAppend("KarmaPlayHelper2: ", e);
                }
            }
        };
    }

    private void handleResult(boolean success, boolean forced, KarmaPlayObject item) {
        try {
            if (success) {
                callback.onSuccess(forced, item);
            } else {
                callback.onFail(httpCode, errorMsg, item);
                // A failure is passed to the listener and also shown to the user directly.
                MyUtil.showActivityToast(activity, errorMsg);
            }
        }
        catch (Exception e) {
            CrashUtil.log(e);
        }
    }

    public boolean getIsInProgress() {
        return (fetchTask != null);
    }

    /**
     * Returns true only when the response passes checkError, has status 201 and yields a non-null
     * play list, which is then saved. Every other branch leaves errorMsg set, and the Path 1 to 3
     * suffixes mark which check failed.
     */
    public boolean appPlayCheckin(Activity activity, int userId, String pkgName, Long date) {
        boolean success = false;
        errorMsg = null;
        forcedUpdate = false;
        httpCode = -1;
        Map<String, String> sendData = new HashMap<String, String>();
        sendData.put("userId", Integer.toString(userId));
        sendData.put("pkgName", pkgName);
        // The time value arrives autoboxed from the task's primitive long, so it is never null
        // here, and it is sent as its decimal string.
        sendData.put("date", Long.toString(date));
        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(sendData, activity);
        if (encryptObj.dataEncodedStr != null) {
            String url = "https://api-server.example/user/app_play";
            HttpRequest httpReq = HttpUtil.requestPOST(url, encryptObj.dataEncodedStr);

            httpCode = httpReq.code();
            String respStr = Strings.toString(httpReq.buffer());

            if (checkError(activity,httpCode,respStr) == false) {
                // HttpRequest.created() means status 201, so a 200 here still counts as a failure
                // with Path 3.
                if (httpReq.created() == true) {
                    try {
                        String decodedStr = CryptUtil.decryptResponse(activity,respStr);

                        JSONParser parser = new JSONParser();
                        JSONObject responseJson = (JSONObject) parser.parse(decodedStr);

                        // Counts are recorded before the play list is checked, so they are stored
                        // even when appPlayList fails to parse.
                        ServiceUtil.parseAndRecordObjectCounts(responseJson, activity);

                        ArrayList<ElderexPlay> userPlay = KarmaPlayUtil.parsePlayList("appPlayList", responseJson);
                        if (userPlay != null) {
                            DbEldeRexPlay.saveAppPlayList(activity, userPlay);
                            success = true;
                        } else {
                            errorMsg = LocStringUtil.getErrorAuthFailed(activity) + "(Path 1)";
                        }
                    } catch (Exception e) {
                        errorMsg = LocStringUtil.getErrorAuthFailed(activity) + "(Path 2)";
                    }
                } else {
                    errorMsg = LocStringUtil.getErrorAuthFailed(activity) + "(Path 3)";
                }
            }
        }
        else {
            errorMsg = encryptObj.errorMsg;
        }

        return success;
    }

    /**
     * Copies the forced-update flag and the message from the parsed error. errorMsg is overwritten
     * even when b is false and is replaced later only on a failing branch.
     */
    private boolean checkError(Activity activity, int code, String respStr) {
        ServiceUtil.ErrorObject errorObject = new ServiceUtil.ErrorObject();
        boolean b = ServiceUtil.isError(activity,code,respStr,errorObject);
        forcedUpdate = errorObject.bForcedUpdate;
        errorMsg = errorObject.errorMsg;
        return b;
    }
}
