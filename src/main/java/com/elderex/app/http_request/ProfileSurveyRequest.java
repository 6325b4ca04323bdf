/*
 * Submits profile survey answers: gender, birth month, birth year and request source. They are
 * added to the default parameters, encrypted and sent as a GET to profile_survey, and updated user
 * info and new reward notices are read from the reply. sendProfileInfo stores the callback, fires
 * onStartService and executes a SafeAsyncTask whose call runs doSendProfileInfo. The result goes
 * to onSuccess or, through buildError, to onError, and onFinally clears the task before notifying.
 * Results pass through instance fields, and one request per instance runs at a time.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ProfileSurveyRequest {
	private IRequestResponse callback;
	private ErrorParseUtil.ErrorObject error;
	private ResponseInfo responseInfo;
	private int responseCode;
	private SafeAsyncTask<Boolean> task = null;

	public static interface IRequestResponse {
		public void onStartService();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
		public void onFinally();
	}

	public static class ResponseInfo {
		public UserInfo userInfo;
		public ArrayList<NewRewardNotice> newRewardList;
	}

	/**
	 * Holds the survey answers as strings, and each one is sent unchanged under its own key. Its
	 * private fields are readable by doSendProfileInfo because it is nested in the enclosing
	 * class.
	 */
	public static class ProfileInfoObj {
		private final String gender;
		private final String birthMonth;
		private final String birthYear;
		private final String clientRequestSource;
		public ProfileInfoObj(String gender, 
							  String birthMonth, String birthYear,
							  String clientRequestSource) {
			this.gender = gender;
			this.birthMonth = birthMonth;
			this.birthYear = birthYear;
			this.clientRequestSource = clientRequestSource;
		}
	}

	/**
	 * Returns true only when the reply passes isSuccess and parses; otherwise it stores a reason
	 * in error. responseCode starts at -1, so an encryption failure reports -1.
	 */
	private boolean doSendProfileInfo(ProfileInfoObj profileInfo, Context context) {
		boolean success = false;
		responseCode = -1;
		RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(context);
		populateInfo.dataInput.put("profile_gender", profileInfo.gender);
		populateInfo.dataInput.put("profile_birth_month", profileInfo.birthMonth);
		populateInfo.dataInput.put("profile_birth_year", profileInfo.birthYear);
		populateInfo.dataInput.put("client_request_source", profileInfo.clientRequestSource);

		CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, context);
		// A null encoded string means encryption failed, and no request is sent.
		if (encryptObject.dataEncodedStr != null) {
			String targetUrl = HttpUtil.getBaseURL() + "/elderex/profile_survey";
			RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(targetUrl, encryptObject.dataEncodedStr, context);
			responseCode = reqObject.respCode;
			JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if (RequestUtil.isSuccess(responseCode, jsonObject)) {
				try {
					// A parse exception is caught below and becomes a "Profile Mini Survey
					// failed." error carrying the exception.
					responseInfo = parseResponse(jsonObject);
					success = true;
				} catch (Exception ex) {
					error = ErrorParseUtil.initErrorObject(responseCode, "Profile Mini Survey failed.", ex);
				}
			} else {
				error = ErrorParseUtil.parseErrorData(responseCode, jsonObject, "Profile Mini Survey failed.");
			}
		} else {
			error = ErrorParseUtil.initErrorObject(responseCode, encryptObject.errorMsg, null);
		}
		return success;
	}

	/**
	 * Only user_info and new_rewards_notice_list are read from the reply.
	 */
	private static ResponseInfo parseResponse(JSONObject jsonObject) {
		ResponseInfo responseInfo = new ResponseInfo();
		responseInfo.userInfo = UserInfo.extractUserInfo("user_info", jsonObject);
		responseInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jsonObject);
		return responseInfo;
	}

	/**
	 * Returns the error already stored when there is one. Otherwise it builds a generic survey
	 * error from responseCode and the exception.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception ex) {
		if (error == null)
			error = ErrorParseUtil.initErrorObject(responseCode, "Profile Mini Survey failed.", ex);
		return error;
	}

	private SafeAsyncTask<Boolean> createTask(final ProfileInfoObj profileInfo, final Context context) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return doSendProfileInfo(profileInfo, context);
			}

			@Override
			public void onSuccess(Boolean taskSuccess) {				
				if (taskSuccess) {
					callback.onSuccess(responseInfo);
				} else {
					callback.onError(buildError(null));
				}
			}

			@Override
			protected void onException(Exception exception) throws RuntimeException {
				callback.onError(buildError(exception));
			}
			@Override
			protected void onFinally() throws RuntimeException {
				// Cleared before onFinally, so the callback can send again from inside it.
				task = null;
				callback.onFinally();
			}
		};
	}

	public void sendProfileInfo(final ProfileInfoObj profileInfo, final IRequestResponse requestCallback, final Context context) {
		// A call made while a request is in flight is ignored, and its callback receives nothing.
		if (task != null)
			return;

		callback = requestCallback;
		callback.onStartService();
		task = createTask(profileInfo, context);
		task.execute();
	}
}
