/*
 * Fetches one page of the user's earning history in a SafeAsyncTask, shows a progress dialog
 * meanwhile, and reports entries and the refreshed user to an IEarninigHistoryResponse listener.
 * initStartTask ignores calls while task is non-null, otherwise it shows the dialog, calls
 * onStartService and runs the task. fetchHistory sends userId and page, parses feed entries, the
 * user and badges, stores badges and object counts locally, and records errorMessage on failure.
 * notifyResult passes the data on success, while failures and exceptions are shown as toasts
 * instead of reaching the listener; onFinally hides the dialog and clears task.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elderex.app.R;
import com.belrolio.crypt.CryptUtil;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.EarningHistoryEntryData;
import com.elderex.app.model.ResponseData;
import com.elderex.app.model.User;
import com.elderex.app.model.UserBadge;
import com.elderex.app.util.EarningHistoryUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.elderex.app.util.ViewUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class EarningHistoryHelper {
	
	private SafeAsyncTask<Boolean> task;
	private Activity activity;
	/**
	 * Fixed at construction; it only receives onStartService and onSuccess, never a failure.
	 */
	private IEarninigHistoryResponse listener;
	private ArrayList<EarningHistoryEntryData> entries;
	private User user;
	/**
	 * Built once in the constructor and reused for every fetch.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Reset by init at the start of each fetch; callers can read it through getErrorMessage after
	 * a failure.
	 */
	private String errorMessage;
	
	
	public static interface IEarninigHistoryResponse {
		public void onStartService();
		public void onSuccess(User user, ArrayList<EarningHistoryEntryData> entries);
	}

	
	public EarningHistoryHelper(Activity context, IEarninigHistoryResponse newListener) {
		
		activity = context;
		
		task = null;
		listener = newListener;
		progressDialog = ViewUtil.initProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.process_loading));
	}

	// ********************************************************
	// task methods
	public void initStartTask(final int userId, final int page) {

		// Reentrance gate: task stays non-null until onFinally, so a second page request while one
		// runs is dropped.
		if (task != null)
			return;

		// Order matters for the caller: the dialog shows first, then onStartService is called,
		// then the task runs.
		task = createTask(userId, page);
		ViewUtil.safeShowProgress(progressDialog);
		listener.onStartService();
		task.execute();
	}
	
	private SafeAsyncTask<Boolean> createTask(final int userId, final int page) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return runFetch();
			}
			
			@Override
			public void onSuccess(Boolean result) throws Exception {
				handleResult(result);
			}
			
			public Boolean runFetch() throws Exception {

				boolean success = fetchHistory(activity, userId, page);

				return success;
			}
			
			// Exceptions only produce a generic connection toast; errorMessage is not set and the
			// listener gets no callback.
			protected void onException(Exception e) throws RuntimeException {
				Activity context = activity;
				String failMsg = LocStringUtil.getErrorGeneralConnection(context);
				MyUtil.showContextToast(failMsg, context);
			};
			
			public void handleResult(Boolean success) {
				notifyResult(success);
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				// The dialog is hidden before task is cleared, so a new fetch started right after
				// shows a fresh dialog.
				ViewUtil.safeHideProgress(progressDialog);
				task = null;
			}
		};
	}
	

	// *************************************************************
	// request api methods

	public void init() {
		// Clears results so a failed fetch never leaves the previous page's entries behind.
		errorMessage = null;
		entries = null;
	}

	// *************************************************************************
	// *************************************************************************
	// http get
	private boolean fetchHistory(Activity context, int userId, int page) {
		
		init();
		
		// create request data
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("userId", Integer.toString(userId));
		dataMap.put("page", Integer.toString(page));
		CryptUtil.EncryptObject eobj = HttpUtil.createRequestEncrypted(dataMap, context);
		String dataEncoded = eobj.dataEncodedStr;
		
		HttpRequest request = HttpUtil.requestGET(HttpUtil.getBaseURL() + "/activity_p", dataEncoded);

		// get data from response
		final int respCode = request.code();		
		final String respContent = Strings.toString(request.buffer());

		// get error info from data loading
		if (checkError(context, respCode, respContent) ){
			// checkError has already stored the server's error message in errorMessage.
			return false;
		}
		
		// ok() is true only for status 200; any other status that checkError lets through gets the
		// generic failure message.
		if (request.ok()){
			try{
				
				String jsonResp = CryptUtil.decryptResponse(context, respContent);

				JSONParser parser = new JSONParser();
				JSONObject jsonObj = (JSONObject) parser.parse(jsonResp);

				JSONArray feeds = (JSONArray) jsonObj.get("feeds");
				// The parsed list may be null; notifyResult swaps a null list for an empty one.
				entries = EarningHistoryUtil.parseFeedEntries(feeds);

				// resolve json data to get results
				JSONObject userAll = (JSONObject) jsonObj.get("userAll");
				JSONArray userBadges = (JSONArray) jsonObj.get("userBadges");

				// Object counts are recorded before the user is built, so they stay stored even if
				// a later step throws.
				ServiceUtil.parseAndRecordObjectCounts(jsonObj, context);

				ResponseData r = null;
				if(userAll!=null){
					String dataUserInfo = userAll.toJSONString();
					
					// Unlike the check-in requests, userAll is mapped straight onto ResponseData
					// by Gson.
					r =  new Gson().fromJson(dataUserInfo, ResponseData.class);
				}

				user = r.getUserInfo();
				
				// The TypeToken keeps the element type for Gson; the stored badge list is only
				// overwritten when the response carries the array.
				Type typeBadgeList = new TypeToken<ArrayList<UserBadge>>(){}.getType();
				ArrayList<UserBadge> userBadgeList = null;
				if (userBadges != null) {
					userBadgeList = new Gson().fromJson(userBadges.toJSONString(), typeBadgeList);
				}
				if (userBadgeList != null) {
					SharedPrefUtil.saveBadgeList(context, userBadgeList);
				}

				return true;
			
			} catch (Exception e){
				// Any decrypt, parse or mapping failure ends here with the same generic message
				// used for a non-200 status.
				e.printStackTrace();
				errorMessage = "Fetch user activity failed.  Please try again later.";
				return false;
			}
			
		}else{
			
			errorMessage = "Fetch user activity failed.  Please try again later.";
			return false;
		}
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * The message is copied even when isError returns false.
	 */
	private boolean checkError(Activity context, int respCode, String respContent) {
		ServiceUtil.ErrorObject errorObj = new ServiceUtil.ErrorObject();
		boolean isError = ServiceUtil.isError(context, respCode, respContent, errorObj);
		errorMessage = errorObj.errorMsg;
		return isError;
	}

	// ******************************************************
	private void notifyResult(boolean success) {

		if (success) {
			try {

				// The listener never receives a null list; an empty page arrives as an empty list.
				if (entries == null)
					entries  = new ArrayList<EarningHistoryEntryData>();

				listener.onSuccess(user, entries);
			}catch (Exception e){
				// A failure inside the listener's onSuccess is shown as the auth-failed message
				// tagged "(Result 6)".
				errorMessage = LocStringUtil.getErrorAuthFailed(activity) + "(Result 6)" ;
				MyUtil.showActivityToast(activity, errorMessage);
			}

		} else {
			// Failures are reported only as a toast of errorMessage; the listener gets no call.
			MyUtil.showActivityToast(activity, errorMessage);
		}
	}

}
