/*
 * Submits a referral code for a user and reports the updated user and any new badge ids through an
 * IReferrerResponse callback. The code is first checked locally to be non-empty and different from
 * the user's own code; a failure there goes straight to onError without starting a task. Otherwise
 * a SafeAsyncTask posts the encrypted userId and refCode, and on a 201 reply it decrypts the body.
 * It then turns userAll into a ResponseData with Gson, saves the userBadges list to shared
 * preferences, and keeps user and badgeIds for the callback. errorMsg and respCode are filled by
 * validation, checkError or the parse steps and read by buildErrorObject.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.elderex.app.R;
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

public class ReferrerHelper {

    private IReferrerResponse response;
    private String errorMsg;
    private int respCode;

    /**
     * Held for the helper's lifetime and used for strings, encryption, decryption and preference
     * writes.
     */
    private Activity activity;
    private SafeAsyncTask<Boolean> task;

    private User user; // data on user obj from service call, if success
    /**
     * Set from newBadgeStrIds on each decrypted reply and not cleared between calls.
     */
    private ArrayList<String> badgeIds;

    public ReferrerHelper(Activity activity, IReferrerResponse response) {
        this.activity = activity;
        task = null;
        this.response = response;
    }

    /**
     * ownCode must be non-null whenever refCode is non-empty, since validation calls equals on it.
     */
    public void initStartTask(final int userId, final String ownCode, final String refCode) {
        // A submission already in flight makes this call a no-op.
        if (task != null) {
            return;
        }
        if (validateReferrer(ownCode, refCode, activity)) {
            response.onStartService(); // progress ON
            task = createTask(userId, ownCode, refCode);
            task.execute();
        } else {
            // A local validation failure is reported synchronously, with no onStartService or
            // onFinally around it; respCode is whatever the last request left, or 0 if none has
            // run.
            response.onError(buildErrorObject());
        }
    }

    private SafeAsyncTask<Boolean> createTask(final int userId, final String ownCode, final String refCode) {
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
                return submitReferrer(activity, userId, refCode);
            }

            public void onResult(final Boolean result) {
                deliverResult(result);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the callback, so getIsInProgress already returns false inside
                // onFinally.
                task = null;
                response.onFinally(); // flip UI: progress OFF
            }
        };
    }

    /**
     * The empty check runs before the self check, so "" gets the empty message. The comparison is
     * exact: "abc" against "ABC" passes.
     */
    private boolean validateReferrer(String ownCode, String refCode, Activity activity) {
        if (refCode == null || refCode.equals("")) {
            errorMsg = activity.getString(R.string.profile_error_empty_referrer);
            return false;
        }
        if (ownCode.equals(refCode)) {
            errorMsg = activity.getString(R.string.profile_error_referrer_cannot_be_self);
            return false;
        }
        return true;
    }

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

    /**
     * True from the moment a task is created until its onFinally runs.
     */
    public boolean getIsInProgress() {
        return (task != null);
    }

    private boolean submitReferrer(Activity activity, int userId, String refCode) {
        // Only errorMsg is reset, so respCode keeps its earlier value until checkError runs.
        errorMsg = null;
        Map<String, String> param = new HashMap<>();
        param.put("userId", Integer.toString(userId));
        param.put("refCode", refCode);

        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(param, activity);
        String urlString = HttpUtil.getBaseURL() + "/user/ref";

        if (encryptObj.dataEncodedStr != null) {
            HttpRequest response = HttpUtil.requestPOST(urlString, encryptObj.dataEncodedStr);
            // This local shadows the field; the field is updated through checkError.
            int respCode = response.code();
            String resultBody = Strings.toString(response.buffer());

            // checkError stores the code and any server message, so a detected error returns false
            // with those already set.
            if (!checkError(activity, respCode, resultBody)) {
                // Only 201 counts as success; any other non-error code, such as 200, gets the
                // generic failure message.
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
                            // A missing userBadges array is not a failure; the stored list is left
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
                            errorMsg = "Set invite code failed.  Please try again later.";
                            return false;
                        }
                    } else {
                        errorMsg = "Set invite code failed.  Please try again later.";
                        return false;
                    }
                } else {
                    errorMsg = "Set invite code failed.  Please try again later.";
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
     * Writes respCode and errorMsg even when there is no error, in which case errorMsg takes
     * whatever the ServiceUtil error object holds.
     */
    private boolean checkError(Activity activity, int code, String resultBody) {
        ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();

        boolean isError = ServiceUtil.isError(activity, code, resultBody, errObj);
        respCode = code;
        errorMsg = errObj.errorMsg;

        return isError;
    }

    /**
     * Carries only the stored message and code.
     */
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
    public interface IReferrerResponse {
        void onSuccess(User user, ArrayList<String> badgeIds);
        void onError(ServiceUtil.ErrorObject error);
        void onStartService();
        void onFinally();
    }
}
