package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.OfferTagData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.elderex.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Saves the profile details page: offer categories, preferred gift card (with the PayPal e-mail
 * for PayPal), gender and birth date.
 */
public class ProfileUpdateRequest {
    private static final String DEFAULT_ERROR_MSG = "Profile update failed.";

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
        public MyJson.MyJsonObject userJsonInfo;
        public ProfileRewardLevelStatData profileRewardLevelStatData;
    }

    /**
     * Runs off the main thread. Returns true only when the server reports success; otherwise it
     * sets errorObject first.
     */
    private boolean performRequest(ArrayList<OfferTagData> offerTags, String giftCardPreferenceId, String paypalEmail, String gender, String birthMonth, String birthYear, String clientRequestSource, Context context) {
        responseCode = -1;
        RequestUtil.PopulateInfo populateInfo = RequestUtil.initDefaultParams(context);
        // The tag ids joined by commas, e.g. "games,shopping".
        String offerTagIds = "";
        for (int i = 0; i < offerTags.size(); i++) {
            offerTagIds += (i > 0 ? "," : "") + offerTags.get(i).tagId;
        }
        populateInfo.addReqParam("offer_tags", offerTagIds);
        populateInfo.addReqParam("giftcard_preference_id", giftCardPreferenceId);
        populateInfo.addReqParam("paypal_email", paypalEmail);
        populateInfo.addReqParam("profile_gender", gender);
        populateInfo.addReqParam("profile_birth_month", birthMonth);
        populateInfo.addReqParam("profile_birth_year", birthYear);
        populateInfo.addReqParam("client_request_source", clientRequestSource);

        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(populateInfo.getDataInput(), context);
        if (encryptInfo.dataEncodedStr == null) {
            // No request is sent when encryption fails.
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }

        String url = RequestAppUtil.initRequestHelper(context).getPrefixURL() + "/update_profile";
        RequestUtil.ReqObject reqObject = RequestUtil.requestLibGET(url, encryptInfo, context);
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
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
        info.profileRewardLevelStatData = ProfileRewardLevelStatData.parseSingleData("profile_reward_level_stat_data", jsonObject);
        return info;
    }

    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, DEFAULT_ERROR_MSG, e);
        }
        return errorObject;
    }

    private SafeAsyncTask<Boolean> createTask(final ArrayList<OfferTagData> offerTags, final String giftCardPreferenceId, final String paypalEmail, final String gender, final String birthMonth, final String birthYear, final String clientRequestSource, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return performRequest(offerTags, giftCardPreferenceId, paypalEmail, gender, birthMonth, birthYear, clientRequestSource, context);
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

    public void sendProfileInfo(ArrayList<OfferTagData> offerTags, String giftCardPreferenceId, String paypalEmail, String gender,
                                String birthMonth, String birthYear, String clientRequestSource, Context context, IRequestResponse callback) {
        // A call while a request is running is ignored.
        if (asyncTask != null) {
            return;
        }

        this.callback = callback;
        this.errorObject = null;
        callback.onStartService();

        asyncTask = createTask(offerTags, giftCardPreferenceId, paypalEmail, gender, birthMonth, birthYear, clientRequestSource, context);
        asyncTask.execute();
    }
}
