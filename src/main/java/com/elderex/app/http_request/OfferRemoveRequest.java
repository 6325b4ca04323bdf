/*
 * Asks the server to record that an offer is removed, identifying the offer by its title and its
 * JSON data string. requestOfferRemove stores the callback, calls onStartService and starts a
 * SafeAsyncTask whose call runs sendOfferRemove. The task's callbacks read the respCode, error and
 * response fields that the request left, and report through the stored callback. The reply carries
 * no data that is used, so success means only that RequestUtil.isSuccess accepted the reply.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.OfferData;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class OfferRemoveRequest
{
    /**
     * Set while a removal request runs; requestOfferRemove refuses to start another until
     * onFinally clears it.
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

    //===============OFFER REMOVE REQUEST HERE=================
    public void requestOfferRemove(final OfferData offerData, IRequestResponse cbkResponse, final Context context)
    {
        // A second request made while one is running is dropped silently, with no callback.
        if(task != null)
            return;

        callback = cbkResponse;
        callback.onStartService();

        task = createAsyncTask(offerData, context);
        task.execute();
    }

    private boolean sendOfferRemove(OfferData offerData, Context context)
    {
        boolean bSuccess = false;
        // Reset so that errors raised before any reply arrives carry -1 and not a code from an
        // earlier request.
        respCode = -1;

        RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);

        // offerData and its offerCoreData are dereferenced here, so both must be non-null; the two
        // strings are the only offer fields sent.
        popInfo.dataInput.put("offer_title", offerData.offerCoreData.title);
        popInfo.dataInput.put("offer_json_data_str", offerData.offerCoreData.offerJsonDataStr);

        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(popInfo, context);

        // No request is sent when encryption fails; the encryption's error message becomes the
        // reported error.
        if(encryptObj.dataEncodedStr != null)
        {
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(HttpUtil.getBaseURL()+"/elderex/add_offer_remove", encryptObj.dataEncodedStr, context);
            respCode = reqObj.respCode;

            JSONObject myjobj = RequestUtil.extractJsonObject(reqObj.bufferStr);

            if(RequestUtil.isSuccess(respCode, myjobj))
            {
                try
                {
                    // parseRemoveResponse reads nothing from the reply, so the callback always
                    // receives an empty ResponseInfo.
                    response = parseRemoveResponse(myjobj);
                    bSuccess = true;
                }
                catch(Exception e)
                {
                    error = ErrorParseUtil.initErrorObject(respCode, "Offer Remove Failed.", e);
                }
            }
            else
            {
                error = ErrorParseUtil.parseErrorData(respCode, myjobj, "Offer Remove Failed.");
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
        if(error == null)
            error = ErrorParseUtil.initErrorObject(respCode, "Offer Remove Failed.", e);

        return error;
    }

    private SafeAsyncTask<Boolean> createAsyncTask(final OfferData offerData, final Context context)
    {
        return new SafeAsyncTask<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return sendOfferRemove(offerData, context);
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
                // Cleared before the caller's onFinally, so a new removal can be requested from
                // inside it.
                task = null;
                callback.onFinally();
            }
        };
    }

    private static ResponseInfo parseRemoveResponse(JSONObject jobj)
    {
        return (new ResponseInfo());
    }
}
