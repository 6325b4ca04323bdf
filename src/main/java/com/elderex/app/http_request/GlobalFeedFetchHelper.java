/*
 * Loads the global activity feed for a user and delivers it, or an error object, to the listener
 * given at construction. initStartTask calls onStartService and starts a SafeAsyncTask whose
 * call() runs fetchFeeds. That method encrypts the user id, sends a GET, lets checkError classify
 * the response, then decrypts and parses the feeds array into the feeds field. Failures leave a
 * message in errorMsg and the status in httpCode, which buildErrorObject copies into an error
 * object for onError. onFinally clears fetchTask, so getIsInProgress is true only between a
 * started task and its completion.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.model.GlobalFeedObject;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.LocStringUtil;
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

public class GlobalFeedFetchHelper {
    private INotifGlobalResponse callback;
    private Activity activity;
    private SafeAsyncTask<Boolean> fetchTask;
    /**
     * Reset to an empty list at the start of each fetch and replaced by the parsed list on
     * success.
     */
    private ArrayList<GlobalFeedObject> feeds;
    /**
     * Each failure branch in fetchFeeds and checkError adds its own suffix, (1) to (4), which
     * tells which branch set the message.
     */
    private String errorMsg;
    private int httpCode;

    public interface INotifGlobalResponse {
        void onStartService();
        void onError(ServiceUtil.ErrorObject eobj);
        void onSuccess(ArrayList<GlobalFeedObject> data);
        void onFinally();
    }

    public GlobalFeedFetchHelper(AppCompatActivity activity, INotifGlobalResponse callback) {
        this.activity = activity;
        fetchTask = null;
        this.callback = callback;
    }

    public void initStartTask(int userId) {
        // Only one fetch runs at a time; calls made while a task is pending are ignored.
        if (fetchTask != null) {
            return;
        }

        callback.onStartService();
        fetchTask = createFetchTask(userId);
        fetchTask.execute();
    }

    private SafeAsyncTask<Boolean> createFetchTask(final int userId) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return fetchInBackground();
            }

            public Boolean fetchInBackground() throws Exception {
                return fetchFeeds(activity, userId);
            }

            // The message is built fresh here. With httpCode 500 the listener sees the general
            // connection text followed by " Exception (Code: 500)"; if no response was read, the
            // code shows as -1.
            protected void onException(Exception e) throws RuntimeException {
                errorMsg = LocStringUtil.getErrorGeneralConnection(activity);
                errorMsg += " Exception";
                errorMsg += " (Code: "+httpCode+")";
                ServiceUtil.ErrorObject eobj = buildErrorObject();
                callback.onError(eobj);
            }

            public void onSuccess(Boolean responseSuccess) {
                handleResult(responseSuccess);
            }

            protected void onFinally() throws RuntimeException {
                // Cleared before the listener runs, so a new fetch can be started from onFinally.
                fetchTask = null;
                try {
                    callback.onFinally();
                }
                catch (Exception e) {
                    CrashUtil.logAppend("Notifglobal2: ", e);
                }
            }
        };
    }

    private void handleResult(boolean success) {
        if (success) {
            try {
                // Ensures the listener always receives a list, never null.
                if (feeds == null)
                    feeds = new ArrayList<GlobalFeedObject>();

                callback.onSuccess(feeds);
            }
            catch (Exception e) {
                CrashUtil.log(e);
            }
        }
        else {
            ServiceUtil.ErrorObject eobj = buildErrorObject();
            // The stored status is appended after the branch suffix, so a message ending in (3)
            // becomes "(3) (Code: N)".
            eobj.errorMsg += " (Code: "+httpCode+")";
            callback.onError(eobj);
        }
    }

    public boolean getIsInProgress() {
        return (fetchTask != null);
    }

    private boolean fetchFeeds(Activity activity, int userId) {
        boolean success = false;
        // These fields are reset first because handleResult and onException read whatever this run
        // leaves behind.
        feeds = new ArrayList<GlobalFeedObject>();
        errorMsg = null;
        httpCode = -1;
        Map<String, String> sendData = new HashMap<String, String>();
        sendData.put("userId", Integer.toString(userId));
        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(sendData, activity);
        if (encryptObj.dataEncodedStr != null) {
            String url = HttpUtil.getBaseURL()+"/activity_g";
            HttpRequest httpReq = HttpUtil.requestGET(url, encryptObj.dataEncodedStr);

            int code = httpReq.code();
            String respStr = Strings.toString(httpReq.buffer());

            // checkError records the status and a message. When it reports no error, the body must
            // still pass HttpRequest.ok(), meaning status 200, before it is decrypted.
            if (checkError(activity, code, respStr) == false) {
                if (httpReq.ok() == true) {
                    try {
                        String decodedStr = CryptUtil.decryptResponse(activity, respStr);

                        JSONParser parser = new JSONParser();
                        JSONObject responseJson = (JSONObject) parser.parse(decodedStr);
                        // A missing feeds key passes null to parseFeeds, which then returns an
                        // empty list, so the fetch still counts as a success with no items.
                        ArrayList<GlobalFeedObject> gfdata = parseFeeds((JSONArray)responseJson.get("feeds"));

                        if (gfdata != null) {
                            feeds = gfdata;
                            success = true;
                        }
                        else {
                            errorMsg = LocStringUtil.getErrorAuthFailed(activity) + "(1)";
                        }
                    } catch (Exception e) {
                        // Decrypt, parse and cast failures all map to the auth-failed text with
                        // suffix (2); the exception itself is discarded.
                        errorMsg = LocStringUtil.getErrorAuthFailed(activity) + "(2)";
                    }
                } else {
                    errorMsg = LocStringUtil.getErrorAuthFailed(activity) + "(3)";
                }
            }
        }
        else {
            errorMsg = encryptObj.errorMsg;
        }

        return success;
    }

    /**
     * Always overwrites httpCode and errorMsg, even for a non-error response; in that case
     * errorMsg is replaced only if a later branch fails.
     */
    private boolean checkError(Activity activity, int code, String respStr) {
        ServiceUtil.ErrorObject eobj = new ServiceUtil.ErrorObject();
        boolean isError = ServiceUtil.isError(activity, code, respStr, eobj);
        httpCode = code;
        errorMsg = eobj.errorMsg + "(4)";
        return isError;
    }

    /**
     * Creates a new error object on each call, copying errorMsg and httpCode as they stand at that
     * moment.
     */
    private ServiceUtil.ErrorObject buildErrorObject() {
        ServiceUtil.ErrorObject eobj = new ServiceUtil.ErrorObject();
        eobj.errorMsg = errorMsg;
        eobj.respCode = httpCode;
        return eobj;
    }

    /**
     * Each element becomes one GlobalFeedObject. An element that is not an object, or has a
     * non-string text field, is skipped. An absent key gives a null field, and curUserId falls
     * back to -1 through the default argument.
     */
    private static ArrayList<GlobalFeedObject> parseFeeds(JSONArray rawList) {
        ArrayList<GlobalFeedObject> notifs = new ArrayList<GlobalFeedObject>();

        try {
            for (int i = 0; i < rawList.size(); ++i) {
                try {
                    JSONObject rawObj = (JSONObject)rawList.get(i);
                    int curUserId = ServiceUtil.extractInt("curUserId", -1, rawObj);
                    String curUsername = (String) rawObj.get("curUsername");
                    String userIconUrl = (String) rawObj.get("userIconUrl");
                    String userPtsTxt = (String) rawObj.get("userPtsTxt");
                    String country = (String) rawObj.get("country");
                    String titleTxt = (String) rawObj.get("titleTxt");
                    String valueTxt = (String) rawObj.get("valueTxt");
                    String subtitleTxt = (String) rawObj.get("subtitleTxt");
                    String dateTxt = (String) rawObj.get("dateTxt");

                    notifs.add(new GlobalFeedObject(curUserId, curUsername, userIconUrl, userPtsTxt, country, titleTxt, valueTxt, subtitleTxt, dateTxt));
                } catch (Exception e) { }
            }
        } catch (Exception e) { }

        return notifs;
    }
}
