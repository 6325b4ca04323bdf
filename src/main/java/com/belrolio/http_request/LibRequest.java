package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.elderex.app.util.RequestAppUtil;

import org.json.simple.JSONObject;

/**
 * What the smaller lib requests share: one request at a time, run off the main thread; the default
 * params and the request's own are encrypted and sent to a server path, and the answer is parsed or
 * turned into an error object.
 */
public abstract class LibRequest<R> {
    private final String defaultErrorMsg;

    /**
     * Non-null only while a request runs; sendRequest checks it to drop overlapping calls.
     */
    private SafeAsyncTask<Boolean> asyncTask = null;
    private Callback<R> callback;
    private int responseCode;
    private ErrorParseUtil.ErrorObject errorObject;
    private R responseInfo;

    public interface Callback<R> {
        void onStartService();
        void onSuccess(R responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }

    /** Adds the request's own params; runs off the main thread. */
    protected interface Params {
        void addTo(RequestUtil.PopulateInfo populateInfo);
    }

    /** Sends the encrypted data to the url; runs off the main thread. */
    protected interface Sender {
        RequestUtil.ReqObject send(String url, CryptUtil.EncryptInfo encryptInfo, Context context);
    }

    /** Reads the request's answer out of a successful response. */
    protected interface Parser<R> {
        R parse(JSONObject jsonObject);
    }

    protected LibRequest(String defaultErrorMsg) {
        this.defaultErrorMsg = defaultErrorMsg;
    }

    /**
     * Returns true only when the server reports success; otherwise it sets errorObject first.
     */
    private boolean performRequest(String path, Params params, Parser<R> parser, Sender sender, Context context) {
        // Reset first so an error built before any response carries -1, not the code of the
        // previous request.
        responseCode = -1;
        RequestUtil.PopulateInfo populateInfo = RequestUtil.initDefaultParams(context);
        params.addTo(populateInfo);

        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(populateInfo.getDataInput(), context);
        if (encryptInfo.dataEncodedStr == null) {
            // No request is sent when encryption fails.
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }

        String url = RequestAppUtil.initRequestHelper(context).getPrefixURL() + path;
        RequestUtil.ReqObject reqObject = sender.send(url, encryptInfo, context);
        responseCode = reqObject.respCode;
        JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
        if (!RequestUtil.isSuccess(responseCode, jsonObject)) {
            errorObject = ErrorParseUtil.parseErrorData(responseCode, jsonObject, defaultErrorMsg, populateInfo);
            return false;
        }
        // If the parser throws, errorObject is still null, so the error reported is
        // defaultErrorMsg plus the exception.
        responseInfo = parser.parse(jsonObject);
        return true;
    }

    /**
     * Keeps an error already set by performRequest. Only when none was set, because the task
     * threw, does it build one from the last code and defaultErrorMsg.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, defaultErrorMsg, e);
        }
        return errorObject;
    }

    protected void sendRequest(String path, Params params, Parser<R> parser, Callback<R> callback, Context context) {
        sendRequest(path, params, parser, RequestUtil::requestLibGET, callback, context);
    }

    protected void sendRequest(final String path, final Params params, final Parser<R> parser, final Sender sender,
                         Callback<R> callback, final Context context) {
        // A call while a request is running is ignored.
        if (asyncTask != null) {
            return;
        }

        // The task reports to this field. It is replaced only when no task is running, so a
        // running request never reports to a later caller.
        this.callback = callback;
        // Cleared so buildError cannot hand back the error of the previous request.
        this.errorObject = null;
        // Runs on the calling thread, before the task is started.
        callback.onStartService();

        asyncTask = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return performRequest(path, params, parser, sender, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    LibRequest.this.callback.onSuccess(responseInfo);
                } else {
                    LibRequest.this.callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                LibRequest.this.callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared first, so the callback can start another request from here.
                asyncTask = null;
                LibRequest.this.callback.onFinally();
            }
        };
        asyncTask.execute();
    }
}
