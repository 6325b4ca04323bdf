/*
 * Runs a server-side precheck for one general SDK id and reports pass or failure through a
 * callback. startPrecheckGeneralSdk stores the callback, calls onStartService and starts a
 * SafeAsyncTask whose call runs sendPrecheck. The respCode, error and response fields carry the
 * outcome from the request to the task's callbacks. The reply's content is not read, so the result
 * depends only on RequestUtil.isSuccess.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.content.Context;

import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class PrecheckGeneralSdkRequest
{
    /**
     * Non-null while a precheck runs, and it makes startPrecheckGeneralSdk a no-op until onFinally
     * clears it.
     */
    private SafeAsyncTask<Boolean> task = null;
    private int respCode;

    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo response;

    public static class ResponseInfo
    {

    }

    public interface IRequestResponse
    {
        public void onError(ErrorParseUtil.ErrorObject err);
        public void onSuccess(ResponseInfo response);
        public void onStartService();
        public void onFinally();
    }
    private IRequestResponse callback;

    //===============OFFER SDK PRECHECK REQUEST HERE=================
    public void startPrecheckGeneralSdk(final String general_sdk_id, final Activity activity, IRequestResponse cbkResponse)
    {
        // A precheck requested while another runs is ignored without any callback.
        if(task != null)
            return;

        callback = cbkResponse;
        callback.onStartService();

        // The Activity is used only as a Context for building, sending and parsing the request.
        task = createAsyncTask(general_sdk_id, activity);
        task.execute();
    }

    private boolean sendPrecheck(String general_sdk_id, Context context)
    {
        boolean bSuccess = false;
        // -1 is the code kept for errors raised before any reply, such as a failed encryption or a
        // thrown request.
        respCode = -1;

        RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);

        // The id is the only value added to the default parameters.
        popInfo.dataInput.put("general_sdk_id", general_sdk_id);

        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(popInfo, context);

        // On an encryption failure no request is made, and the encryption message is reported as
        // the error.
        if(encryptObj.dataEncodedStr != null)
        {
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(HttpUtil.getBaseURL()+"/elderex/precheck_generalsdk", encryptObj.dataEncodedStr, context);
            respCode = reqObj.respCode;

            JSONObject myjobj = RequestUtil.extractJsonObject(reqObj.bufferStr);

            if(RequestUtil.isSuccess(respCode, myjobj))
            {
                try
                {
                    // parsePrecheckResponse reads nothing, so a reply accepted by isSuccess always
                    // yields an empty ResponseInfo.
                    response = parsePrecheckResponse(myjobj);
                    bSuccess = true;
                }
                catch(Exception e)
                {
                    error = ErrorParseUtil.initErrorObject(respCode, "Precheck Offer SDK click Failed.", e);
                }
            }
            else
            {
                error = ErrorParseUtil.parseErrorData(respCode, myjobj, "Precheck Offer SDK click Failed.");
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
        // Fallback error for runs where sendPrecheck stored none, which is mainly when call threw
        // part way. It carries the last respCode.
        if(error == null)
            error = ErrorParseUtil.initErrorObject(respCode, "Precheck Offer SDK click Failed.", e);

        return error;
    }

    private SafeAsyncTask<Boolean> createAsyncTask(final String general_sdk_id, final Context context)
    {
        return new SafeAsyncTask<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return sendPrecheck(general_sdk_id, context);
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
                // Reset before notifying, so the caller can start a new precheck from its
                // onFinally.
                task = null;
                callback.onFinally();
            }
        };
    }

    private static ResponseInfo parsePrecheckResponse(JSONObject jobj)
    {
        return (new ResponseInfo());
    }
}
