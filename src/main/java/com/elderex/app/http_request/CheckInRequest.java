/*
 * Runs one device check-in against the server in a SafeAsyncTask and reports the outcome to an
 * ICheckInResponse listener. deviceCheckin stores the listener, calls onStartService and starts
 * the task. The task's call() runs doCheckin, which fills the user, badge, flag and GDPR fields,
 * and its boolean result goes through onSuccess to notifyResult, which passes those fields on or
 * builds an error. The task field doubles as the in-progress flag: it is set before execute and
 * cleared in onFinally, so a deviceCheckin made while one runs is ignored.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.content.Context;

import com.elderex.app.R;
import com.belrolio.crypt.CryptUtil;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.BadgeRowDisplayInfo;
import com.elderex.app.model.ResponseData;
import com.elderex.app.model.User;
import com.elderex.app.model.UserBadge;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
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

public class CheckInRequest {

	// *****************************************************************
	// props
	private boolean newUser;
	/**
	 * Replaced on each accepted deviceCheckin call and read by every task callback, so results
	 * reach the listener of the run that started the task.
	 */
	private ICheckInResponse listener;
	/**
	 * Non-null exactly while a check-in is running; the gate in deviceCheckin and getIsInProgress
	 * both read it.
	 */
	private SafeAsyncTask<Boolean> task;
	private ArrayList<BadgeGeneralInfo> generalBadges;
	private ArrayList<BadgeRowDisplayInfo> displayBadges;
	private User user;
	/**
	 * Created fresh by doCheckin, or replaced by parseErrorData on a non-success status;
	 * buildError stamps the response code onto this same object before it reaches the listener.
	 */
	private ServiceUtil.ErrorObject error;
	/**
	 * -1 means no response was received (including a failed encryption step), -2 means the Google
	 * Play services pre-check failed, and any other value is the HTTP status.
	 */
	private int respCode;
	private boolean enableInmarketSdk;
	private GDPRInfo gdprInfo;

	// *****************************************************************
	// public classes
	public static interface ICheckInResponse {
		void onStartService();
		void onSuccess(User user, boolean newUser,
					   ArrayList<BadgeGeneralInfo> generalBadges,
					   ArrayList<BadgeRowDisplayInfo> displayBadges,
					   boolean enableInmarketSdk,
					   GDPRInfo gdprInfo);
		void onError(ServiceUtil.ErrorObject error);
		void onFinally();
	}

	/**
	 * Alert texts and link fields copied straight from the check-in response; any of them is null
	 * when the server leaves out the matching key.
	 */
	public static class GDPRInfo {
		public String gdprAlertTitle;
		public String gdprAlertMsg;
		public String gdprAlertLinkMsgPrivacy;
		public String gdprAlertLinkUrlPrivacy;
		public String gdprAlertLinkMsgTerms;
		public String gdprAlertLinkUrlTerms;
	}
	
	// *****************************************************************
	public CheckInRequest() {
		task = null;
	}

	// *****************************************************************
	public void deviceCheckin(final String mixPanelId, final Activity context, ICheckInResponse listener) {
		// reentrance gate
		if (task != null)
			return;
		
		// The listener is stored before the task exists so every later callback, including
		// onStartService on the next line, goes to this caller.
		this.listener = listener;
		// Called synchronously before execute, so the listener always sees onStartService before
		// any result callback.
		listener.onStartService();
		task = createTask(mixPanelId,context);
		task.execute();
	}
	
	private SafeAsyncTask<Boolean> createTask(final String mixPanelId, final Context context) {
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
				boolean success = doCheckin(mixPanelId, context);
				return success;
			}
			
			// Reports a thrown exception as an error; buildError adds the exception's full text as
			// techErrorMsg next to the response code.
			protected void onException(Exception e) throws RuntimeException {
				if (listener != null)
					listener.onError(buildError(e));
			};
			
			public void handleResult(Boolean success) {
				notifyResult(success);
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				// Clearing task first reopens the reentrance gate even if the listener's onFinally
				// throws, and that exception is swallowed here.
				task = null;
				try {	if (listener != null)	listener.onFinally();	} catch (Exception e) {}
			}
		};
	}
	
	/**
	 * On true the listener receives the fields doCheckin just filled; on false it receives the
	 * error doCheckin set from the pre-check, the encryption step, parsing or the server's error
	 * data.
	 */
	private void notifyResult(boolean success) {
		if (success) {
			if (listener != null)
				listener.onSuccess(user, newUser, generalBadges, displayBadges, enableInmarketSdk,gdprInfo);
		} else {
			if (listener != null)
				listener.onError(buildError(null));
		}
	}
	
	// ****************************************************************
	public boolean getIsInProgress() {
		return (task != null);
	}

	// ****************************************************************
	// ****************************************************************
	private boolean doCheckin(String mixPanelId, Context context ) {
	
		// Results are reset at the start of each run so a failed run never reports the previous
		// run's user or badges.
		boolean success = false;
		user = null;
		newUser = false;
		generalBadges = null;
		displayBadges = null;
		error = new ServiceUtil.ErrorObject();
		
		respCode = -1;
		
		// pre-check: google play service
		if (!MyUtil.precheckGoogleIdAccess(context)) {
			// No request is sent when the pre-check fails; the message is formatted with the
			// installed services version and respCode becomes -2.
			String version = MyUtil.getGooglePlayServicesVersion(context);
			String origMsg = context.getResources().getString(R.string.ERROR_google_play_services, version);
			String errorMsg = origMsg;
			
			respCode = -2;
			error.errorMsg = errorMsg;
			return success;
		}
		
		// create request data
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("mixPanelId",mixPanelId);
		// A null dataEncodedStr means encryption failed; its errorMsg is passed on and respCode
		// stays -1.
		CryptUtil.EncryptObject eobj = HttpUtil.createRequestEncrypted(dataMap, context);
		if(eobj.dataEncodedStr==null){
			error.errorMsg = eobj.errorMsg;
			return success;
		}
		String dataEncoded = eobj.dataEncodedStr;
		
		HttpRequest request = HttpUtil.requestGET(HttpUtil.getBaseURL() + "/android_device_checkin_v2", dataEncoded);
		// code() performs the request and returns the HTTP status, and buffer() then gives the
		// body, which is decrypted on success or parsed for error details otherwise.
		respCode = request.code();	
		final String respContent = Strings.toString(request.buffer());
		if (ServiceUtil.isSuccessCode(respCode)) {
			try {
				String dataDecrypted = CryptUtil.decryptResponse(context, respContent);
				// resolve json data to get results
				JSONParser parser = new JSONParser();
				JSONObject obj = (JSONObject) parser.parse(dataDecrypted );

				JSONObject userAll = (JSONObject) obj.get("userAll");
				JSONArray userBadges = (JSONArray) obj.get("userBadges");
				// If isNewUser is absent this is null, so the unboxing assignment further down
				// throws and the catch reports the auth-failed message.
				Boolean isNewUser = (Boolean) obj.get("isNewUser");
				JSONArray generalBadgesJSON = (JSONArray) obj.get("generalBadgesInfos");
				JSONArray displayBadgesJSON = (JSONArray) obj.get("displayBadgeGroups");
				generalBadges = ServiceUtil.extractGeneralBadgeInfos(generalBadgesJSON);
				displayBadges = ServiceUtil.extractDisplayBadgeInfos(displayBadgesJSON);

				ResponseData userAllData = ServiceUtil.initRespDataFromUserAll(userAll);
				user = userAllData.getUserInfo();

				// get gdpr
				gdprInfo = new GDPRInfo();
				gdprInfo.gdprAlertTitle = (String) obj.get("gdpr_AlertTitle");
				gdprInfo.gdprAlertMsg = (String) obj.get("gdpr_AlertMsg");
				gdprInfo.gdprAlertLinkMsgPrivacy = (String) obj.get("gdpr_AlertLinkMsg_privacy");
				gdprInfo.gdprAlertLinkUrlPrivacy = (String) obj.get("gdpr_AlertLinkUrl_privacy");
				gdprInfo.gdprAlertLinkMsgTerms = (String) obj.get("gdpr_AlertLinkMsg_terms");
				gdprInfo.gdprAlertLinkUrlTerms = (String) obj.get("gdpr_AlertLinkUrl_terms");

				// The TypeToken keeps the generic element type so Gson builds an ArrayList of
				// UserBadge; the stored badge list is only overwritten when the response carries
				// the array.
				Type typeBadgeList = new TypeToken<ArrayList<UserBadge>>(){}.getType();
				ArrayList<UserBadge> userBadgeList = null;
				if (userBadges != null) {
					userBadgeList = new Gson().fromJson(userBadges.toJSONString(), typeBadgeList);
				}
				if (userBadgeList != null) {
					SharedPrefUtil.saveBadgeList(context, userBadgeList);
				}
				
				newUser = isNewUser;
				// Falls back to false when the key is absent.
				enableInmarketSdk = ServiceUtil.extractBoolean("bEnableInmarketSdk",false, obj);
				
				success = true;
			} catch (Exception e) {
				// Any decrypt, parse or cast failure is logged and turned into the auth-failed
				// message; success stays false, so fields filled before the failure are never
				// reported.
				CrashUtil.log(e);
				error.errorMsg = LocStringUtil.getErrorAuthFailed(context);
			}
		} else {
			
			// Replaces the error object with one built from the server's body, using the given
			// text as the default message.
			error = ServiceUtil.parseErrorData( respContent, "Device checkin failed.", context);
		}
		
		return success;
	}

	// ****************************
	private ServiceUtil.ErrorObject buildError(Exception e) {
		// Mutates the shared error object, so the respCode copied here is whatever the last run
		// recorded.
		error.respCode = respCode;
		if (e != null)
			error.techErrorMsg = MyUtil.getFullStringFromException(e);
		return error;
	}

}
