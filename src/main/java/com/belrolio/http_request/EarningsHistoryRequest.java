/*
 * Fetches one page of the user's earnings history on a SafeAsyncTask. fetchMyEarnings calls
 * onStartService and starts the task. The task's call() adds the page number to the default
 * parameters, encrypts them, sends a GET to the earnings method and parses the reply. The task's
 * callbacks then pass the outcome to IRequestResponse: onSuccess with the parsed response or
 * onError with an error, followed by onFinally. The worker hands its results to the callbacks
 * through the respCode, error and response fields. While a fetch is in flight on this instance,
 * further calls are dropped.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.elderex.app.http_request.HttpUtil;
import com.elderex.app.model.EarningHistoryEntryData;
import com.elderex.app.model.UserInfo;
import com.elderex.app.util.EarningHistoryUtil;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class EarningsHistoryRequest
{
    /**
     * Non-null while a fetch is running. onFinally sets it back to null, which is what allows the
     * next fetch to start.
     */
    private SafeAsyncTask<Boolean> task = null;
    /**
     * Starts at -1 and is overwritten only once a response arrives, so errors raised before the
     * GET carry -1.
     */
    private int respCode;

    /**
     * Set by the worker on each failure path. It is reset at the start of every fetch, so an old
     * failure is never reported for a later fetch.
     */
    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo response;

    public static class ResponseInfo
    {
        public UserInfo userInfo;
        public MyJson.MyJsonObject userJsonInfo;
        public ArrayList<EarningHistoryEntryData> mFeedEntryData;
        public String emptyTitle;
        public String emptyMsg;
    }

    public interface IRequestResponse
    {
        public void onError(ErrorParseUtil.ErrorObject err);
        public void onSuccess(ResponseInfo response);
        public void onStartService();
        public void onFinally();
    }
    /**
     * The callback of the latest accepted fetch. Calls made while a fetch runs return early, so
     * this is never replaced in mid-fetch.
     */
    private IRequestResponse callback;

    //===============FETCH EARNINGS HISTORY HERE=================
    public void fetchMyEarnings(final int page, IRequestHelper requestHelper, IRequestResponse cbkResponse, final Context context)
    {
        // A call made while the task runs returns at once, and cbkResponse receives no callbacks
        // at all, not even onStartService.
        if(task != null)
            return;

        error = null;
        callback = cbkResponse;
        callback.onStartService();

        task = createAsyncTask(page, context);
        task.execute();
    }

    private boolean sendEarningsRequest(int page, Context context)
    {
        boolean bSuccess = false;
        respCode = -1;

        RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);

        // The page number is sent as a decimal string; for example, page 2 becomes "2". The whole
        // parameter map is then encrypted as the query data.
        popInfo.dataInput.put("page", Integer.toString(page));
        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(popInfo, context);

        // A null encoded string means encryption failed. No request is sent, and the error carries
        // encryptObj.errorMsg with respCode still -1.
        if(encryptObj.dataEncodedStr != null)
        {
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(HttpUtil.getBaseURL()+"/elderex/fetch_myearnings", encryptObj.dataEncodedStr, context);
            respCode = reqObj.respCode;

            JSONObject myjobj = RequestUtil.extractJsonObject(reqObj.bufferStr);

            // isSuccess checks both the response code and the parsed body. If either fails,
            // parseErrorData builds the error from the body, falling back to the generic message.
            if(RequestUtil.isSuccess(respCode, myjobj))
            {
                try
                {
                    // A parse failure, such as "feeds" not being an array, is caught here and
                    // becomes an error with the real response code; bSuccess stays false.
                    response = parseEarningsResponse(myjobj);
                    bSuccess = true;
                }
                catch(Exception e)
                {
                    error = ErrorParseUtil.initErrorObject(respCode, "MyEarnings Fetch Failed.", e);
                }
            }
            else
            {
                error = ErrorParseUtil.parseErrorData(respCode, myjobj, "MyEarnings Fetch Failed.");
            }
        }
        else
        {
            error = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }

        return bSuccess;
    }

    /**
     * Prefers the detailed error the worker already stored. A generic one is built only when none
     * exists, for example when call() threw before setting error. The result is kept, so repeated
     * calls return the same object.
     */
    private ErrorParseUtil.ErrorObject getOrCreateError(Exception e)
    {
        if(error == null)
            error = ErrorParseUtil.initErrorObject(respCode, "MyEarnings Fetch Failed.", e);

        return error;
    }

    private SafeAsyncTask<Boolean> createAsyncTask(final int page, final Context context)
    {
        return new SafeAsyncTask<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return sendEarningsRequest(page, context);
            }

            public void onSuccess(Boolean task_success)
            {
                if(task_success)
                {
                    callback.onSuccess(response);
                }
                else
                {
                    // A false result means the worker took a failure path. The error it stored
                    // there is what gets reported.
                    callback.onError(getOrCreateError(null));
                }
            }

            protected void onException(Exception e) throws RuntimeException
            {
                // An exception that escapes call() ends up here. If the worker already stored an
                // error, that error is reported instead of e.
                callback.onError(getOrCreateError(e));
            }

            protected void onFinally() throws RuntimeException
            {
                // task is cleared before onFinally, so the callback may start a new fetch from
                // inside onFinally.
                task = null;
                callback.onFinally();
            }
        };
    }

    private static ResponseInfo parseEarningsResponse(JSONObject jobj)
    {
        ResponseInfo response = new ResponseInfo();

        response.userInfo = UserInfo.extractUserInfo("user_info", jobj);
        // "user_info" is read twice: once as the UserInfo model and once as a raw MyJsonObject.
        response.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jobj);
        response.emptyTitle = ParseJsonUtil.extractString("empty_title", jobj);
        response.emptyMsg = ParseJsonUtil.extractString("empty_msg", jobj);
        response.mFeedEntryData = EarningHistoryUtil.parseFeedEntries((JSONArray) jobj.get("feeds"));

        return response;
    }
}
