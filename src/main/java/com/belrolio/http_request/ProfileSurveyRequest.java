/*
 * Sends a user's gender, birth month, birth year and request source to the server's
 * /profile_survey endpoint on a background task and reports the outcome through a four-method
 * callback. sendProfileInfo stores the callback, announces the start and launches a task whose
 * call runs executeProfileSurvey. That method writes the shared fields responseInfo, respCode,
 * populateInfo and errorObject, and the task's result hooks then read them to choose onSuccess or
 * onError. onFinally clears the task slot, and sendProfileInfo ignores calls while that slot is
 * held.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ProfileSurveyRequest
{
    /**
     * Set on each accepted send and read by every task hook; a call rejected by the busy check
     * leaves the earlier callback in place.
     */
    private IRequestResponse responseCallback;

    /**
     * Filled by executeProfileSurvey when a step fails; buildErrorObject returns it instead of
     * building a generic error.
     */
    private ErrorParseUtil.ErrorObject errorObject;
    private RequestUtil.PopulateInfo populateInfo;
    private ResponseInfo responseInfo;
    /**
     * Holds -1 until an HTTP response arrives, so an error built after an encryption failure
     * carries -1.
     */
    private int respCode;

    /**
     * Non-null while a request is in flight, acting as the busy flag that sendProfileInfo checks.
     */
    private SafeAsyncTask asyncTask = null;

    public ProfileSurveyRequest()
    {

    }

    /**
     * Builds the task whose hooks carry the worker's result to the callback; the three arguments
     * are captured for use in call.
     */
    private SafeAsyncTask createSurveyTask(final ProfileInfoObj profileInfoObj, final IRequestHelper requestHelper, final Context context)
    {
        return new SafeAsyncTask()
        {
            public Boolean call()
            {
                return executeProfileSurvey(profileInfoObj, requestHelper, context);
            }

            @Override
            protected void onException(Exception e)
            {
                // An exception thrown out of executeProfileSurvey lands here, and buildErrorObject
                // wraps it unless a more specific error was already recorded.
                responseCallback.onError(buildErrorObject(e));
            }

            @Override
            public void onSuccess(Object resultBool)
            {
                // The result is the Boolean returned by call, unboxed here; true means
                // responseInfo was parsed.
                handleResult((boolean) resultBool);
            }

            public void handleResult(boolean isSuccess)
            {
                if (isSuccess) {
                    responseCallback.onSuccess(responseInfo);
                } else{
                    // False means executeProfileSurvey stored an error in errorObject, so the null
                    // exception matters only if none was stored.
                    responseCallback.onError(buildErrorObject(null));
                }
            }

            @Override
            protected void onFinally()
            {
                // Clearing the slot before notifying lets the callback's onFinally start a new
                // send without it being ignored.
                asyncTask = null;
                responseCallback.onFinally();
            }
        };
    }

    public void sendProfileInfo(ProfileInfoObj profileInfoObj, IRequestHelper requestHelper, IRequestResponse iRequestResponse, Context context)
    {
        // A second send while one is running is dropped silently, with no callback of any kind.
        if (asyncTask != null) { return; }

        responseCallback = iRequestResponse;
        // Runs before the task starts, so the caller sees onStartService before any other hook.
        responseCallback.onStartService();

        asyncTask = createSurveyTask(profileInfoObj, requestHelper, context);
        asyncTask.execute();
    }


    /**
     * Reads the user_info object and the new_rewards_notice_list array; a parse exception
     * propagates to executeProfileSurvey, which turns it into an error.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject)
    {
        ResponseInfo responseInfo= new ResponseInfo();
        responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
        responseInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jsonObject);
        return responseInfo;
    }

    /**
     * Builds, encrypts and sends the request, then records the outcome in the shared fields; the
     * return value only says whether responseInfo is valid.
     */
    private boolean executeProfileSurvey(ProfileInfoObj profileInfoObj, IRequestHelper requestHelper, Context context)
    {
        boolean requestSuccess = false;
        // Reset so that a code from an earlier run cannot appear in this run's error.
        respCode = -1;

        // The default parameters come first, and the four profile values are added on top.
        populateInfo = RequestUtil.initDefaultParams(context);

        populateInfo.addReqParam("profile_gender", profileInfoObj.gender);
        populateInfo.addReqParam("profile_birth_month", profileInfoObj.birthMonth);
        populateInfo.addReqParam("profile_birth_year", profileInfoObj.birthYear);
        populateInfo.addReqParam("client_request_source", profileInfoObj.requestSource);


        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(populateInfo.getDataInput(), context);
        // A null encoded string means encryption failed, so no request is sent and the error uses
        // the encryptor's message.
        if(encryptInfo.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObject = RequestUtil.requestLibGET(requestHelper.getPrefixURL() + "/profile_survey", encryptInfo, context);
            respCode = reqObject.respCode;

            JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);

            // Success needs both the response code and the parsed JSON to pass
            // RequestUtil.isSuccess.
            if(RequestUtil.isSuccess(respCode, jsonObject)) {
                try {
                    responseInfo = parseResponse(jsonObject);
                    requestSuccess = true;
                } catch (Exception e) {
                    errorObject = ErrorParseUtil.initErrorObject(respCode, "Profile Mini Survey failed.", e, populateInfo);
                }
            } else {
                // Failures reported by the server are parsed from the response body instead of
                // getting a fixed message.
                errorObject = ErrorParseUtil.parseErrorData(respCode, jsonObject, "Profile Mini Survey failed.", populateInfo);
            }
        } else {
            errorObject = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null, populateInfo);
        }

        return requestSuccess;
    }

    /**
     * Lazily creates a generic error from the current respCode and the given exception, then
     * caches it in errorObject so repeated calls return the same object.
     */
    private ErrorParseUtil.ErrorObject buildErrorObject(Exception exception)
    {
        if (errorObject == null) {
            errorObject = ErrorParseUtil.initErrorObject(respCode, "Profile Mini Survey failed.", exception, populateInfo);
        }

        return errorObject;
    }


    /**
     * Hooks used for each accepted send: onStartService first, onSuccess or onError depending on
     * the task result, and onFinally when the task ends.
     */
    public interface IRequestResponse
    {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }

    public static class ResponseInfo
    {
        public MyJson.MyJsonObject userJsonInfo;
        public ArrayList<NewRewardNotice> newRewardList;
    }

    /**
     * Immutable holder for the four values sent as profile_gender, profile_birth_month,
     * profile_birth_year and client_request_source.
     */
    public static class ProfileInfoObj
    {
        private final String gender;
        private final String birthMonth;
        private final String birthYear;
        private final String requestSource;

        public ProfileInfoObj(String gender, String birthMonth, String birthYear, String requestSource)
        {
            this.gender = gender;
            this.birthMonth = birthMonth;
            this.birthYear = birthYear;
            this.requestSource = requestSource;
        }
    }
}
