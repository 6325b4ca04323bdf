/*
 * Fetches the user's profile by sending only the default encrypted parameters as a GET to
 * fetch_profile. The reply is parsed into typed and raw user info, new reward notices, badge lists
 * and rows, profile strings, photo URLs and invite button texts. startFetchProfileBadge stores the
 * callback, fires onStartService and executes a SafeAsyncTask whose call runs doFetchProfile.
 * notifyResult then routes the outcome to onSuccess or onError, and onFinally clears the task
 * before notifying. The response and error pass to the callbacks through instance fields, and one
 * fetch per instance runs at a time.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.BadgeRowDisplayInfo;
import com.elderex.app.model.StringsProfileInfoData;
import com.elderex.app.model.UserInfo;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.BadgesRowData;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ProfileRequest {
	private IRequestResponse callback;
	private ErrorParseUtil.ErrorObject error;
	/**
	 * Written only after a complete parse, and passed to onSuccess by notifyResult.
	 */
	private ResponseInfo responseInfo;
	private int responseCode;
	/**
	 * Non-null while a fetch runs; startFetchProfileBadge ignores calls until onFinally clears it.
	 */
	private SafeAsyncTask<Boolean> task = null;

	public static interface IRequestResponse {
		public void onStartService();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
		public void onFinally();
	}

	public static class ResponseInfo {
		public UserInfo userInfo;
		public MyJson.MyJsonObject userJsonInfo;
		public ArrayList<NewRewardNotice> newRewardList;
		public ArrayList<BadgeGeneralInfo> mGeneralBadgeInfos;
		public ArrayList<BadgeRowDisplayInfo> mBadgeRowDisplayInfos;
		public ArrayList<BadgesRowData> mBadgesRowDataList;
		public StringsProfileInfoData stringsProfileInfoData;
		public String photoUrl;
		public ArrayList<String> mPhotoUrlChoiceList;
		public String inviteButtonTitle;
		public String inviteButtonCta;
		public String profileInfoUrl;
	}

	/**
	 * Returns true only when isSuccess passes and parsing completes; every other path leaves a
	 * reason in error. responseCode starts at -1 for each run, so an encryption failure is
	 * reported with -1.
	 */
	private boolean doFetchProfile(Context context) {
		boolean success = false;
		responseCode = -1;
		RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(context);
		CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, context);
		// A null encoded string means encryption failed, and the GET is skipped.
		if (encryptObject.dataEncodedStr != null) {
			String targetUrl = HttpUtil.getBaseURL() + "/elderex/fetch_profile";
			RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(targetUrl, encryptObject.dataEncodedStr, context);
			responseCode = reqObject.respCode;
			JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if (RequestUtil.isSuccess(responseCode, jsonObject)) {
				try {
					// Any exception raised while parsing is caught below and reported as "Profile
					// failed". One example is a ClassCastException when a list field is present
					// but is not a JSON array.
					responseInfo = parseResponse(jsonObject);
					success = true;
				} catch (Exception ex) {
					error = ErrorParseUtil.initErrorObject(responseCode, "Profile failed", ex);
				}
			} else {
				error = ErrorParseUtil.parseErrorData(responseCode, jsonObject, "Profile failed");
			}
		} else {
			error = ErrorParseUtil.initErrorObject(responseCode, encryptObject.errorMsg, null);
		}
		return success;
	}

	private static ResponseInfo parseResponse(JSONObject jsonObject) {
		ResponseInfo responseInfo = new ResponseInfo();
		// user_info is read twice: once into a typed UserInfo and once kept as a raw MyJsonObject.
		responseInfo.userInfo = UserInfo.extractUserInfo("user_info", jsonObject);
		responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonObject);
		responseInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jsonObject);
		responseInfo.mGeneralBadgeInfos = BadgeGeneralInfo.extractGeneralBadgeInfos((JSONArray) jsonObject.get("generalBadgesInfos"));
		responseInfo.mBadgeRowDisplayInfos = BadgeRowDisplayInfo.extractDisplayBadgeInfos((JSONArray) jsonObject.get("displayBadgeGroups"));
		// Badge rows are built from the two badge lists parsed just above, so this step must stay
		// after them.
		responseInfo.mBadgesRowDataList = BadgesRowData.createRowsList(responseInfo.mBadgeRowDisplayInfos, responseInfo.mGeneralBadgeInfos);
		responseInfo.stringsProfileInfoData = StringsProfileInfoData.extractStringsData("strings_profile_info", jsonObject);
		responseInfo.photoUrl = ParseJsonUtil.extractString("photo_url", jsonObject);
		// The list is always non-null, and it stays empty when photo_url_choice_list is absent.
		// Each entry is cast to String, so a non-string entry fails the whole parse.
		responseInfo.mPhotoUrlChoiceList = new ArrayList<String>();
		JSONArray photoUrls = (JSONArray) jsonObject.get("photo_url_choice_list");
		if (photoUrls != null) {
			for (int i = 0; i < photoUrls.size(); i++) {
				responseInfo.mPhotoUrlChoiceList.add((String) photoUrls.get(i));
			}
		}
		responseInfo.inviteButtonTitle = ParseJsonUtil.extractString("invite_button_title", jsonObject);
		responseInfo.inviteButtonCta = ParseJsonUtil.extractString("invite_button_cta", jsonObject);
		responseInfo.profileInfoUrl = ParseJsonUtil.extractString("profile_info_url", jsonObject);
		return responseInfo;
	}

	/**
	 * Keeps the specific error stored by doFetchProfile. Only when there is none does it build a
	 * generic "Profile failed" error with the current responseCode.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception ex) {
		if (error == null)
			error = ErrorParseUtil.initErrorObject(responseCode, "Profile failed", ex);
		return error;
	}

	private SafeAsyncTask<Boolean> createTask(final Context context) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return doFetchProfile(context);
			}

			@Override
			public void onSuccess(Boolean taskSuccess) {
				notifyResult(taskSuccess);
			}

			@Override
			protected void onException(Exception exception) throws RuntimeException {
				callback.onError(buildError(exception));
			}
			@Override
			protected void onFinally() throws RuntimeException {
				// Cleared before onFinally, so the callback can start another fetch from inside
				// it.
				task = null;
				callback.onFinally();
			}
		};
	}

	private void notifyResult(final boolean taskSuccess) {
		if (taskSuccess) {
			callback.onSuccess(responseInfo);
		} else {
			callback.onError(buildError(null));
		}
	}

	/**
	 * Overload with swapped argument order that delegates to the other overload.
	 */
	public void startFetchProfileBadge(final Context context, final IRequestResponse requestCallback) {
		startFetchProfileBadge(requestCallback, context);
	}

	public void startFetchProfileBadge(final IRequestResponse requestCallback, final Context context) {
		// A start while a fetch is running is dropped, and its callback gets no events.
		if (task != null)
			return;

		// Cleared so buildError cannot return a previous run's error.
		error = null;
		callback = requestCallback;
		callback.onStartService();

		task = createTask(context);
		task.execute();
	}
}
