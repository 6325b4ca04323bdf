/*
 * Fetches one page of the user's referral list. The page number is added as a string to the
 * default parameters, encrypted and sent as a GET to fetch_referral_list. The reply is parsed into
 * referral entries plus the invite link, counts, earnings and email share texts. fetchReferralList
 * stores the callback, fires onStartService and executes a SafeAsyncTask whose call runs
 * doFetchReferralList. notifyResult then sends onSuccess with the parsed reply or onError with the
 * stored error, and onFinally clears the task before notifying. One fetch per instance runs at a
 * time.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.ReferralData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ReferralListRequest {
    private IRequestResponse callback = null;
    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo responseInfo;
    private int responseCode;
    /**
     * Non-null while a fetch runs; fetchReferralList returns early until onFinally resets it.
     */
    private SafeAsyncTask<Boolean> task = null;

    public static interface IRequestResponse {
        public void onStartService();
        public void onSuccess(ResponseInfo responseInfo);
        public void onError(ErrorParseUtil.ErrorObject errorObj);
        public void onFinally();
    }

    public static class ResponseInfo {
        public String branchInviteLinkUrl;
        /**
         * Counts and earnings arrive as display strings and are kept unparsed.
         */
        public String numQualifiedInvitesStr;
        public String totalInviteEarningStr;
        public ArrayList<ReferralData> referralList;
        public String referrerCodeMsg;
        public String emailShareInviteSubject;
        public String emailShareInviteBody;
    }

    /**
     * Returns true only when isSuccess passes and parsing completes; each failure path stores a
     * reason in error first. responseCode starts at -1 for each run, so an encryption failure
     * reports -1.
     */
    private boolean doFetchReferralList(int page, Context context) {
        boolean success = false;
        responseCode = -1;
        RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(context);
        // The page is sent as a decimal string, so page 2 becomes "2". No range check happens
        // here, and 0 or negative values pass through unchanged.
        populateInfo.dataInput.put("page", String.valueOf(page));
        CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, context);
        // A null encoded string means encryption failed; the request is skipped and
        // encryptObject's message is used.
        if (encryptObject.dataEncodedStr != null) {
            String targetUrl = HttpUtil.getBaseURL() + "/elderex/fetch_referral_list";
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(targetUrl, encryptObject.dataEncodedStr, context);
            responseCode = reqObject.respCode;
            JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // The server reported failure when isSuccess is false, and the error details come from
            // the reply JSON.
            if (RequestUtil.isSuccess(responseCode, jsonObject)) {
                try {
                    responseInfo = parseResponse(jsonObject);
                    success = true;
                } catch (Exception ex) {
                    error = ErrorParseUtil.initErrorObject(responseCode, "Referral List failed.", ex);
                }
            } else {
                error = ErrorParseUtil.parseErrorData(responseCode, jsonObject, "Referral List failed.");
            }
        } else {
            error = ErrorParseUtil.initErrorObject(responseCode, encryptObject.errorMsg, null);
        }
        return success;
    }

    /**
     * Fills every ResponseInfo field from its key in the reply, with the referral entries parsed
     * by ReferralData.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.referralList =  ReferralData.parseDataList("referral_list", jsonObject);
        responseInfo.branchInviteLinkUrl =  ParseJsonUtil.extractString("branch_invite_link_url", jsonObject);
        responseInfo.referrerCodeMsg =  ParseJsonUtil.extractString("referrer_code_msg", jsonObject);
        responseInfo.numQualifiedInvitesStr = ParseJsonUtil.extractString("num_qualified_invites_str", jsonObject);
        responseInfo.totalInviteEarningStr = ParseJsonUtil.extractString("total_invite_earning_str", jsonObject);
        responseInfo.emailShareInviteSubject =  ParseJsonUtil.extractString("email_share_invite_subject", jsonObject);
        responseInfo.emailShareInviteBody =  ParseJsonUtil.extractString("email_share_invite_body", jsonObject);
        return responseInfo;
    }

    /**
     * Prefers the error stored during the request. Only when none exists does it build a generic
     * "Referral List failed." error with the current responseCode.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (error == null)
            error = ErrorParseUtil.initErrorObject(responseCode, "Referral List failed.", ex);
        return error;
    }

    private SafeAsyncTask<Boolean> createTask(final int page, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return doFetchReferralList(page, context);
            }

            @Override
            public void onSuccess(Boolean taskSuccess) {
                notifyResult(taskSuccess);
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                callback.onError(buildError(exception));
            }
            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before onFinally, so the callback may request the next page from inside
                // it.
                task = null;
                callback.onFinally();
            }
        };
    }

    private void notifyResult(final boolean taskSuccess) {
        if (taskSuccess) {
            callback.onSuccess(responseInfo);
        } else {
            callback.onError(buildError(null));
        }
    }

    /**
     * Delegates to the three-argument overload with the same page, callback and context.
     */
    public void fetchReferralList(final int page, IRequestHelper requestHelper, final IRequestResponse requestCallback, final Context context) {
        fetchReferralList(page, requestCallback, context);
    }

    public void fetchReferralList(final int page, final IRequestResponse requestCallback, final Context context) {
        // A fetch started while another runs is dropped: neither the new page nor its callback is
        // used.
        if (task != null)
            return;
        // Cleared so buildError never returns the previous page's error.
        error = null;
        callback = requestCallback;
        callback.onStartService();

        task = createTask(page, context);
        task.execute();
    }
}
