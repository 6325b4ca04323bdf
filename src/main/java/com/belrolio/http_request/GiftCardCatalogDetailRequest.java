/*
 * Asks "/giftcard_catalog_specifics" for fresh data on the given catalog cards. Their ids are sent
 * as one comma-joined, encoded "giftcard_ids" parameter. The reply's "gcChoiceList" is parsed into
 * new GiftCardChoiceData entries.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.util.RequestUtil;
import com.elderex.app.model.GiftCardChoiceData;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Refreshes the given catalog cards (their stock) for the detail page.
 */
public class GiftCardCatalogDetailRequest extends LibRequest<GiftCardCatalogDetailRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "GiftCard fetch failed.";

    public GiftCardCatalogDetailRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public ArrayList<GiftCardChoiceData> gcChoiceList;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        // Passed to sendRequest as the parser. The result is a new list built from the reply, not
        // the cardList that was passed in.
        info.gcChoiceList = GiftCardChoiceData.parseGcChoices("gcChoiceList", jsonObject);
        return info;
    }

    public void fetchGiftCardsSpecifics(ArrayList<GiftCardChoiceData> cardList, IRequestHelper requestHelper, IRequestResponse callback, Context context) {
        sendRequest("/giftcard_catalog_specifics", populateInfo -> {
            // The ids joined by commas, e.g. "a,b,c".
            String giftCardIds = "";
            // An empty cardList yields an empty string, which is still encoded and sent.
            for (int i = 0; i < cardList.size(); i++) {
                giftCardIds += (i > 0 ? "," : "") + cardList.get(i).gcStrId;
            }
            // The whole joined string is encoded once, commas included.
            populateInfo.addReqParam("giftcard_ids", RequestUtil.encodeString(giftCardIds));
        }, GiftCardCatalogDetailRequest::parseResponse, callback, context);
    }
}
