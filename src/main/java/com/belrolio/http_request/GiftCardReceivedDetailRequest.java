package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.elderex.app.util.RequestAppUtil;

import org.json.simple.JSONObject;

/**
 * Fetches one received card again (refreshed remaining time) with the archive prompt text.
 */
public class GiftCardReceivedDetailRequest {
    private static final String DEFAULT_ERROR_MSG = "GiftCard fetch failed.";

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
        public GiftCardReceivedData receivedCard;
        public String archiveConfirmMsg;
    }

    /**
     * Runs off the main thread. Returns true only when the server reports success; otherwise it
     * sets errorObject first.
     */
    private boolean performRequest(GiftCardReceivedData card, Context context) {
        responseCode = -1;
        RequestUtil.PopulateInfo populateInfo = RequestUtil.initDefaultParams(context);
        populateInfo.addReqParam("card_id", card.cardId);

        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(populateInfo.getDataInput(), context);
        if (encryptInfo.dataEncodedStr == null) {
            // No request is sent when encryption fails.
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }

        String url = RequestAppUtil.initRequestHelper(context).getPrefixURL() + "/redeemed_card_single";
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
        info.receivedCard = GiftCardReceivedData.parseSingleCard((JSONObject) jsonObject.get("gcReceivedCard"));
        info.archiveConfirmMsg = ParseJsonUtil.extractString("archive_confirm_msg", jsonObject);
        return info;
    }

    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, DEFAULT_ERROR_MSG, e);
        }
        return errorObject;
    }

    private SafeAsyncTask<Boolean> createTask(final GiftCardReceivedData card, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return performRequest(card, context);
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

    public void fetchMyCardSingle(GiftCardReceivedData card, IRequestHelper requestHelper, IRequestResponse callback, Context context) {
        // A call while a request is running is ignored.
        if (asyncTask != null) {
            return;
        }

        this.callback = callback;
        this.errorObject = null;
        callback.onStartService();

        asyncTask = createTask(card, context);
        asyncTask.execute();
    }
}
