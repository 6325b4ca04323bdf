package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.elderex.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Reports a reward that did not arrive for a goal of an in-progress offer, with the user's notes
 * and screenshots (sent as a multipart POST).
 */
public class SubmitMissingRewardsRequest {
    private static final String DEFAULT_ERROR_MSG = "Submit missing rewards failed.";

    private SafeAsyncTask<Boolean> asyncTask = null;
    private IRequestResponse callback;
    private int responseCode;
    private ErrorParseUtil.ErrorObject errorObject;
    private ResponseInfo responseInfo;

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }

    public static class ResponseInfo {

    }

    /**
     * Runs off the main thread. Returns true only when the server reports success; otherwise it
     * sets errorObject first.
     */
    private boolean performRequest(OfferInProgressData offerData, String goalId, ArrayList<RequestUtil.MyFileInfo> files, String notes, Context context) {
        responseCode = -1;
        RequestUtil.PopulateInfo populateInfo = RequestUtil.initDefaultParams(context);
        populateInfo.addReqParam("click_json_data_str", offerData.clickJsonDataStr);
        populateInfo.addReqParam("goal_id", goalId);
        populateInfo.addReqParam("notes", notes);

        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(populateInfo.getDataInput(), context);
        if (encryptInfo.dataEncodedStr == null) {
            // No request is sent when encryption fails.
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }

        String url = RequestAppUtil.initRequestHelper(context).getPrefixURL() + "/submit_missing_rewards";
        RequestUtil.ReqObject reqObject = RequestUtil.requestLibPOSTFiles(url, encryptInfo, files, context);
        responseCode = reqObject.respCode;
        JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
        if (!RequestUtil.isSuccess(responseCode, jsonObject)) {
            errorObject = ErrorParseUtil.parseErrorData(responseCode, jsonObject, DEFAULT_ERROR_MSG, populateInfo);
            return false;
        }
        responseInfo = parseResponse(jsonObject);
        return true;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();

        return info;
    }

    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, DEFAULT_ERROR_MSG, e);
        }
        return errorObject;
    }

    private SafeAsyncTask<Boolean> createTask(final OfferInProgressData offerData, final String goalId, final ArrayList<RequestUtil.MyFileInfo> files, final String notes, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return performRequest(offerData, goalId, files, notes, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared first, so the callback can start another request from here.
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    public void sendMissingRewardsNotice(OfferInProgressData offerData, String goalId, ArrayList<RequestUtil.MyFileInfo> files, String notes,
                                         Context context, IRequestResponse callback) {
        // A call while a request is running is ignored.
        if (asyncTask != null) {
            return;
        }

        this.callback = callback;
        this.errorObject = null;
        callback.onStartService();

        asyncTask = createTask(offerData, goalId, files, notes, context);
        asyncTask.execute();
    }
}
