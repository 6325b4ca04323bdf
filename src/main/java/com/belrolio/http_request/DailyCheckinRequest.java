/*
 * Sends a daily check-in request to the server and hands the outcome to an IRequestResponse
 * listener. initStartCheckin stores the listener, calls onStartService and starts a SafeAsyncTask
 * whose call() runs performCheckin. A true result sends the parsed ResponseInfo to onSuccess,
 * while false or a thrown exception sends an ErrorObject to onError. performCheckin fills the
 * shared responseInfo, errorObject, responseCode and populateInfo fields that the callbacks later
 * read. The asyncTask field works as a busy flag, set on start and cleared in onFinally.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class DailyCheckinRequest {
    private ErrorParseUtil.ErrorObject errorObject;
    private RequestUtil.PopulateInfo populateInfo;
    private int responseCode;

    private SafeAsyncTask asyncTask = null;
    private ResponseInfo responseInfo;

    private boolean performCheckin(IRequestHelper requestHelper, Context ctx) {
        // Reset to -1 so an error raised before any response is read carries -1, not a code from
        // an earlier run.
        responseCode = -1;
        populateInfo = RequestUtil.initDefaultParams(ctx);

        String dataStr = populateInfo.getDataInput();

        String methodName = "/daily_bonus_checkin";
        String paramsUrl;
        CryptUtil.EncryptInfo encryptInfo = CryptUtil.encryptParam2(dataStr, ctx);
        paramsUrl = encryptInfo.dataEncodedStr;
        // A null encoded string from encryptParam2 skips the request and reports
        // encryptInfo.errorMsg; otherwise the URL is only prefix plus method name, and the encoded
        // data is passed inside encryptInfo.
        if (paramsUrl != null) {
            paramsUrl = requestHelper.getPrefixURL() + methodName;
            RequestUtil.ReqObject reqObject = RequestUtil.requestLibGET(paramsUrl, encryptInfo, ctx);
            responseCode = reqObject.respCode;
            JSONObject responseJsonObj = RequestUtil.extractJsonObject(reqObject.bufferStr);
            boolean isSuccess = RequestUtil.isSuccess(responseCode, responseJsonObj);
            if (isSuccess) {
                // A parse exception on a successful response is turned into an error with the
                // default message, so onSuccess never receives a half-filled ResponseInfo.
                try {
                    responseInfo = parseResponse(responseJsonObj);
                } catch (Exception e) {
                    String defaultMsg = "Daily Checkin failed.";
                    errorObject = ErrorParseUtil.initErrorObject(responseCode, defaultMsg, e, populateInfo);
                    return false;
                }
                return true;
            } else {
                String defaultMsg = "Daily Checkin failed.";
                errorObject = ErrorParseUtil.parseErrorData(responseCode, responseJsonObj, defaultMsg, populateInfo);
                return false;
            }
        } else {
            errorObject = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null, populateInfo);
            return false;
        }
    }

    /**
     * Returns the error performCheckin stored, if there is one; only when none exists, as when the
     * task threw, does it build and cache one from responseCode, the default message and the
     * exception.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception e) {
        if (errorObject == null) {
            String DEFAULT_ERROR_MSG = "Daily Checkin failed.";
            errorObject = ErrorParseUtil.initErrorObject(responseCode, DEFAULT_ERROR_MSG, e, populateInfo);
        }
        return errorObject;
    }

    private SafeAsyncTask createCheckinTask(final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() {
                return performCheckin(requestHelper, context);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                handleResult(isSuccess);
            }

            public void handleResult(boolean isSuccess) {
                if (isSuccess) {
                    responseListener.onSuccess(responseInfo);
                } else {
                    responseListener.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) {
                responseListener.onError(buildError(e));
            }

            @Override
            protected void onFinally() {
                // Runs after either outcome; clearing asyncTask lets the next initStartCheckin
                // call start a new task.
                asyncTask = null;
                responseListener.onFinally();
            }
        };
    }

    private static ResponseInfo parseResponse(JSONObject responseJsonObj) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", responseJsonObj);

        responseInfo.dialogTitle = ParseJsonUtil.extractString("dialog_title", responseJsonObj);
        responseInfo.dialogMsg = ParseJsonUtil.extractString("dialog_msg", responseJsonObj);
        responseInfo.animalAndQtyList = ScratcherAnimalAndQty.parseList("animal_and_qty_list", responseJsonObj);

        return responseInfo;
    }

    private IRequestResponse responseListener;
    public void initStartCheckin(IRequestHelper requestHelper, IRequestResponse requestResponse, Context context) {
        // A call made while a task is still pending is dropped without any callback to the new
        // listener.
        if (asyncTask != null) {
            return;
        }

        // Set before the task starts because every task callback reads this field.
        responseListener = requestResponse;
        responseListener.onStartService();

        asyncTask = createCheckinTask(requestHelper, context);
        asyncTask.execute();
    }


    public static class ResponseInfo {
        public MyJson.MyJsonObject userJsonInfo;

        public String dialogTitle;
        public String dialogMsg;
        public ArrayList<ScratcherAnimalAndQty> animalAndQtyList;

    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }
}
