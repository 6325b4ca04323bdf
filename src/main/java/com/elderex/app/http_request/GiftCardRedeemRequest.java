/*
 * Redeems one gift card and returns the updated balance, point texts, bonus message and
 * reward-level data. redeemGiftCard stores the listener, calls onStartService and runs a
 * SafeAsyncTask whose call() runs requestRedeem. That method sends gcStrId and an optional email
 * as encrypted GET parameters and fills responseInfo from the decrypted JSON through
 * parseResponseInfo, or fills errorObject and returns false. notifyResult, onException and
 * onFinally then report to the listener. onFinally also clears fetchTask so another redemption can
 * start.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.MyJson;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GiftCardRedeemRequest {

    //region Attributes
    private IRequestResponse responseListener;
    private SafeAsyncTask<Boolean> fetchTask = null;
    private RequestUtil.ErrorObject errorObject;
    private int responseCode;
    private ResponseInfo responseInfo;
    //endregion

    private boolean requestRedeem(String gcStrId, String emailData, Context activity)
    {
        // A fresh error holder and a -1 code on each attempt, so a failure before the HTTP call
        // reports respCode -1.
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> params = new HashMap<String, String>();
        // gcStrId is always put in the map, even when null; email is added only when one is given.
        params.put("gcStrId", gcStrId);
        if (emailData != null) {
            params.put("email", emailData);
        }
        CryptUtil.EncryptObject obj = HttpUtil.createRequestEncrypted(params, activity);
        // A null payload means encryption failed; nothing is sent and the encryptor's message
        // becomes the error.
        if (obj.dataEncodedStr != null) {
            String theURL = HttpUtil.getBaseURL() + "/android_redeem_giftcard_v3";
            HttpRequest req = RequestUtil.requestGET(theURL, obj.dataEncodedStr);
            responseCode = req.code();
            String responseStr = StringUtil.toString(req.buffer());
            if (RequestUtil.isSuccessCode(responseCode)) {
                //success
                try {
                    String strDecrypted = CryptUtil.decryptResponse(responseStr);
                    org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
                    org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(strDecrypted);
                    responseInfo = parseResponseInfo(json);
                    return true;
                } catch (Exception ex) {
                    // A failed decryption, unparsable JSON or a reply that is not an object
                    // becomes a false result carrying the exception's message.
                    errorObject.errorMsg = MyUtil.getStringFromException(ex);
                    return false;
                }
            } else {
                // Non-success replies are turned into errorObject by parseErrorData, with the
                // literal as fallback text.
                errorObject = RequestUtil.parseErrorData(responseStr, "GiftCard fetch failed.", activity);
                return false;
            }
        }
        else {
            errorObject.errorMsg = obj.errorMsg;
            return false;
        }
    }
    /**
     * Stamps the last attempt's errorObject with the HTTP code and, when an exception is given,
     * its full text, and returns that same instance.
     */
    private RequestUtil.ErrorObject buildErrorObject(Exception ex) {
        errorObject.respCode = responseCode;
        if (ex != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return errorObject;
    }
    private SafeAsyncTask<Boolean> createFetchTask(final String gcStrId, final String emailData, final Context activity)
    {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception
            {
                return requestRedeem(gcStrId, emailData, activity);
            }

            @Override
            public void onSuccess(Boolean res) {
                notifyResult(res);
            }

            protected void onException(Exception ex) throws RuntimeException {
                if (responseListener != null) {
                    responseListener.onError(buildErrorObject(ex));
                }
            }
            protected void onFinally() throws RuntimeException
            {
                // Cleared before the listener call, so a redemption started from the listener's
                // onFinally is accepted.
                fetchTask = null; //reset
                // Exceptions from the listener's onFinally are logged through CrashUtil and not
                // rethrown.
                try {
                    responseListener.onFinally();
                } catch (Exception ex) {
                    CrashUtil.logAppend("gcstandardFinally: ", ex);
                }
            }
        };
    }
    private void notifyResult(boolean bSuccess)
    {
        if (bSuccess) {
            responseListener.onSuccess(responseInfo);
        } else {
            responseListener.onError(buildErrorObject(null));
        }
    }

    //region Response info
    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;
        public int curBalance;
        public String pointsStr;
        public String redeemPointsStr;
        public String redeemBonusTitle;
        public String redeemBonusMsg;
        public ProfileRewardLevelStatData profileRewardLevelStatData;
    }

    /**
     * Explicit defaults cover missing keys: -1 for curBalance and null for each text field.
     */
    private static ResponseInfo parseResponseInfo(org.json.simple.JSONObject json)
    {
        ResponseInfo info = new ResponseInfo();
        info.curBalance = ParseJsonUtil.extractInt("curBalance", -1, json);
        info.pointsStr = ParseJsonUtil.extractString("pointsStr", null, json);
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", json);
        info.redeemPointsStr = ParseJsonUtil.extractString("redeem_points_str", null, json);
        info.redeemBonusTitle = ParseJsonUtil.extractString("redeemBonusTitle", null, json);
        info.redeemBonusMsg = ParseJsonUtil.extractString("redeemBonusMsg", null, json);
        info.profileRewardLevelStatData = ProfileRewardLevelStatData.parseSingleData("profile_reward_level_stat_data", json);

        return info;
    }
    //endregion

    public void redeemGiftCard(final String gcStrId, final String email, IRequestHelper requestHelper, final IRequestResponse responseListener, Context activity)
    {
        // Delegates to the overload below; requestHelper is not passed on.
        redeemGiftCard(gcStrId, email, responseListener, activity);
    }

    public void redeemGiftCard(final String gcStrId, final String email, final IRequestResponse responseListener, Context activity)
    {
        // A call made while a redemption is running is dropped: its listener is not stored, gets
        // no callbacks and the card is not sent.
        if (fetchTask != null) { return; }

        this.responseListener = responseListener;
        this.responseListener.onStartService();
        fetchTask = createFetchTask(gcStrId, email, activity);
        fetchTask.execute();
    }

    //region Interface
    public interface IRequestResponse{
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }
    //endregion
}
