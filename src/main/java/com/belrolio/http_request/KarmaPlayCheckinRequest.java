/*
 * Tells the server that a play for one package name is being collected, and parses the reply into
 * user data, reward notices, play data and scratchers for a callback. beginKarmaCheckin stores the
 * callback, calls onStartService and starts a SafeAsyncTask whose call runs sendCheckinRequest.
 * The task's callbacks then report through the stored callback, using the fields respCode, error
 * and response that the request left behind. Further calls are ignored until onFinally sets task
 * back to null.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.belrolio.model.KarmaPlayData;
import com.elderex.app.model.UserInfo;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class KarmaPlayCheckinRequest {
    /**
     * Non-null while a checkin runs, and it blocks a second checkin on the same instance until
     * onFinally clears it.
     */
    private SafeAsyncTask<Boolean> task = null;
    private int respCode;

    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo response;

    public static class ResponseInfo {
        public UserInfo mUser;
        public MyJson.MyJsonObject userJsonInfo;
        public ArrayList<NewRewardNotice> newRewardList;
        public KarmaPlayData karmaPlayData;
        public boolean bAllPlaysDone;
        public ArrayList<ScratcherData> scratcherList;
        public String dialogTitle;
        public String dialogMsg;
    }

    public interface IRequestResponse {
        public void onError(ErrorParseUtil.ErrorObject err);

        public void onSuccess(ResponseInfo response);

        public void onStartService();

        public void onFinally();
    }

    private IRequestResponse callback;

    //===============REQUEST KARMA PLAY CHECKIN HERE=================
    public void beginKarmaCheckin(final KarmaPlayData data, final Context context, IRequestResponse cbkResponse) {
        // Only the package name from the data object is used; the work is done by the string
        // overload.
        beginKarmaCheckin(data.pkgName, cbkResponse, context);
    }

    public void beginKarmaCheckin(final String kp_pkg_name, IRequestResponse cbkResponse, final Context context) {
        // A second call made while a checkin runs is dropped without any callback, and the first
        // callback stays in place.
        if (task != null)
            return;

        callback = cbkResponse;
        callback.onStartService();

        task = createAsyncTask(kp_pkg_name, context);
        task.execute();
    }

    private boolean sendCheckinRequest(String kp_pkg_name, Context context) {
        boolean bSuccess = false;
        // Set to -1 before any step can fail, so errors from a failed encryption or a thrown
        // request do not carry a stale code.
        respCode = -1;

        RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);

        popInfo.dataInput.put("kp_pkg_name", kp_pkg_name);

        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(popInfo, context);

        // When encryption fails, no request is made and the error takes the message supplied by
        // the encryption step.
        if (encryptObj.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/app_play_collect", encryptObj.dataEncodedStr, context);
            respCode = reqObj.respCode;

            JSONObject myjobj = RequestUtil.extractJsonObject(reqObj.bufferStr);

            if (RequestUtil.isSuccess(respCode, myjobj)) {
                try {
                    // Any exception thrown while parsing, such as a failed cast, is kept as an
                    // error, so a reply that passed isSuccess can still end as a failure.
                    response = parseCheckinResponse(myjobj, context);
                    bSuccess = true;
                } catch (Exception e) {
                    error = ErrorParseUtil.initErrorObject(respCode, "Karma Play Checkin Failed", e);
                }
            } else {
                error = ErrorParseUtil.parseErrorData(respCode, myjobj, "Karma Play Checkin Failed");
            }
        } else {
            error = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }

        return bSuccess;
    }

    private ErrorParseUtil.ErrorObject getOrCreateError(Exception e) {
        // Used when no branch of sendCheckinRequest stored an error, which is mainly when call
        // threw part way. It then carries the last respCode, which is -1 if no reply arrived.
        if (error == null)
            error = ErrorParseUtil.initErrorObject(respCode, "Karma Play Checkin Failed", e);

        return error;
    }

    private SafeAsyncTask<Boolean> createAsyncTask(final String kp_pkg_name, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return sendCheckinRequest(kp_pkg_name, context);
            }

            public void onSuccess(Boolean task_success) {
                if (task_success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(getOrCreateError(null));
                }
            }

            protected void onException(Exception e) throws RuntimeException {
                callback.onError(getOrCreateError(e));
            }

            protected void onFinally() throws RuntimeException {
                // Cleared before onFinally reaches the caller, so a new checkin started from that
                // callback is not dropped.
                task = null;
                callback.onFinally();
            }
        };
    }

    private static ResponseInfo parseCheckinResponse(JSONObject jobj, Context context) {
        ResponseInfo response = new ResponseInfo();

        // "user_info" is read twice: once into a UserInfo and once as a raw JSON object stored in
        // userJsonInfo.
        UserInfo mUser = UserInfo.extractUserInfo("user_info", jobj);
        // The cast throws if "karma_play_single_data" holds something other than a JSON object,
        // and sendCheckinRequest then reports it as an error.
        JSONObject obj = (JSONObject) jobj.get("karma_play_single_data");

        response.mUser = mUser;
        response.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jobj);
        response.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jobj);
        response.karmaPlayData = KarmaPlayData.parseSingleData(obj, context.getPackageManager());
        // false is passed as the default for the case where "all_plays_done" gives no value.
        response.bAllPlaysDone = ParseJsonUtil.extractBoolean("all_plays_done", false, jobj);
        response.scratcherList = ScratcherData.parseScratcherList("scratcher_list", jobj);
        response.dialogTitle = ParseJsonUtil.extractString("dialog_title", jobj);
        response.dialogMsg = ParseJsonUtil.extractString("dialog_msg", jobj);

        return response;
    }
}
