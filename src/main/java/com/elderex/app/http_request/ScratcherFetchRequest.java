/*
 * Fetches the page data for one scratcher: title and label texts plus three lists of
 * ScratcherPageData built from named arrays in the server's decrypted JSON reply.
 * startGetScratcher stores the callback, calls onStartService and runs a task whose call() goes
 * through fetchScratcher. That method leaves its outcome in responseInfo, lastError and respCode,
 * which the task's onSuccess and onException read to pick between the callback's onSuccess and
 * onError. asyncTask is set for the life of a request and cleared in onFinally, so each instance
 * handles one fetch at a time.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.content.Context;

import com.belrolio.model.ScratcherPageData;
import com.elderex.app.util.MyUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.RequestUtil.ErrorObject;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ScratcherFetchRequest {
    /**
     * Filled only by parseResponse after a successful reply, with each of the three lists built
     * separately by ScratcherPageData.parseScratcherTextList from its own key.
     */
    public static class ScratcherResponseInfo {
        public String scratcherTitle, maxScratchPointsMsg, payoutTableLabel;
        // lists
        public ArrayList<ScratcherPageData> pointsDistributionTextList;
        public ArrayList<ScratcherPageData> multiplierTextList;
        public ArrayList<ScratcherPageData> scratcherDisplayList;
    }

    public interface IScratcherResponse {
        void onStartService();
        void onSuccess(ScratcherResponseInfo scratcherResponseInfo);
        void onError(ErrorObject eo);
        void onFinally();
    }

    private IScratcherResponse callback;
    private SafeAsyncTask<Boolean> asyncTask = null;
    private ErrorObject lastError;
    private int respCode;
    private ScratcherResponseInfo responseInfo;

    /**
     * Resets lastError and respCode, so each fetch reports only its own failure, and returns true
     * only when the code is a success and the body decrypts and parses. responseInfo keeps any
     * older result after a failure, which is why the task hands it over only when this returns
     * true.
     */
    private boolean fetchScratcher(String scratcherID, Context context) {
        lastError = new ErrorObject();
        respCode = -1; // no response yet
        boolean success = false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("scratcher_id", scratcherID);

        CryptUtil.EncryptObject reqObj = HttpUtil.createRequestEncrypted(params, context);

        // A null encoded string means encryption failed; nothing is sent, the encryption message
        // becomes the error, and respCode stays -1.
        if (reqObj.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObj2 =
                    RequestUtil.requestGET2(HttpUtil.getBaseURL() + "/elderex/fetch_scratcher", reqObj.dataEncodedStr);
            // requestGET2 returns the code and the body string together in one ReqObject, so no
            // separate buffer conversion is needed here.
            respCode = reqObj2.respCode;
            final int code = reqObj2.respCode;
            final String buffer = reqObj2.bufferStr;

            if (RequestUtil.isSuccessCode(code)) {
                try {
                    String bufferDecrypted = CryptUtil.decryptResponse(buffer);
                    JSONObject jsonResponse = (JSONObject) new JSONParser().parse(bufferDecrypted);
                    responseInfo = parseResponse(jsonResponse);
                    success = true;

                } catch (Exception e) {
                    lastError.errorMsg = ExceptionUtil.getFullStringFromException(e);
                }
            } else {
                // A non-success code lets parseErrorData build a whole new error from the body and
                // the text "Scratcher Fetch failed.", replacing the fresh one made above.
                lastError = RequestUtil.parseErrorData(buffer, "Scratcher Fetch failed.", context);
            }
        } else {
            lastError.errorMsg = reqObj.errorMsg;
        }

        return success;
    }

    private static ScratcherResponseInfo parseResponse(JSONObject rootObj) {
        ScratcherResponseInfo ret = new ScratcherResponseInfo();

        ret.scratcherTitle = ParseJsonUtil.extractString("scratcher_title", rootObj);
        ret.maxScratchPointsMsg = ParseJsonUtil.extractString("max_scratch_points_msg", rootObj);
        ret.payoutTableLabel = ParseJsonUtil.extractString("payout_table_label", rootObj);

        ret.pointsDistributionTextList = ScratcherPageData.parseScratcherTextList("points_distr_text_list", rootObj);
        ret.multiplierTextList = ScratcherPageData.parseScratcherTextList("multiplier_text_list", rootObj);
        ret.scratcherDisplayList = ScratcherPageData.parseScratcherTextList("scratcher_board_disp_list", rootObj);

        return ret;
    }

    private SafeAsyncTask<Boolean> createTask(final String scratcherID, final Activity activity) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return fetchScratcher(scratcherID, activity);
            }

            @Override
            public void onSuccess(Boolean success) {
                // call() returning false is a handled failure; lastError already explains it and
                // buildError only adds the response code.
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
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    private ErrorObject buildError(Exception ex) {
        lastError.respCode = respCode;
        if (ex != null) {
            lastError.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return lastError;
    }

    public void startGetScratcher(String scratcherID, IScratcherResponse callback, Activity activity) {
        // A fetch already in flight makes this return at once; the new callback is not stored and
        // gets no events.
        if (asyncTask != null) return; // a request is already running

        this.callback = callback;
        this.callback.onStartService();

        asyncTask = createTask(scratcherID, activity);
        asyncTask.execute();
    }
}
