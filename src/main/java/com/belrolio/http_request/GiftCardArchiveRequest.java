/*
 * Archives a received gift card on the server in the background and reports the outcome to a
 * listener. beginArchive stores the listener, calls onStartService and runs a task whose worker
 * step, archiveCard, encrypts the card id, sends a GET and fills the shared responseInfo or
 * errorObject fields. The task callbacks then read those fields to call onSuccess or onError,
 * followed by onFinally. pendingTask lets only one archive run per instance.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.belrolio.model.GiftCardReceivedData;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GiftCardArchiveRequest {
    private SafeAsyncTask<Boolean> pendingTask = null;
    private IRequestResponse responseListener;
    private RequestUtil.ErrorObject errorObject;
    private int responseCode;
    private ResponseInfo responseInfo;
    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }

    public static class ResponseInfo {
        public String archiveSuccessMsg;
    }

    /**
     * Success depends only on the HTTP code; the response body gives the message shown, or the
     * error on failure.
     */
    private boolean archiveCard(GiftCardReceivedData receivedData, Context context) {
        boolean isSuccess = false;
        HttpRequest response;
        String responseBodyStr;

        // Each attempt starts with a fresh error and a code of -1, so a failure before any
        // response, such as encryption, is reported with respCode -1.
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> values = new HashMap<>();
        values.put("card_id", receivedData.cardId);
        CryptUtil.EncryptObject eObj = HttpUtil.createRequestEncrypted(values, context);
        // A null encoded payload means encryption failed, so the request is not sent and eObj's
        // message becomes the error.
        if (eObj.dataEncodedStr == null) {
            errorObject.errorMsg = eObj.errorMsg;
            return isSuccess;
        }

        response = RequestUtil.requestGET(HttpUtil.getBaseURL() + "/elderex/archive_card", eObj.dataEncodedStr);
        responseCode = response.code();
        responseBodyStr = StringUtil.toString(response.buffer());
        if (RequestUtil.isSuccessCode(responseCode)) {
            responseInfo = new ResponseInfo();
            // The success message is read from the JSON body as received, with no decryption step.
            responseInfo.archiveSuccessMsg = ParseJsonUtil.extractString("archive_success_msg", RequestUtil.extractJsonObject(responseBodyStr));
            isSuccess = true;
        }
        else {
            errorObject = RequestUtil.parseErrorData(responseBodyStr, "Archive failed.", context);
        }
        return isSuccess;
    }

    /**
     * With null it only stamps the last HTTP code onto the errorObject that archiveCard prepared.
     * With an exception it also attaches the full exception text.
     */
    private RequestUtil.ErrorObject buildError(Exception e) {
        errorObject.respCode = responseCode;
        if (e != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(e);
        }
        return errorObject;
    }

    private SafeAsyncTask<Boolean> createTask(final GiftCardReceivedData data, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return archiveCard(data, context);
            }
            @Override
            public void onSuccess(Boolean isSuccess) {
                notifyResult(isSuccess);
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                responseListener.onError(buildError(e));
            }
            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the listener is told, so onFinally may start a new archive.
                pendingTask = null;
                responseListener.onFinally();
            }
        };
    }

    private void notifyResult(boolean isSuccess) {
        if (isSuccess) {
            responseListener.onSuccess(responseInfo);
        }
        else {
            responseListener.onError(buildError(null));
        }
    }

    public void beginArchive(GiftCardReceivedData data, IRequestHelper requestHelper, IRequestResponse responseListener, Context context) {
        // A call made while a task runs is dropped, and its listener gets no callback.
        if (pendingTask != null) return; //if in the middle of task
        this.responseListener = responseListener;
        responseListener.onStartService();
        pendingTask = createTask(data, context);
        pendingTask.execute();
    }

}
