/*
 * Deletes one app's play record on the server and refreshes the local play list from the response.
 * initStartTask calls onStartService and runs a SafeAsyncTask whose call() executes deleteRemote
 * with the package name taken from the item. That method sends an encrypted DELETE and checks the
 * response. On status 200 with a true success flag, it records object counts and saves the
 * returned appPlayList. On success the listener receives the removed item and the dialog it was
 * given; on failure only a toast with errorMsg is shown. onFinally clears fetchTask for the next
 * request.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.app.AlertDialog;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.localcache.database.DbEldeRexPlay;
import com.elderex.app.model.KarmaPlayObject;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.KarmaPlayUtil;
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

public class KarmaPlayDeleteHelper {
    private Activity activity;
    private IKarmaPlayDeleteResponse callback;
    private SafeAsyncTask<Boolean> fetchTask;
    private int httpCode;
    private String errorMsg;
    private Boolean forcedUpdate;

    /**
     * There is no failure callback; errors reach the user as toasts, and the listener sees only
     * onFinally.
     */
    public interface IKarmaPlayDeleteResponse {
        void onStartService();
        void onSuccess(KarmaPlayObject removeItem, AlertDialog dialog);
        void onFinally();
    }

    public KarmaPlayDeleteHelper(IKarmaPlayDeleteResponse callback, Activity activity) {
        this.activity = activity;
        fetchTask = null;
        this.callback = callback;
    }

    public void initStartTask(int userId, KarmaPlayObject removeItem, AlertDialog dialog) {
        // One delete runs at a time; a call made while one is pending is ignored with no callback.
        if (fetchTask != null) {
            return;
        }

        callback.onStartService();
        fetchTask = createDeleteTask(userId, removeItem, dialog);
        fetchTask.execute();
    }

    private SafeAsyncTask<Boolean> createDeleteTask(final int userId, final KarmaPlayObject removeItem, final AlertDialog dialog) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return fetchInBackground();
            }

            public Boolean fetchInBackground() throws Exception {
                // The package name is read inside the task, so a removeItem without a play object
                // throws here and ends in onException.
                return deleteRemote(activity,userId,removeItem.getEldeRexPlay().getPkgName());
            }

            // Exceptions from the background work are reported only as a general connection toast.
            protected void onException(Exception e) throws RuntimeException {
                MyUtil.showContextToast(LocStringUtil.getErrorGeneralConnection(activity), activity);
            }

            public void onSuccess(Boolean responseSuccess) {
                handleResult(responseSuccess,removeItem,dialog);
            }

            protected void onFinally() throws RuntimeException {
                fetchTask = null;
                try {
                    callback.onFinally();
                }
                catch (Exception e) {
                    CrashUtil.logAppend("KarmaPlayDeleteHelper2: ", e);
                }
            }
        };
    }

    private void handleResult(boolean success, KarmaPlayObject removeItem, AlertDialog dialog) {
        if (success) {
            try {
                callback.onSuccess(removeItem, dialog);
            } catch (Exception e) {
                CrashUtil.log(e);
            }
        } else {
            // errorMsg comes from encryption, from checkError or from the generic auth-failed
            // text, depending on where deleteRemote stopped.
            MyUtil.showActivityToast(activity, errorMsg);
        }
    }

    public boolean getIsInProgress() {
        return (fetchTask != null);
    }

    private boolean deleteRemote(Activity activity, int userId, String removePkg) {
        boolean success = false;
        errorMsg = null;
        forcedUpdate = false;
        httpCode = -1;
        Map<String, String> sendData = new HashMap<String, String>();
        sendData.put("userId", Integer.toString(userId));
        sendData.put("pkgName", removePkg);
        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(sendData, activity);
        if (encryptObj.dataEncodedStr != null) {
            String url = "https://api-server.example/user/app_play";
            HttpRequest httpReq = HttpUtil.requestDELETE(url, encryptObj.dataEncodedStr);

            httpCode = httpReq.code();
            String respStr = Strings.toString(httpReq.buffer());

            // Once checkError accepts the response, every later problem gives the same auth-failed
            // message: a non-200 status, a decrypt or parse error, or a missing or false success
            // flag.
            if (checkError(activity,httpCode,respStr) == false) {
                try {
                    if (httpReq.ok() == true) {
                        String decodedStr = CryptUtil.decryptResponse(activity, respStr);

                        JSONParser parser = new JSONParser();
                        JSONObject responseJson = (JSONObject) parser.parse(decodedStr);

                        // A missing success key leaves deleted null; unboxing it throws into the
                        // catch below, so it is treated like false.
                        Boolean deleted = (Boolean) responseJson.get("success");
                        if (deleted) {
                            ServiceUtil.parseAndRecordObjectCounts(responseJson, activity);
                            // The returned play list is saved locally only after the server
                            // confirms the delete.
                            DbEldeRexPlay.saveAppPlayList(activity, KarmaPlayUtil.parsePlayList("appPlayList", responseJson));

                            success = true;
                        }
                    }
                } catch (Exception e) { }

                if (success == false) {
                    errorMsg = LocStringUtil.getErrorAuthFailed(activity);
                }
            }
        }
        else {
            errorMsg = encryptObj.errorMsg;
        }

        return success;
    }

    /**
     * Copies the forced-update flag and the message from the parsed error. errorMsg keeps that
     * value even when b is false and is replaced only if a later step fails.
     */
    private boolean checkError(Activity activity, int code, String respStr) {
        ServiceUtil.ErrorObject errorObject = new ServiceUtil.ErrorObject();
        boolean b = ServiceUtil.isError(activity,code,respStr,errorObject);
        forcedUpdate = errorObject.bForcedUpdate;
        errorMsg = errorObject.errorMsg;
        return b;
    }
}
