/*
 * Posts a user id to the tutorial endpoint and reports the updated user and any new badge ids
 * through an IVideoTutorialResponse callback. notifyVideoComplete turns progress on and runs a
 * SafeAsyncTask whose submitCompletion sends the encrypted request. On a 201 reply it decrypts the
 * body, turns userAll into a ResponseData with Gson, saves the userBadges list to shared
 * preferences, and keeps user and badgeIds for the callback. errorMsg and respCode are shared
 * fields read by buildErrorObject, and task is non-null while a request is in flight.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.ResponseData;
import com.elderex.app.model.User;
import com.elderex.app.model.UserBadge;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class VideoTutorialsCompleteHelper {

    private IVideoTutorialResponse response;
    private String errorMsg;
    private int respCode;

    /**
     * Held for the helper's lifetime and used for encryption, decryption and preference writes.
     */
    private Activity activity;
    private SafeAsyncTask<Boolean> task;

    private User user; // data on user obj from service call, if success
    /**
     * Set from newBadgeStrIds on each decrypted reply and not cleared between calls.
     */
    private ArrayList<String> badgeIds;

    public VideoTutorialsCompleteHelper(Activity activity, IVideoTutorialResponse response) {
        this.activity = activity;
        task = null;
        this.response = response;
    }

    /**
     * There is no local check, and a call made while a request is in flight is dropped.
     */
    public void notifyVideoComplete(int userId) {
        if (task != null) {
            return;
        }
        response.onStartService(); // progress ON
        task = createTask(userId);
        task.execute();
    }

    private SafeAsyncTask<Boolean> createTask(final int userId) {
        return new SafeAsyncTask<Boolean>()
        {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Only the stored message and code are passed on; the exception text is not
                // included.
                response.onError(buildErrorObject());
            }

            @Override
            public Boolean call() throws Exception
            {
                return runSubmit();
            }

            @Override
            public void onSuccess(final Boolean arg0) throws Exception {
                onResult(arg0);
            }

            public Boolean runSubmit() throws Exception {
                return submitCompletion(activity, userId);
            }

            public void onResult(final Boolean result) {
                deliverResult(result);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the callback, so onFinally can start another request.
                task = null;
                response.onFinally(); // flip UI: progress OFF
            }
        };
    }

    /**
     * On success, exceptions thrown by the callback are logged and not rethrown.
     */
    private void deliverResult(boolean success) {
        if (success) {
            try {
                response.onSuccess(user, badgeIds);
            } catch (Exception e) {
                CrashUtil.log(e);
            }
        } else {
            ServiceUtil.ErrorObject errObj = buildErrorObject();
            response.onError(errObj);
        }
    }

    private boolean submitCompletion(Activity activity, final int userId) {
        errorMsg = null;
        // Both are reset, so a failure before checkError, such as an encryption error, reports
        // respCode -1.
        respCode = -1;
        Map<String, String> param = new HashMap<>();
        param.put("userId", Integer.toString(userId));

        // If encryption yields no payload, no request is made and the encryption error message is
        // reported.
        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(param, activity);
        String urlString = HttpUtil.getBaseURL() + "/user/tutorial";

        if (encryptObj.dataEncodedStr != null) {
            HttpRequest response = HttpUtil.requestPOST(urlString, encryptObj.dataEncodedStr);
            // This local shadows the field; the field is set through checkError.
            int respCode = response.code();
            String resultBody = Strings.toString(response.buffer());

            // A detected error returns false with the code and server message already stored by
            // checkError.
            if (!checkError(activity, respCode, resultBody)) {
                // Only 201 counts as success; any other non-error code gets the generic failure
                // message.
                if (response.created()) { // CREATED = {201}

                    JSONArray userBadgesArr = null;
                    JSONObject userJSONObj = null;

                    try {
                        // decrypt the result and process JSON return object //
                        String decryptedStr = CryptUtil.decryptResponse(activity, resultBody);
                        JSONObject jsonObj = (JSONObject) new JSONParser().parse(decryptedStr);

                        userJSONObj = (JSONObject) jsonObj.get("userAll");
                        userBadgesArr = (JSONArray) jsonObj.get("userBadges");
                        // badgeIds is assigned before the Gson steps, so it is updated even if a
                        // later step fails.
                        badgeIds = ServiceUtil.extractNewBageStrIds("newBadgeStrIds", jsonObj);
                    } catch (Exception e) {
                        errorMsg = LocStringUtil.getErrorAuthFailed(activity);
                        return false;
                    }

                    ResponseData responseData = null;
                    // A reply without userAll leaves responseData null and ends in the generic
                    // failure.
                    if (userJSONObj != null) {
                        Gson gson = new Gson();
                        responseData = gson.fromJson(userJSONObj.toJSONString(), ResponseData.class);
                    }
                    if (responseData != null) {
                        // user is set before the badge list is parsed, so a badge failure returns
                        // false with user already updated.
                        user = responseData.getUserInfo();
                        try {
                            Type listType = new TypeToken<ArrayList<UserBadge>>(){}.getType();
                            ArrayList<UserBadge> userBadgesList = null;
                            // A missing userBadges array is not a failure; the saved list is left
                            // as it was.
                            if (userBadgesArr != null) {
                                Gson gson = new Gson();
                                userBadgesList = gson.fromJson(userBadgesArr.toJSONString(), listType);
                            }
                            if (userBadgesList != null) {
                                SharedPrefUtil.saveBadgeList(activity, userBadgesList);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMsg = "Set all videos failed.  Please try again later.";
                            return false;
                        }
                    } else {
                        errorMsg = "Set all videos failed.  Please try again later.";
                        return false;
                    }
                } else {
                    errorMsg = "Set all videos failed.  Please try again later.";
                    return false;
                }
            } else {
                return false;
            }
        } else {
            errorMsg = encryptObj.errorMsg;
            return false;
        }
    }

    /**
     * Stores the code and the server's message even when there is no error.
     */
    private boolean checkError(Activity activity, int code, String resultBody) {
        ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();

        boolean isError = ServiceUtil.isError(activity, code, resultBody, errObj);
        respCode = code;
        errorMsg = errObj.errorMsg;

        return isError;
    }

    private ServiceUtil.ErrorObject buildErrorObject() {
        ServiceUtil.ErrorObject obj = new ServiceUtil.ErrorObject();
        obj.errorMsg = errorMsg;
        obj.respCode = respCode;
        return obj;
    }

    /**
     * onStartService and onFinally wrap each started task, with onSuccess or onError reported
     * between them.
     */
    public interface IVideoTutorialResponse {
        void onSuccess(User user, ArrayList<String> badgeIds);
        void onError(ServiceUtil.ErrorObject error);
        void onStartService();
        void onFinally();
    }
}
