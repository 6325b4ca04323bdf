package com.belrolio.http_request;

import android.app.Activity;
import android.content.Context;

import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Grade the quiz
 */
public class GradeQuizRequest {
  // retrieve the values from responseInfo
  public static class ResponseInfo {
    public MyJson.MyJsonObject userJsonInfo;
    public boolean isQuizCorrect;
    public String dialogTitle;
    public String dialogMsg;
    public String dialogPointsStr;
    public ArrayList<NewRewardNotice> newRewardList;
  }

  public interface IRequestResponse {
    void onStartService();

    void onSuccess(GradeQuizRequest.ResponseInfo responseInfo);

    void onError(ErrorParseUtil.ErrorObject errorObject);

    void onFinally();
  }

  private IRequestResponse responseListener;
  private GradeQuizRequest.ResponseInfo responseInfo;
  private RequestUtil.PopulateInfo populateInfo;
  private int respCode;
  private ErrorParseUtil.ErrorObject errorObject;

  private SafeAsyncTask asyncTask = null;

  /**
   * Runs on the worker thread and records its outcome in fields for the UI-thread callbacks.
   * Returns true only when the response parsed; every false path sets errorObject.
   */
  private boolean sendGradeQuiz(String quizStrId, String selectionAnswer, Context ctx) {
    // Reset so that an error raised before any HTTP reply carries -1, not the code from a previous
    // call.
    respCode = -1;
    populateInfo = RequestUtil.initDefaultParams(ctx);
    populateInfo.addReqParam("quiz_strid", quizStrId);
    populateInfo.addReqParam("quiz_selection_answer", selectionAnswer);
    boolean isSuccess = false;
    CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, ctx);
    // A null encoded payload means encryption failed, so no request is sent and the encryption
    // error message is reported.
    if (encryptInfo.dataEncodedStr != null) {
      RequestUtil.ReqObject result = RequestAppUtil.requestGET(RequestAppUtil.getBaseURL() +
          "/elderex/grade_quiz", encryptInfo, ctx);
      respCode = result.respCode;
      JSONObject jsonObject = RequestUtil.extractJsonObject(result.bufferStr);
      // If we get the correct http response and there is no error, extract the data.
      if (RequestUtil.isSuccess(respCode, jsonObject)) {
        try {
          responseInfo = parseResponse(jsonObject);
          isSuccess = true;
        } catch (Exception e) {
          errorObject = ErrorParseUtil.initErrorObject(respCode, "Quiz failed.", e, populateInfo);
        }
      } else {
        errorObject = ErrorParseUtil.parseErrorData(
            respCode, jsonObject, "Quiz failed.", populateInfo);
      }

    } else {
      // respCode is still -1 here.
      errorObject = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null, populateInfo);
    }
    return isSuccess;
  }

  // If error object is null, there was an exception
  private ErrorParseUtil.ErrorObject resolveError(Exception e) {
    if (errorObject == null) {
      errorObject = ErrorParseUtil.initErrorObject(
          respCode, "Quiz failed.", e, populateInfo);
    }
    return errorObject;
  }

  private SafeAsyncTask createRequestTask(final String quizStrId, final String selectionAnswer, final Activity activity) {
    return new SafeAsyncTask() {

      // runs off the ui thread
      @Override
      public Boolean call() {
        return sendGradeQuiz(quizStrId, selectionAnswer, activity);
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
        // Clearing the task lets startGradeQuiz run again; until onFinally, further starts are
        // ignored.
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

  /**
   * Only user_info, dialog text, points and reward notices are read. A missing quiz_is_correct counts as false.
   */
  private static GradeQuizRequest.ResponseInfo parseResponse(JSONObject jsonObject) {
    GradeQuizRequest.ResponseInfo quizInfo = new GradeQuizRequest.ResponseInfo();
    quizInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
    quizInfo.isQuizCorrect = ParseJsonUtil.extractBoolean("quiz_is_correct", false, jsonObject);
    quizInfo.dialogTitle = ParseJsonUtil.extractString("dialog_title", jsonObject);
    quizInfo.dialogMsg = ParseJsonUtil.extractString("dialog_msg", jsonObject);
    quizInfo.dialogPointsStr = ParseJsonUtil.extractString("dialog_points_str", jsonObject);
    quizInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jsonObject);
    return quizInfo;
  }

  /**
   * One request runs at a time per instance. A call made while a task is pending is dropped, and
   * its listener is never notified.
   */
  public void startGradeQuiz(String quizStrId, String selectionAnswer, Activity ctx,
                             IRequestResponse inputListener) {
    // If there is an existing async task, perhaps the user clicked the button twice
    if (asyncTask != null) {
      return;
    }
    // register the listener and notify
    this.responseListener = inputListener;
    // onStartService fires synchronously, before the task is even created.
    this.responseListener.onStartService();
    // create a new async
    asyncTask = createRequestTask(quizStrId, selectionAnswer, ctx);
    // execute the async
    asyncTask.execute();
  }
}
