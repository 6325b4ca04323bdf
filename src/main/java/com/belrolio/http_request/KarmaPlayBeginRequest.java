/*
 * Asks the server to begin a play for one package name and reports the outcome through a callback
 * supplied by the caller. beginPlay stores the callback, calls onStartService and starts a
 * SafeAsyncTask whose call runs sendBeginRequest. The task's onSuccess, onException and onFinally
 * then report through that same callback. sendBeginRequest leaves its outcome in the shared fields
 * respCode, error and response, and the task callbacks read those fields afterwards. While task is
 * non-null, further beginPlay calls are dropped; onFinally clears task so the next call can start.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.belrolio.model.KarmaPlayData;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class KarmaPlayBeginRequest
{
    /**
     * Non-null only while a request runs, and it is the guard that allows one request per instance
     * at a time.
     */
    private SafeAsyncTask<Boolean> task = null;
    private int respCode;

    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo response;

    public static class ResponseInfo
    {
        public KarmaPlayData karmaPlayData;
    }

    public interface IRequestResponse
    {
        public void onError(ErrorParseUtil.ErrorObject err);
        public void onSuccess(ResponseInfo response);
        public void onStartService();
        public void onFinally();
    }
    private IRequestResponse callback;

    //===============REQUEST KARMA PLAY BEGIN HERE=================
    public void beginPlay(final KarmaPlayData data, final Context context, IRequestResponse cbkResponse)
    {
        // Only the package name of the data object is sent; this overload passes it on to the one
        // that takes a string.
        beginPlay(data.pkgName, cbkResponse, context);
    }

    public void beginPlay(final String kp_pkg_name, IRequestResponse cbkResponse, final Context context)
    {
        // A call made while a request is running returns silently, so no callback fires for it,
        // not even onStartService.
        if(task != null)
            return;

        callback = cbkResponse;
        callback.onStartService();

        task = createAsyncTask(kp_pkg_name, context);
        task.execute();
    }

    private boolean sendBeginRequest(String kp_pkg_name, Context context)
    {
        boolean bSuccess = false;
        // Reset before anything can fail, so an error built after a failed encryption or a thrown
        // request carries -1 rather than the code of an earlier run.
        respCode = -1;

        RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);

        popInfo.dataInput.put("kp_pkg_name", kp_pkg_name);

        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(popInfo, context);

        // A null encoded string means the parameters could not be encrypted; no request is sent,
        // and the encryption's own error message becomes the error.
        if(encryptObj.dataEncodedStr != null)
        {
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(HttpUtil.getBaseURL()+"/elderex/app_play_begin", encryptObj.dataEncodedStr, context);
            respCode = reqObj.respCode;

            JSONObject myjobj = RequestUtil.extractJsonObject(reqObj.bufferStr);

            if(RequestUtil.isSuccess(respCode, myjobj))
            {
                try
                {
                    response = parseBeginResponse(myjobj, context);
                    bSuccess = true;
                }
                catch(Exception e)
                {
                    error = ErrorParseUtil.initErrorObject(respCode, "Karma Play Begin Failed", e);
                }
            }
            else
            {
                error = ErrorParseUtil.parseErrorData(respCode, myjobj, "Karma Play Begin Failed");
            }
        }
        else
        {
            error = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }

        return bSuccess;
    }

    private ErrorParseUtil.ErrorObject getOrCreateError(Exception e)
    {
        // Each failing branch of sendBeginRequest stores its own error, so this fallback is built
        // mainly when call threw before any branch ran, for example inside the network request. It
        // then carries respCode and the exception.
        if(error == null)
            error = ErrorParseUtil.initErrorObject(respCode, "Karma Play Begin Failed", e);

        return error;
    }

    private SafeAsyncTask<Boolean> createAsyncTask(final String kp_pkg_name, final Context context)
    {
        return new SafeAsyncTask<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return sendBeginRequest(kp_pkg_name, context);
            }

            public void onSuccess(Boolean task_success)
            {
                if(task_success)
                {
                    callback.onSuccess(response);
                }
                else
                {
                    callback.onError(getOrCreateError(null));
                }
            }

            protected void onException(Exception e) throws RuntimeException
            {
                callback.onError(getOrCreateError(e));
            }

            protected void onFinally() throws RuntimeException
            {
                // Cleared before the caller is notified, so the caller can start a new request
                // from inside its onFinally.
                task = null;
                callback.onFinally();
            }
        };
    }

    private static ResponseInfo parseBeginResponse(JSONObject jobj, Context context)
    {
        ResponseInfo response = new ResponseInfo();

        JSONObject obj = (JSONObject) jobj.get("karma_play_single_data");
        response.karmaPlayData = KarmaPlayData.parseSingleData(obj, context.getPackageManager());

        return response;
    }
}
