/*
 * Fetches one received card by its id from "/redeemed_card_single". The reply's "gcReceivedCard"
 * object is parsed into a GiftCardReceivedData, and the "archive_confirm_msg" text is read
 * alongside it.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Fetches one received card again (refreshed remaining time) with the archive prompt text.
 */
public class GiftCardReceivedDetailRequest extends LibRequest<GiftCardReceivedDetailRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "GiftCard fetch failed.";

    public GiftCardReceivedDetailRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public GiftCardReceivedData receivedCard;
        public String archiveConfirmMsg;
    }

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        // A missing "gcReceivedCard" key passes null to parseSingleCard; a value that is not an
        // object throws on the cast.
        info.receivedCard = GiftCardReceivedData.parseSingleCard((JSONObject) jsonObject.get("gcReceivedCard"));
        info.archiveConfirmMsg = ParseJsonUtil.extractString("archive_confirm_msg", jsonObject);
        return info;
    }

    public void fetchMyCardSingle(GiftCardReceivedData card, IRequestHelper requestHelper, IRequestResponse callback, Context context) {
        // Only card.cardId is read from the card, and it is sent as "card_id" without
        // RequestUtil.encodeString.
        sendRequest("/redeemed_card_single", populateInfo -> populateInfo.addReqParam("card_id", card.cardId),
                GiftCardReceivedDetailRequest::parseResponse, callback, context);
    }
}
