/*
 * Requests the daily bonus for the stored user in a SafeAsyncTask and reports points and the
 * refreshed user to an IDailyCheckinResponse listener. initStartCheckin sets the listener and
 * calls startCheckin, which ignores the call while task is non-null and otherwise calls
 * onStartService and runs the task. The task's call() reads the user id and requestDailyBonus
 * posts it, filling pointsReceived, user, errorMsg, respCode and errorCode, which notifyResult
 * turns into onSuccess or onError. onException and onFinally go straight to the listener, and
 * onFinally clears task so the next check-in can start.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.model.HomeEntry;
import com.elderex.app.model.ResponseData;
import com.elderex.app.model.User;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DailyCheckinHelper {
	
	private SafeAsyncTask<Boolean> task;
	private Activity activity;
	private IDailyCheckinResponse listener;

	/**
	 * Not reset between requests; it keeps the previous value until a new response is parsed.
	 */
	private int pointsReceived;
	private User user;

	private String errorMsg;
	private int respCode;
	/**
	 * Only a parsed response with success false sets 1; transport, status and parse failures all
	 * leave -1, so onError receivers can tell that case apart.
	 */
	private int errorCode;		// -1 - none; 1 - server reported no success

	public static interface IDailyCheckinResponse {
		public void onStartService();
		public void onSuccess(int pointsReceived, User userRet);
		public void onError(int errorCode, ServiceUtil.ErrorObject errorObj);
		public void onFinally();
		public void onException();
	}

	
	public DailyCheckinHelper(Activity context) {
		
		activity = context;
		
		pointsReceived = 0;
	}

	public void initStartCheckin(HomeEntry entry, IDailyCheckinResponse newListener) {
		// The listener is replaced even when startCheckin then returns early, so a check-in
		// already running reports to the new listener.
		listener = newListener;

		startCheckin(entry);
	}

	// ********************************************************
	// task methods
	private void startCheckin(HomeEntry entry) {

		if (task != null)
			return;
		
		// The listener must be non-null here and in every callback, since none of these calls
		// check it.
		listener.onStartService();
		
		task = createTask(entry);
		task.execute();
	}

	private SafeAsyncTask<Boolean> createTask(final HomeEntry entry) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return runCheckin();
			}
			
			@Override
			public void onSuccess(Boolean result) throws Exception {
				handleResult(result);
			}
			
			public Boolean runCheckin() throws Exception {

				// Runs inside call(), so a failure reading the stored user ends in onException
				// rather than onError.
				User userInfo = MyUtil.getUserInfoAll(activity).getUserInfo();
				int userId = userInfo.getUserId();

				boolean success = requestDailyBonus(activity, userId);
				
				return success;
			}
			
			protected void onException(Exception e) throws RuntimeException {
				CrashUtil.logAppend("DailyException", e);
				listener.onException();
			};
			
			public void handleResult(Boolean success) {
				
				notifyResult(success);
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				task = null;
				// task is cleared before listener.onFinally, so a new check-in can be started from
				// inside that callback.
				listener.onFinally();
			}
		};
	}
	

	// *************************************************************
	// request api methods

	private boolean requestDailyBonus(final Activity context, final int userId) {

		// reset vars
		errorMsg = null;
		// Reset before each request; if encryption fails respCode stays -1 and errorCode stays -1.
		respCode = -1;
		errorCode = -1;	// pass
		// create request data
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("userId", Integer.toString(userId));

		CryptUtil.EncryptObject eobj = HttpUtil.createRequestEncrypted(dataMap, context);
		if(eobj.dataEncodedStr==null){
			errorMsg = eobj.errorMsg;
			return false;
		}
		final String dataEncoded = eobj.dataEncodedStr;
		
		// *****************************
		// prepare request
		HttpRequest request = HttpUtil.requestPOST(HttpUtil.getBaseURL() + "/user/daily_bonus", dataEncoded);
		
		// get data from response
		final int respCode = request.code();		
		// The local respCode above shadows the field; the field only gets the status through
		// checkError.
		final String respContent = Strings.toString(request.buffer());

		// get error info from data loading
		if (checkError(context, respCode, respContent) ){
			// checkError has already copied the status and error message into the fields that
			// buildError reads.
			return false;
		}
		
		// get data if success
		String jsonResp;
		// created() is true only for status 201; any other status that checkError lets through
		// reaches the else branch, e.g. 200 gives the message ending in "(2) - 200".
		if (request.created()) {

			boolean success;
			JSONObject userAll;
			try {
				
				jsonResp = CryptUtil.decryptResponse(context, respContent);

				// resolve data
				JSONParser parser = new JSONParser();
				JSONObject jsonObj = (JSONObject) parser.parse(jsonResp);

				// A missing success key makes this unboxing throw inside the try, which reports
				// the auth-failed message with "(0)".
				success = (Boolean)jsonObj.get("success");
				// Defaults to 0 when the response has no pointsReceived value.
				pointsReceived = ServiceUtil.extractInt("pointsReceived", 0, jsonObj);

				userAll = (JSONObject) jsonObj.get("userAll");

			} catch (Exception e) {

				CrashUtil.logAppend("DailyCheckinJSON", e);
				errorMsg = LocStringUtil.getErrorAuthFailed(context) + "(0)" ;
				return false;
			}

			// build data
			ResponseData respData = ServiceUtil.initRespDataFromUserAll(userAll);
			// get user object
			try {
				// Kept in its own try so a user-building failure is tagged "(1)", distinct from
				// the parse failure tag "(0)".
				user = respData.getUserInfo();
			} catch (Exception ex) {
				CrashUtil.logAppend("DailyCheckinACCOUNT", ex);
				errorMsg = LocStringUtil.getErrorAuthFailed(context) + "(1)";
				return false;
			}
			
			// The user has already been stored even when the server reports no success, but only
			// onError is sent in that case, with errorCode 1.
			if (!success) {
				errorMsg = "Daily Checkin Error. Please try again later. (1)";
				CrashUtil.log(new Exception("DailycheckinSUCCESS_FALSE"));
				errorCode = 1;
			}
			return success;
						
		} else {
			errorMsg = "Daily Checkin Error. Please try again later. (2)" + " - " + respCode;
			CrashUtil.log(new Exception("DailycheckinERROR_CODE " + respCode));
			return false;
		}
	}

	// ******************************************************
	private void notifyResult(boolean success) {
		
		// Listener exceptions are caught and logged here, so a failing onSuccess or onError does
		// not reach the task's onException.
		if (success) {
			try {
				listener.onSuccess(pointsReceived, user);
			}catch (Exception e){
				CrashUtil.logAppend("resultSuccess090", e);
			}

		} else {
			try {
				ServiceUtil.ErrorObject errorObj = buildError();
				listener.onError(errorCode, errorObj);
			}catch (Exception e){
				CrashUtil.logAppend("resultError091", e);
			}
		}
	}

	// -- build error object
	private ServiceUtil.ErrorObject buildError() {
		// A new object per report, carrying the message and status recorded by the last request.
		ServiceUtil.ErrorObject errorObj = new ServiceUtil.ErrorObject();
		errorObj.errorMsg = errorMsg;
		errorObj.respCode = respCode;
		return errorObj;
	}
	
	// **********************************************************************************
	// **********************************************************************************
	// error process
	
	private boolean checkError(Activity context, int respCode, String respContent) {
		
		ServiceUtil.ErrorObject errorObj = new ServiceUtil.ErrorObject();
		// isError fills errorObj; the status and message are copied into the fields whether or not
		// this counts as an error.
		boolean isError = ServiceUtil.isError( context, respCode, respContent, errorObj);
		
		this.respCode = respCode;
		errorMsg = errorObj.errorMsg;
		
		return isError;
	}

}
