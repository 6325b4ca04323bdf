/*
 * Fetches the content of one scratcher by id from the server's /fetch_scratcher endpoint on a
 * background task and reports it through a four-method callback. startGetScratcher clears any
 * stale error, stores the callback and starts a task whose call runs executeFetch. That method
 * writes respCode, populateInfo, errorObject and responseInfo, which the task hooks read
 * afterwards to choose onSuccess or onError. The task slot doubles as a busy flag and is cleared
 * in onFinally.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.ScratcherPageData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ScratcherFetchRequest
{
    private IRequestResponse responseCallback;

    private ErrorParseUtil.ErrorObject errorObject;
    private RequestUtil.PopulateInfo populateInfo;
    private ResponseInfo responseInfo;
    /**
     * Stays -1 when no HTTP exchange happened, for example after an encryption failure.
     */
    private int respCode;

    /**
     * Non-null from start until onFinally; startGetScratcher refuses to start another request in
     * the meantime.
     */
    private SafeAsyncTask asyncTask = null;

    public ScratcherFetchRequest()
    {

    }

    /**
     * Returns a task whose call runs executeFetch with the captured id, helper and context, and
     * whose hooks forward the outcome to responseCallback.
     */
    private SafeAsyncTask createFetchTask(final String scratcherId, final IRequestHelper requestHelper, final Context context)
    {
        return new SafeAsyncTask()
        {
            public Boolean call()
            {
                return executeFetch(scratcherId, requestHelper, context);
            }

            @Override
            protected void onException(Exception e)
            {
                // Any exception escaping executeFetch ends up here and is reported as an error
                // built around it, unless executeFetch already recorded one.
                responseCallback.onError(buildErrorObject(e));
            }

            @Override
            public void onSuccess(Object resultBool)
            {
                // Unboxes the Boolean from call, which is true only when parseResponse completed.
                handleResult((boolean) resultBool);
            }

            public void handleResult(boolean isSuccess)
            {
                if (isSuccess) {
                    responseCallback.onSuccess(responseInfo);
                } else{
                    // executeFetch sets errorObject on each path that returns false, so
                    // buildErrorObject normally returns that stored error here.
                    responseCallback.onError(buildErrorObject(null));
                }
            }

            @Override
            protected void onFinally()
            {
                // Cleared before the callback runs, so the callback may start the next fetch.
                asyncTask = null;
                responseCallback.onFinally();
            }
        };
    }



    public void startGetScratcher(String scratcherId, IRequestHelper requestHelper, Context context, IRequestResponse iRequestResponse)
    {
        // A call made while a fetch is pending is ignored and triggers no callback.
        if (asyncTask != null) { return; }

        // Clearing the previous run's error keeps buildErrorObject from returning it for this run.
        errorObject = null;
        responseCallback = iRequestResponse;
        responseCallback.onStartService();

        asyncTask = createFetchTask(scratcherId, requestHelper, context);
        asyncTask.execute();
    }


    /**
     * Reads four display strings and three lists of ScratcherPageData from the response; the three
     * lists share one parser and differ only by JSON key.
     */
    private static ResponseInfo parseResponse(JSONObject jsonObject)
    {
        ResponseInfo responseInfo= new ResponseInfo();

        responseInfo.scratcherTitle = ParseJsonUtil.extractString("scratcher_title", jsonObject);
        responseInfo.scratcherSubtitle = ParseJsonUtil.extractString("scratcher_subtitle", jsonObject);
        responseInfo.maxScratchPointsMsg = ParseJsonUtil.extractString("max_scratch_points_msg", jsonObject);
        responseInfo.payoutTableLabel = ParseJsonUtil.extractString("payout_table_label", jsonObject);

        responseInfo.pointsDistributionTextList = ScratcherPageData.parseScratcherTextList("points_distr_text_array", jsonObject);
        responseInfo.multiplierTextList = ScratcherPageData.parseScratcherTextList("multiplier_text_list", jsonObject);
        responseInfo.scratcherDisplayList = ScratcherPageData.parseScratcherTextList("scratcher_board_disp_list", jsonObject);

        return responseInfo;
    }





    /**
     * Returns true only when the request was sent, passed RequestUtil.isSuccess and parsed without
     * throwing; every other outcome leaves an error in errorObject.
     */
    private boolean executeFetch(String scratcherId, IRequestHelper requestHelper, Context context)
    {
        boolean requestSuccess = false;
        respCode = -1;

        populateInfo = RequestUtil.initDefaultParams(context);

        // The scratcher id is the only parameter added on top of the defaults.
        populateInfo.addReqParam("scratcher_id", scratcherId);

        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(populateInfo.getDataInput(), context);
        // No encoded data means the request is never sent.
        if(encryptInfo.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObject = RequestUtil.requestLibGET(requestHelper.getPrefixURL() + "/fetch_scratcher", encryptInfo, context);
            respCode = reqObject.respCode;

            JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);

            // Both the HTTP code and the JSON body must satisfy RequestUtil.isSuccess.
            if(RequestUtil.isSuccess(respCode, jsonObject)) {
                try {
                    responseInfo = parseResponse(jsonObject);
                    requestSuccess = true;
                } catch (Exception e) {
                    // A body that passes the check but fails to parse is reported with the
                    // response code and the parse exception.
                    errorObject = ErrorParseUtil.initErrorObject(respCode, "Scratcher Fetch failed.", e, populateInfo);
                }
            } else {
                errorObject = ErrorParseUtil.parseErrorData(respCode, jsonObject, "Scratcher Fetch failed.", populateInfo);
            }
        } else {
            errorObject = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null, populateInfo);
        }

        return requestSuccess;
    }

    /**
     * Builds a fallback error only when none was recorded, then caches it so later calls return
     * the same object.
     */
    private ErrorParseUtil.ErrorObject buildErrorObject(Exception exception)
    {
        if (errorObject == null) {
            errorObject = ErrorParseUtil.initErrorObject(respCode, "Scratcher Fetch failed.", exception, populateInfo);
        }

        return errorObject;
    }


    /**
     * onStartService fires before the task starts, onSuccess or onError follows the result, and
     * onFinally ends each accepted fetch.
     */
    public interface IRequestResponse
    {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }


    /**
     * Filled only by parseResponse and handed to onSuccess; a new instance replaces the old one on
     * every successful fetch.
     */
    public static class ResponseInfo
    {
        public String scratcherTitle;
        public String scratcherSubtitle;
        public String maxScratchPointsMsg;
        public String payoutTableLabel;

        public ArrayList<ScratcherPageData> pointsDistributionTextList;
        public ArrayList<ScratcherPageData> multiplierTextList;
        public ArrayList<ScratcherPageData> scratcherDisplayList;
    }

}
