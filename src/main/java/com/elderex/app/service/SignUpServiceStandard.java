/*
 * Registers a device and account with the sign-up server and keeps the outcome in instance fields
 * for the caller to read afterwards. doDeviceRegistration first resets those fields through init.
 * It then encrypts and URL-encodes the parameters and posts them as one "data" value. The response
 * is handled in one of three ways: errors that isErrorResponse recognises; other non-2xx statuses,
 * with special handling for 412 and a "409" message; or a success body that is decrypted and used
 * to set up the user, the account and the badges. After a false result, getErrorObject packages
 * the error fields; after success, getResInfo holds the auto-invite details. Every call overwrites
 * the fields left by the previous one.
 */
package com.elderex.app.service;

import android.app.Activity;

import com.elderex.app.R;
import com.belrolio.crypt.CryptUtil;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.ResponseData;
import com.elderex.app.model.User;
import com.elderex.app.model.UserAccount;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import unnamed.BadgeListTypeToken2;

public class SignUpServiceStandard {

	/**
	 * Holds a localized message, the server's own text, the code "412", or the conflict field
	 * named in a 409 body.
	 */
	private String errorMsg;
	private String multipleDeviceOwner;
	private String multipleDeviceOwnerEmail;
	/**
	 * Can become null when a 409 body has no "forceUpdate" key, because casting a missing value
	 * gives null.
	 */
	private Boolean bForcedUpdate;
	/**
	 * Set only on the success path, so it stays null after any earlier failure.
	 */
	private ResultExtraInfo resInfo;

	/**
	 * Clears every outcome field, so the getters report only the latest registration.
	 */
	public void init() {
		errorMsg = null;
		multipleDeviceOwner = null;
		multipleDeviceOwnerEmail = null;
		bForcedUpdate = false;
		resInfo = null;
	}

	/**
	 * Returns true only when the server accepts the request and the user, account and badges are
	 * stored without error. The referral code is left out when it is null, but the other
	 * parameters are added even when null.
	 */
	public boolean doDeviceRegistration(final Activity activity, int userId, String email,
			String username, String password, String referralCode, String mixPanelId) {
		init();
		boolean result = true;

		// set param and encrpyt
		String encodedData = null;
		Map<String,String> param = new HashMap<String, String>();
		param.put("userId", Integer.toString(userId));
		param.put("email", email);
		param.put("username", username);
		param.put("password", password);
		if (referralCode != null) {
			param.put("refCode", referralCode);
		}
		param.put("mixPanelId", mixPanelId);
		// The encrypted map is URL-encoded with UTF-8. If encoding fails, the method stops with
		// the authentication-failed message.
		String encrypted = CryptUtil.encryptParam(activity, param);
		try {
			encodedData = URLEncoder.encode(encrypted, "utf-8");
		} catch (Exception e){
			e.printStackTrace();
			errorMsg = activity.getResources().getString(R.string.ERROR_authentication_failed);
			CrashUtil.log(e);
			result = false;
			return result;
		}

		Map<String,String> data = new HashMap<String, String>();
		data.put("data", encodedData);

		// This overload of HttpRequest.post appends the map to the URL as a query string. false
		// skips the library's own encoding, because encodedData is already encoded.
		HttpRequest request = HttpRequest.post("https://signup-server.example/device/reg", data, false);
		// code() runs the request. The body is read once and reused both as error text and as the
		// encrypted success payload.
		int status = request.code();
		String errString = Strings.toString(request.buffer());
		// Besides its verdict, isErrorResponse overwrites errorMsg and bForcedUpdate, and the
		// later branches rely on those values.
		if (isErrorResponse(activity, status, errString)) {
			result = false;

		} else if (!(request.ok() || request.created())) {
			try {
				isErrorResponse(activity, status, errString);
			} catch (Exception e) {
				errorMsg = activity.getResources().getString(R.string.ERROR_http_internal_server_error);
			}
			// Ensures a message exists for any status that is neither OK nor Created.
			if (errorMsg == null) {
				errorMsg = activity.getResources().getString(R.string.ERROR_http_internal_server_error);
			}
			// device already registered to another account
			if (status == 412) {
				try {
					String decrptResponse = CryptUtil.decryptResponse(activity, errString);
					JSONObject responseObj = (JSONObject) new JSONParser().parse(decrptResponse);
					multipleDeviceOwner = (String) responseObj.get("username");
					multipleDeviceOwnerEmail = (String) responseObj.get("email");
				} catch (Exception e) {
					multipleDeviceOwner = "unknown";
					multipleDeviceOwnerEmail = "unknown";
				}
				errorMsg = "412";

			// conflict: the server names the conflicting field
			} else if (errorMsg.equals("409")) {
				try {
					String decrptResponse = CryptUtil.decryptResponse(activity, errString);
					JSONObject responseObj = (JSONObject) new JSONParser().parse(decrptResponse);
					String conflict = (String) responseObj.get("conflict");
					bForcedUpdate = (Boolean) responseObj.get("forceUpdate");
					errorMsg = conflict;
				} catch (Exception e) {
					bForcedUpdate = true;
				}
			}
			result = false;

		} else {
			// Created before parsing, so getResInfo is non-null even if the steps below fail.
			resInfo = new ResultExtraInfo();
			JSONObject userAllJson = null;
			JSONArray newBadgeJsonArr = null;
			JSONArray badgeJsonArr = null;
			try {
				// (1) decrypt response
				String decrptResponse = CryptUtil.decryptResponse(activity, errString);
				JSONObject responseObj = (JSONObject) new JSONParser().parse(decrptResponse);
				userAllJson = (JSONObject) responseObj.get("userAll");
				newBadgeJsonArr = (JSONArray) responseObj.get("newBadgeIds");
				badgeJsonArr =  (JSONArray) responseObj.get("userBadges");

				// (2) auto invite
				Boolean autoInvite = (Boolean) responseObj.get("autoInvite");
				String autoInviteErrorMsg = (String) responseObj.get("autoInviteMsg");
				// A missing or null "autoInvite" counts as false.
				resInfo.autoInvite = Boolean.TRUE.equals(autoInvite);
				resInfo.autoInviteErrorMsg = autoInviteErrorMsg;

			} catch (Exception e) {
				errorMsg = activity.getResources().getString(R.string.ERROR_authentication_failed);
				CrashUtil.log(e);
				result = false;
				return result;
			}

			// unpack the JSON objects
			ResponseData responseObj = null;
			// Without a "userAll" object, responseObj stays null and the else branch reports
			// "Response data is null".
			if (userAllJson != null) {
				Gson gson = new Gson();
				responseObj = gson.fromJson(userAllJson.toJSONString(), ResponseData.class);
			}

			// if we have valid data
			if (responseObj != null) {
				// flag the new badges to be shown
				ServiceUtil.setShouldShowBadges(newBadgeJsonArr);

				// init user and account
				User userTmp = responseObj.getUserInfo();
				UserAccount accountTmp = responseObj.getUserAcct();
				try {
					ServiceUtil.initUserAndAccount(userTmp, accountTmp, activity);

					// process badge list
					Type badgeListType = new BadgeListTypeToken2(this).getType();
					ArrayList badgeList = null;
					if (badgeJsonArr != null) {
						Gson gson = new Gson();
						badgeList = gson.fromJson(badgeJsonArr.toJSONString(), badgeListType);
					}
					// A missing "userBadges" array leaves the stored badge list as it was.
					if (badgeList != null) {
						// save the full badge list
						SharedPrefUtil.saveBadgeList(activity, badgeList);
					}

				} catch (Exception e) {
					e.printStackTrace();
					errorMsg = activity.getResources().getString(R.string.ERROR_authentication_failed);
					result = false;
				}

			} else {
				errorMsg = activity.getResources().getString(R.string.ERROR_authentication_failed);
				CrashUtil.log(new Exception("Response data is null"));
				result = false;
			}
		}
		return result;
	}

	/**
	 * Passes a fresh ErrorObject to ServiceUtil.isError, copies its forced-update flag and message
	 * into the fields (replacing earlier values), and returns the verdict.
	 */
	private boolean isErrorResponse(Activity activity, int status, String errString) {
		ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();
		boolean ret = ServiceUtil.isError(activity, status, errString, errObj);

		bForcedUpdate = errObj.bForcedUpdate;
		errorMsg = errObj.errorMsg;
		return ret;
	}

	/**
	 * Builds a new snapshot of the error fields on each call, so later registrations do not change
	 * an object already returned.
	 */
	public ServiceUtil.ErrorObject getErrorObject() {
		ServiceUtil.ErrorObject err = new ServiceUtil.ErrorObject();
		err.errorMsg = errorMsg;
		err.multipleDeviceOwner = multipleDeviceOwner;
		err.multipleDeviceOwnerEmail = multipleDeviceOwnerEmail;
		err.bForcedUpdate = bForcedUpdate;

		return err;
	}

	public ResultExtraInfo getResInfo() {
		return resInfo;
	}

	/**
	 * Filled from the success response. autoInvite is false unless the server sent true.
	 */
	public static class ResultExtraInfo {
		public boolean autoInvite;
		public String autoInviteErrorMsg;
		public ResultExtraInfo() {
		}
	}
}
