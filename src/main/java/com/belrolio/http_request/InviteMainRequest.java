/*
 * Loads the invite screen data: user info, earnings texts and progress, VIP reward choices and,
 * for registered users, the share link and texts. fetchInInvite stores the listener, calls
 * onStartService and runs a SafeAsyncTask whose call() runs requestInviteMain. That method sends
 * an encrypted empty parameter set by GET, decrypts the reply and fills responseInfo through
 * parseResponseInfo, or fills errorObject and returns false. The task's onSuccess turns that
 * boolean into onSuccess or onError, and onException reports thrown exceptions. onFinally clears
 * fetchTask before calling the listener's onFinally, which keeps each instance to one fetch at a
 * time.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.VipRewardChoiceData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InviteMainRequest {

    //region Attributes
    private IRequestResponse responseListener;
    /**
     * The guard that fetchInInvite checks; it is set when a task starts and cleared in onFinally.
     */
    private SafeAsyncTask<Boolean> fetchTask = null;
    private RequestUtil.ErrorObject errorObject;
    private int responseCode;
    private ResponseInfo responseInfo;
    //endregion

    private boolean requestInviteMain(Context activity)
    {
        // Reset on each attempt, so responseCode stays -1 when no request is sent and the error
        // then carries respCode -1.
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> params = new HashMap<String, String>();

        CryptUtil.EncryptObject obj = HttpUtil.createRequestEncrypted(params, activity);
        // A null payload means encryption failed, so no request is made and the encryptor's
        // message is reported.
        if (obj.dataEncodedStr != null) {
            String theURL = HttpUtil.getBaseURL() + "/elderex/fetch_invite_main";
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
                    // Catches failed decryption, unparsable JSON, and a reply or
                    // vip_selected_reward_choice value that is not a JSON object, because those
                    // casts throw inside this try.
                    errorObject.errorMsg = ExceptionUtil.getFullStringFromException(ex);
                    return false;
                }
            } else {
                // The server's error body replaces errorObject, with the literal as the default
                // message given to parseErrorData.
                errorObject = RequestUtil.parseErrorData(responseStr, "Invite Fetch Failed. (2).", activity);;
                return false;
            }
        }
        else {
            errorObject.errorMsg = obj.errorMsg;
            return false;
        }
    }
    /**
     * Stamps the last attempt's errorObject with the HTTP code and, if an exception is given, its
     * full text, then returns that same object.
     */
    private RequestUtil.ErrorObject buildErrorObject(Exception ex) {
        errorObject.respCode = responseCode;
        if (ex != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return errorObject;
    }
    private SafeAsyncTask<Boolean> createFetchTask(final Context activity)
    {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception
            {
                return requestInviteMain(activity);
            }

            @Override
            public void onSuccess(Boolean res) {
                // res comes from requestInviteMain's primitive boolean, so unboxing it here cannot
                // meet null.
                if (res) {
                    responseListener.onSuccess(responseInfo);
                } else {
                    responseListener.onError(buildErrorObject(null));
                }
            }

            protected void onException(Exception ex) throws RuntimeException {
                responseListener.onError(buildErrorObject(ex));
            }
            protected void onFinally() throws RuntimeException
            {
                // Cleared before the listener call, so a fetch started from the listener's
                // onFinally is accepted.
                fetchTask = null; //reset
                responseListener.onFinally();
            }
        };
    }
    /**
     * Filled once per successful fetch by parseResponseInfo. The four sharing fields stay null
     * unless bIsRegistered is true.
     */
    public static class ResponseInfo {
        public UserInfo userInfo;
        /**
         * The same user_info entry as userInfo, kept as a MyJson object beside the parsed
         * UserInfo.
         */
        public MyJson.MyJsonObject userJsonInfo;
        public String earningsTitle;
        public String earningsSubtitle;
        public String inviteeTitle;
        public String inviteeSubtitle;
        public boolean showBecomeVipButton;
        public boolean bIsRegistered;
        public boolean bIsVip;
        public String earningsNumeratorStr;
        public String earningsDenominatorStr;
        public String earningsTotalStr;
        public double progressBarScaleVal;
        public String inviteProgressDesc;
        public String paypalEmail;
        public ArrayList<VipRewardChoiceData> vipRewardChoiceList;
        //register invite information
        public String branchInviteLinkUrl;
        public String referrerCodeMsg;
        public String emailShareInviteSubject;
        public String emailShareInviteBody;
        public String inviteInfoUrl;
        // the VIP reward now chosen (or the one given by default)
        public VipRewardChoiceData vipSelectedRewardChoice;
        public ArrayList<String> dialogVipBenefitsStringList;
        public String dialogVipBenefitsDisclaimer;
    }

    private static ResponseInfo parseResponseInfo(org.json.simple.JSONObject json)
    {
        ResponseInfo info = new ResponseInfo();
        info.userInfo = UserInfo.extractUserInfo("user_info", json);
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", json);
        info.earningsTitle = ParseJsonUtil.extractString("earnings_title", json);
        info.earningsSubtitle = ParseJsonUtil.extractString("earnings_subtitle", json);
        info.inviteeTitle = ParseJsonUtil.extractString("invitee_title", json);
        info.inviteeSubtitle = ParseJsonUtil.extractString("invitee_subtitle", json);
        info.showBecomeVipButton = ParseJsonUtil.extractBoolean1("show_become_vip_button", json);

        info.bIsVip = ParseJsonUtil.extractBoolean1("is_vip", json);
        info.earningsNumeratorStr = ParseJsonUtil.extractString("earnings_numerator_str", json);
        info.earningsDenominatorStr = ParseJsonUtil.extractString("earnings_denominator_str", json);
        info.earningsTotalStr = ParseJsonUtil.extractString("earnings_total_str", json);
        // 0.0 is the default passed to extractDouble for this key.
        info.progressBarScaleVal = ParseJsonUtil.extractDouble("progress_bar_scale_val", 0.0, json);
        info.inviteProgressDesc = ParseJsonUtil.extractString("invite_progress_desc", json);
        info.paypalEmail = ParseJsonUtil.extractString("paypal_email", json);
        info.vipRewardChoiceList = VipRewardChoiceData.parseList("vip_reward_choice_list", json);
        info.inviteInfoUrl = ParseJsonUtil.extractString("invite_info_url", json);
        // A plain get and cast: a missing key leaves vipSelectedRewardChoice null, while a value
        // that is not an object throws ClassCastException and fails the whole request.
        org.json.simple.JSONObject selectedJson = (org.json.simple.JSONObject) json.get("vip_selected_reward_choice");
        if (selectedJson != null) {
            // Built from entry_id, disp_text and is_paypal, with false passed as the default for
            // is_paypal.
            info.vipSelectedRewardChoice = new VipRewardChoiceData(ParseJsonUtil.extractString("entry_id", selectedJson),
                    ParseJsonUtil.extractString("disp_text", selectedJson),
                    ParseJsonUtil.extractBoolean("is_paypal", false, selectedJson));
        }
        info.dialogVipBenefitsStringList = ParseJsonUtil.extractStringArray("dialog_vip_benefits_string_list", json);
        info.dialogVipBenefitsDisclaimer = ParseJsonUtil.extractString("dialog_vip_benefits_disclaimer", json);

        info.bIsRegistered = ParseJsonUtil.extractBoolean1("is_registered", json);
        // The invite link, referrer message and email subject and body are read only for
        // registered users; for anyone else they stay null even if the reply contains them.
        if (info.bIsRegistered) {
            //fulfill information
            info.branchInviteLinkUrl = ParseJsonUtil.extractString("branch_invite_link_url", json);
            info.referrerCodeMsg = ParseJsonUtil.extractString("referrer_code_msg", json);
            info.emailShareInviteSubject = ParseJsonUtil.extractString("email_share_invite_subject", json);
            info.emailShareInviteBody = ParseJsonUtil.extractString("email_share_invite_body", json);
        }

        return info;
    }

    public void fetchInInvite(final IRequestResponse responseListener, Context activity)
    {
        // Ignored while a fetch is in flight: the listener passed here is not stored and gets no
        // callbacks.
        if (fetchTask != null) { return; }

        this.responseListener = responseListener;
        this.responseListener.onStartService();
        fetchTask = createFetchTask(activity);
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
