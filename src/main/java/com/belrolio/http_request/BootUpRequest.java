/*
 * Performs the boot-up call: after checking that Google Play services can be used, it sends an
 * encrypted GET to the bootup endpoint and parses the reply into user data, badge lists, GDPR
 * dialog data, string data and a few flags. beginBootUp stores the callback, calls onStartService
 * and runs performBootUp inside a SafeAsyncTask. performBootUp leaves responseCode, lastError and
 * responseInfo on this instance, and the task's onSuccess or onException reads them to choose
 * callback.onSuccess or callback.onError. onFinally clears asyncTask so a later beginBootUp can
 * run, then calls callback.onFinally.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;
import android.content.res.Resources;

import com.elderex.app.R;
import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.BadgeRowDisplayInfo;
import com.elderex.app.model.StringsInfoData;
import com.elderex.app.model.UserInfo;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.BadgesRowData;
import com.belrolio.model.GDPRDialogData;
import com.belrolio.model.MyJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BootUpRequest {

    private SafeAsyncTask<Boolean> asyncTask = null;

    private IRequestResponse callback;

    // Response and error info
    private int responseCode;
    private ErrorParseUtil.ErrorObject lastError;
    private ResponseInfo responseInfo;

    /**
     * As driven by the task below, onStartService fires from beginBootUp, then onSuccess or
     * onError, then onFinally.
     */
    public interface IRequestResponse {
        public void onStartService();
        public void onError(ErrorParseUtil.ErrorObject errorObject);
        public void onSuccess(ResponseInfo responseInfo);
        public void onFinally();
    }

    /**
     * Filled only by parseBootUpResponse; the boolean flags are read with false as their default
     * and homeFetchWaitMs with 0.
     */
    public static class ResponseInfo {
        public boolean mbIsNewUser;
        public UserInfo userInfo;
        public MyJson.MyJsonObject userJsonInfo;
        public ArrayList<BadgeGeneralInfo> mGeneralBadgeInfos;
        public ArrayList<BadgeRowDisplayInfo> mBadgeRowDisplayInfos;
        /**
         * Built from the two lists above, so it depends on both being parsed first.
         */
        public ArrayList<BadgesRowData> mBadgesRowDataList;
        public GDPRDialogData gdprDialogData;
        public long homeFetchWaitMs;

        public StringsInfoData stringsInfoData;

        public boolean enableNativeBuzzAd;

        public ResponseInfo() {

        }
    }

    /**
     * Returns true only when the precheck passes, the request is sent, the response counts as a
     * success and parsing does not throw; each false path sets lastError first.
     */
    private boolean performBootUp(Context appContext) {

        // -1 stays when encryption fails and nothing is sent, while -2 below marks the Google Play
        // precheck failure, so the error code shows which stage stopped the boot-up.
        this.responseCode = -1;  // reset

        // If Google Play services are not available, fail with an error.
        if (! MyUtil.precheckGoogleIdAccess(appContext)) {
            String googleVersion = MyUtil.getGooglePlayServicesVersion(appContext);
            this.responseCode = -2;

            Resources res = appContext.getResources();
            // The installed Play services version string is formatted into the
            // ERROR_google_play_services resource.
            String errorMsg = res.getString(R.string.ERROR_google_play_services, googleVersion);

            // No network request is made on this path.
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, errorMsg, null);
            return false;
        }

        // Create request
        RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(appContext);
        CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, appContext);
        // A null encoded string means encryption failed; its errorMsg becomes the error and
        // responseCode stays -1.
        if (encryptObject.dataEncodedStr != null) {

            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/bootup", encryptObject.dataEncodedStr, appContext);
            this.responseCode = reqObject.respCode;

            // Parse response data
            JSONObject respJsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Success needs both the status code and the parsed body to pass; otherwise
            // parseErrorData builds the error from the body.
            boolean isSuccess = RequestUtil.isSuccess(this.responseCode, respJsonObject);

            if (isSuccess) {
               try {
                   ResponseInfo responseInfo = parseBootUpResponse(respJsonObject);
                   this.responseInfo = responseInfo;
                   return true;
               } catch (Exception e) {
                   // A parse failure keeps the HTTP status code and wraps the exception under
                   // "Bootup failed.".
                   this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Bootup failed.", e);
                   return false;
               }
            } else {
                this.lastError = ErrorParseUtil.parseErrorData(this.responseCode, respJsonObject, "Bootup failed.");
                return false;
            }
        } else {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, encryptObject.errorMsg, null);
            return false;
        }
    }

    /**
     * Keeps any error already recorded by performBootUp and only builds a generic one from
     * responseCode and ex when lastError is null.
     */
    private ErrorParseUtil.ErrorObject buildBootUpError(Exception ex) {
        if (this.lastError == null) {
            this.lastError = ErrorParseUtil.initErrorObject(this.responseCode, "Bootup failed.", ex);
        }
        return this.lastError;
    }

    private SafeAsyncTask<Boolean> newBootUpTask(final Context appContext) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return performBootUp(appContext);
            }
            // Receives the Boolean from call(): true hands on responseInfo, false reports
            // lastError through buildBootUpError.
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildBootUpError(null));
                }
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildBootUpError(e));
            }
            // asyncTask is cleared before callback.onFinally, so the callback may begin another
            // boot-up from there.
            @Override
            protected void onFinally() throws RuntimeException {
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    /**
     * Anything thrown here, such as a ClassCastException when a badge key holds a value that is
     * not a JSONArray, is caught by performBootUp and reported as a boot-up failure.
     */
    private static ResponseInfo parseBootUpResponse(JSONObject respJsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();

        ParseJsonUtil.extractBoolean("success", false, respJsonObject);
        responseInfo.mbIsNewUser = ParseJsonUtil.extractBoolean("isNewUser", false, respJsonObject);
        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", respJsonObject);
        responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", respJsonObject);

        // A missing key gives null from get, and casting null to JSONArray does not throw.
        JSONArray generalBadgeInfos = (JSONArray) respJsonObject.get("generalBadgesInfos");
        responseInfo.mGeneralBadgeInfos = BadgeGeneralInfo.extractGeneralBadgeInfos(generalBadgeInfos);

        JSONArray displayBadgeInfos = (JSONArray) respJsonObject.get("displayBadgeGroups");
        responseInfo.mBadgeRowDisplayInfos = BadgeRowDisplayInfo.extractDisplayBadgeInfos(displayBadgeInfos);
        // Combines the display groups with the general badge infos, so both must be extracted
        // before this line.
        responseInfo.mBadgesRowDataList = BadgesRowData.createRowsList(responseInfo.mBadgeRowDisplayInfos, responseInfo.mGeneralBadgeInfos);
        responseInfo.gdprDialogData = GDPRDialogData.parseSingleData("gdpr_dialog_data", respJsonObject);

        // 0L is passed as the fallback used when the key is absent.
        responseInfo.homeFetchWaitMs = ParseJsonUtil.extractLong("home_fetch_wait_ms", 0L, respJsonObject);
        responseInfo.stringsInfoData = StringsInfoData.extractStringsData("strings_info", respJsonObject);

        responseInfo.enableNativeBuzzAd = ParseJsonUtil.extractBoolean("enable_native_buzzad", false, respJsonObject);

        return responseInfo;
    }

    /**
     * Overload with the arguments in the other order; it only forwards.
     */
    public void beginBootUp(Context appContext, IRequestResponse callback) {
        beginBootUp(callback, appContext);
    }

    public void beginBootUp(IRequestResponse callback, Context appContext) {
        // A call while a task is running is ignored: the new callback is neither stored nor
        // notified.
        if (this.asyncTask != null) return; // if asyncTask is running, don't start a new one.

        this.callback = callback;
        callback.onStartService();

        this.asyncTask = newBootUpTask(appContext);
        this.asyncTask.execute();
    }


}
