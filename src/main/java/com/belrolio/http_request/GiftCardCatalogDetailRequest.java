package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Refreshes the given catalog cards (their stock) for the detail page.
 */
public class GiftCardCatalogDetailRequest {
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
        public ArrayList<GiftCardChoiceData> gcChoiceList;
    }

    /**
     * Runs off the main thread. Returns true only when the server reports success; otherwise it
     * sets errorObject first.
     */
    private boolean performRequest(ArrayList<GiftCardChoiceData> cardList, Context context) {
        responseCode = -1;
        RequestUtil.PopulateInfo populateInfo = RequestUtil.initDefaultParams(context);
        // The ids joined by commas, e.g. "a,b,c".
        String giftCardIds = "";
        for (int i = 0; i < cardList.size(); i++) {
            giftCardIds += (i > 0 ? "," : "") + cardList.get(i).gcStrId;
        }
        populateInfo.addReqParam("giftcard_ids", RequestUtil.encodeString(giftCardIds));

        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(populateInfo.getDataInput(), context);
        if (encryptInfo.dataEncodedStr == null) {
            // No request is sent when encryption fails.
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }

        String url = RequestAppUtil.initRequestHelper(context).getPrefixURL() + "/giftcard_catalog_specifics";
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
        info.gcChoiceList = GiftCardChoiceData.parseGcChoices("gcChoiceList", jsonObject);
        return info;
    }

    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, DEFAULT_ERROR_MSG, e);
        }
        return errorObject;
    }

    private SafeAsyncTask<Boolean> createTask(final ArrayList<GiftCardChoiceData> cardList, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return performRequest(cardList, context);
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

    public void fetchGiftCardsSpecifics(ArrayList<GiftCardChoiceData> cardList, IRequestHelper requestHelper, IRequestResponse callback, Context context) {
        // A call while a request is running is ignored.
        if (asyncTask != null) {
            return;
        }

        this.callback = callback;
        this.errorObject = null;
        callback.onStartService();

        asyncTask = createTask(cardList, context);
        asyncTask.execute();
    }
}
