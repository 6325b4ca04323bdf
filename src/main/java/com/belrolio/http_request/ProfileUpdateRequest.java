/*
 * Sends the profile form to /update_profile and returns the updated user JSON and reward level
 * stats. sendProfileInfo hands sendRequest a lambda that writes each form field as a request
 * parameter, plus parseResponse, the callback and the context; parseResponse fills ResponseInfo
 * from the reply.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.model.MyJson;
import com.belrolio.model.OfferTagData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Saves the profile details page: offer categories, preferred gift card (with the PayPal e-mail
 * for PayPal), gender and birth date.
 */
public class ProfileUpdateRequest extends LibRequest<ProfileUpdateRequest.ResponseInfo> {
    private static final String DEFAULT_ERROR_MSG = "Profile update failed.";

    public ProfileUpdateRequest() {
        super(DEFAULT_ERROR_MSG);
    }

    public interface IRequestResponse extends Callback<ResponseInfo> {
    }

    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;
        public ProfileRewardLevelStatData profileRewardLevelStatData;
    }

    /**
     * Both fields come from ParseJsonUtil and ProfileRewardLevelStatData helpers keyed user_info
     * and profile_reward_level_stat_data; what they yield for a missing key is up to those
     * helpers.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo info = new ResponseInfo();
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
        info.profileRewardLevelStatData = ProfileRewardLevelStatData.parseSingleData("profile_reward_level_stat_data", jsonObject);
        return info;
    }

    public void sendProfileInfo(ArrayList<OfferTagData> offerTags, String giftCardPreferenceId, String paypalEmail, String gender,
                                String birthMonth, String birthYear, String clientRequestSource, Context context, IRequestResponse callback) {
        sendRequest("/update_profile", populateInfo -> {
            // The tag ids joined by commas, e.g. "games,shopping".
            String offerTagIds = "";
            // The separator goes before every id but the first, so one tag gives just its id and
            // an empty list sends an empty string; offerTags must not be null.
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
        }, ProfileUpdateRequest::parseResponse, callback, context);
    }
}
