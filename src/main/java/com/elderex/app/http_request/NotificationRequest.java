package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.NotifMsg;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Fetch the notification feeds
 */
public class NotificationRequest {

    public static class ResponseInfo {
        public ArrayList<NotifMsg> mGNotificationList;
    }
  public interface IRequestResponse {
    void onStartService();

    void onSuccess(ResponseInfo responseInfo);

    void onError(ErrorParseUtil.ErrorObject errorObject);

    void onFinally();
  }

  private IRequestResponse responseListener;
  private ResponseInfo responseInfo;
  private RequestUtil.PopulateInfo populateInfo;
  private int respCode;
  private ErrorParseUtil.ErrorObject errorObject;
  private SafeAsyncTask asyncTask = null;



  // fetch the notifications for the user
  private boolean sendFetchRequest(Context context) {
    // Reset so that failures before any HTTP reply report -1.
    respCode = -1;
    populateInfo = RequestUtil.initDefaultParams(context);
    boolean isSuccess = false;
    CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);
    // A null encoded payload means encryption failed; nothing is sent.
    if (encryptInfo.dataEncodedStr != null) {
      RequestUtil.ReqObject result = RequestAppUtil.requestGET(RequestAppUtil.getBaseURL() +
              "/elderex/fetch_notifications", encryptInfo, context);

      respCode = result.respCode;
      JSONObject jsonObject = RequestUtil.extractJsonObject(result.bufferStr);
      // If we get the correct http response and there is no error, extract the data.
      if (RequestUtil.isSuccess(respCode, jsonObject)) {
        try {
          responseInfo = parseResponse(jsonObject);
          isSuccess = true;
        } catch (Exception e) {
          errorObject = ErrorParseUtil.initErrorObject(respCode, "Notification Failed.", e, populateInfo);
        }
      } else {
        errorObject = ErrorParseUtil.parseErrorData(
                respCode, jsonObject, "Notification Failed.", populateInfo);
      }

    } else {
      // respCode is still -1 on this path.
      errorObject = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null, populateInfo);
    }
    return isSuccess;
  }

  // If error object is null, there was an exception
  private ErrorParseUtil.ErrorObject resolveError(Exception e) {
    if (errorObject == null) {
      errorObject = ErrorParseUtil.initErrorObject(
              respCode, "Notification Failed.", e, populateInfo);
    }
    return errorObject;
  }

  private SafeAsyncTask createRequestTask(final Context context) {
    return new SafeAsyncTask() {

      // runs off the ui thread
      @Override
      public Boolean call() {
        return sendFetchRequest(context);
      }

      // notify the listener of the result
      public void handleResult(Boolean result) {
        if (result) {
          responseListener.onSuccess(responseInfo);
        } else {
          responseListener.onError(resolveError(null));
        }
      }

      // handle exceptions in the off thread execution
      @Override
      protected void onException(Exception e) {
        responseListener.onError(resolveError(e));
      }

      // handle clean up
      @Override
      protected void onFinally() {
        // Clearing the task here is what allows the next startFetchNotifications to run.
        asyncTask = null;
        responseListener.onFinally();
      }

      // handle the ui thread execution
      @Override
      public void onSuccess(Object result) {
        handleResult((Boolean) result);
      }
    };
  }

  private static ResponseInfo parseResponse(JSONObject jsonObject) {
    ResponseInfo notificationInfo = new ResponseInfo();
    // The list comes from the notification_feeds key.
    notificationInfo.mGNotificationList = NotifMsg.parseList("notification_feeds" , jsonObject);
    return notificationInfo;
  }

  /**
   * Calls made while a fetch is pending are ignored, and their listener never gets any callback.
   */
  public void startFetchNotifications(IRequestResponse inputListener, Context context) {
    // If there is an existing async task, perhaps the user clicked the button twice
    if (asyncTask != null) {
      return;
    }
    errorObject = null;
    // register the listener and notify
    this.responseListener = inputListener;
    this.responseListener.onStartService();
    // create a new async
    asyncTask = createRequestTask(context);
    // execute the async
    asyncTask.execute();
  }


}
