/*
 * Runs the secondary home wall fetch and the buzz ad fetch side by side, then gives the listener
 * one merged list. fetchSeondary bumps a generation counter, resets both status fields and arms a
 * 25 second timer. It then starts a background task that sends an encrypted GET, and a
 * BuzzAdNativeRequest. Each callback first checks that its captured generation is still current,
 * then records its status and calls notifyResult, which reports only once both status fields are
 * set. A failed home request, a task exception or the timer firing first ends the fetch as an
 * error.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import com.elderex.app.http_request.BuzzAdNativeRequest;

import android.content.Context;

import com.elderex.app.model.BuzzAdData;
import com.belrolio.model.HomeData;
import com.elderex.app.model.UserInfo;
import com.elderex.app.model.VideoPriority;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.TimeUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Fetches the secondary home wall and the buzz ads in parallel, then reports one merged result
 * once both have answered, or an error if the timer fires first.
 */
public class HomeSecondaryFetchRequest {

	/**
	 * Non-null from the start of a fetch until a current task result is handled or the timer
	 * fires; getIsInProgress reads only this, not the buzz ad request.
	 */
	private SafeAsyncTask<Boolean> fetchTask = null;
	private IRequestResponse listener;
	/**
	 * First error recorded for the current run; getOrCreateError keeps it rather than building a
	 * generic one. Each fetchSeondary call resets it to null.
	 */
	private ErrorParseUtil.ErrorObject error;
	/**
	 * HTTP code of the last home request, or -1 when no response arrived, as when encryption
	 * failed.
	 */
	private int responseCode;
	private long startTimeMs;
	private TimerDelay timer = new TimerDelay();
	/**
	 * Expiry delay in milliseconds: 25 * 1000 = 25000, so the fetch ends as an error after 25 seconds.
	 */
	public static final int LOADER_TIMEOUT_DURATION = 25 * 1000;

	/**
	 * Together with buzzStatus: null while pending, then "success" or "error"; notifyResult waits
	 * until both are non-null.
	 */
	private String status;
	private String buzzStatus;
	/**
	 * Parsed home response of the current generation, copied in by the task's onSuccess;
	 * notifyResult fills its homeDataList.
	 */
	private ResponseInfo responseInfo;
	/**
	 * An empty list when the ad request fails, so the merge never gets null from a failure.
	 */
	private ArrayList<BuzzAdData> buzzAds;
	/**
	 * Incremented by each fetchSeondary call; callbacks capture it at start and return early once
	 * a newer fetch has begun.
	 */
	private int fetchGeneration;
	/**
	 * Carries the parsed response from performFetch to call() on the same worker thread, so a
	 * background run never writes the shared responseInfo field directly.
	 */
	private final ThreadLocal<ResponseInfo> fetchedInfo = new ThreadLocal<ResponseInfo>();

	public boolean getIsInProgress() {
		if (fetchTask == null) {
			return false;
		}
		return true;
	}

	/**
	 * Runs on the worker thread. It adds the full-fetch and secondary-wall flags to the default
	 * parameters, encrypts them and GETs the endpoint. It returns true only when the server
	 * reports success and parsing does not throw; each false path leaves an error set.
	 */
	private boolean performFetch(Context context) {

		boolean isSuccess = false;
		// Reset so that an encryption failure reports -1 rather than the previous run's code.
		responseCode = -1;

		RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);
		popInfo.dataInput.put("is_fullfetch", Boolean.toString(true));
		popInfo.dataInput.put("home_wall_type", "secondary_wall");
		CryptUtil.EncryptObject reqEncrypt = HttpUtil.createRequestEncrypted(popInfo, context);

		String reqInputStr = reqEncrypt.dataEncodedStr;

		// A null encoded string means encryption failed: no request is sent, and the encryption
		// error message is reported.
		if (reqInputStr != null) {

			String url = HttpUtil.getBaseURL() + "/rewardsapp/fetch_home_secondary";
			RequestUtil.ReqObject req = RequestAppUtil.requestGET(url, reqEncrypt.dataEncodedStr, context);
			responseCode = req.respCode;
			JSONObject jsonResp = RequestUtil.extractJsonObject(req.bufferStr);

			if (RequestUtil.isSuccess(responseCode, jsonResp)) {
				try {
					// A parse exception, such as a bad cast, becomes an error carrying the
					// response code.
					fetchedInfo.set(parseResponse(jsonResp, context));
					isSuccess = true;
				} catch (Exception ex) {
					error = ErrorParseUtil.initErrorObject(responseCode, "Home fetch failed.", ex);
				}
			} else {
				error = ErrorParseUtil.parseErrorData(responseCode, jsonResp, "Home fetch failed.");
			}
		} else {
			error = ErrorParseUtil.initErrorObject(responseCode, reqEncrypt.errorMsg, null);
		}

		return isSuccess;
	}

	/**
	 * Wraps each ad in a HomeData, keeping the order; an empty ad list gives an empty list.
	 */
	private ArrayList<HomeData> toHomeDataList(ArrayList<BuzzAdData> buzzAdList) {
		ArrayList<HomeData> homeDataList = new ArrayList<HomeData>();
		for (int i = 0; i < buzzAdList.size(); i++) {
			BuzzAdData buzzAd = buzzAdList.get(i);
			HomeData homeData = new HomeData(buzzAd);
			homeDataList.add(homeData);
		}
		return homeDataList;
	}

	/**
	 * Returns a new list: the server list with the additions inserted just before the first item
	 * whose mScratcherData is null. For server [S1, S2, X] with S1 and S2 holding scratcher data,
	 * and ads [A1, A2], the split index is 2 and the result is [S1, S2, A1, A2, X]. With no such
	 * item, as in [S1, S2] or an empty list, the ads go first: [A1, A2, S1, S2].
	 */
	private static ArrayList<HomeData> mergeHomeData(ArrayList<HomeData> serverHomeList, ArrayList<HomeData> additionHomeList) {

		// Copied, so the server list stored in ResponseInfo stays unchanged.
		ArrayList<HomeData> resultList = new ArrayList<HomeData>(serverHomeList);
		int splitIndex = -1;
		for (int i = 0; i < resultList.size(); i++) {
			HomeData ele = resultList.get(i);
			if (ele.mScratcherData == null) {
				splitIndex = i;
				break;
			}
		}

		if (splitIndex >= 0) {
			resultList.addAll(splitIndex, additionHomeList);
		} else {
			resultList.addAll(0, additionHomeList);
		}

		return resultList;
	}

	/**
	 * Keeps the more specific error performFetch recorded; otherwise builds a generic one from
	 * responseCode, which is -1 if the timer fires before any response.
	 */
	private ErrorParseUtil.ErrorObject getOrCreateError(Exception ex) {
		if (error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "Home fetch failed.", ex);
		}
		return error;
	}

	// Reports only once both the home fetch and the buzz ad fetch have finished
	private void notifyResult(Context context) {

		// The timer clears the listener, so results arriving after a timeout are dropped here.
		if (listener == null) {
			return;
		}

		// Whichever request answers second triggers the report; the first one only records its
		// status.
		if (status == null || buzzStatus == null) {
			return;
		}

		// Only the home status decides the outcome: a failed ad request still yields success with
		// no ads merged in.
		if (status.equals("success")) {

			long endTimeMs = TimeUtil.getCurrentTimeMs();
			double timeElapsedSecond = TimeUtil.findTimeElapsed(startTimeMs, endTimeMs);

			// When the ad request failed, buzzAds is empty and the merge just copies the server
			// list.
			responseInfo.homeDataList = mergeHomeData(responseInfo.serverHomeDataList, toHomeDataList(buzzAds));
			listener.onSuccess(responseInfo);
		} else {
			listener.onError(getOrCreateError(null));
		}
		listener.onFinally();
	}

	/**
	 * Starts both requests on every call, even while a previous fetch is running. Each call starts
	 * a new generation, so an older run's results are ignored, and the newest listener
	 * receives the outcome.
	 */
	public void fetchSeondary(IRequestHelper requestHelper, IRequestResponse presenter, final Context context) {
		// Delegates to the (presenter, context) form.
		fetchSeondary(presenter, context);
	}

	public void fetchSeondary(final Context context, IRequestResponse presenter) {
		fetchSeondary(presenter, context);
	}

	public void fetchSeondary(IRequestResponse presenter, final Context context) {
		// Bumped before anything starts, so callbacks from any earlier run compare unequal and
		// return at once.
		fetchGeneration++;
		final int generation = fetchGeneration;
		// Clearing both statuses makes notifyResult wait for this run's two answers; responseInfo
		// is replaced on success, not cleared.
		error = null;
		status = null;
		buzzStatus = null;
		listener = presenter;

		startTimeMs = TimeUtil.getCurrentTimeMs();
		// Armed before either request starts, so the 25 second limit covers both. An older run's
		// timer is cleared first, as tryPostDelay ignores a call while one is still pending.
		timer.disableTimer();
		timer.tryPostDelay(LOADER_TIMEOUT_DURATION, createTimerListener());
		listener.onStartService();

		// The task captures fetchGeneration when it is created, after the bump, so it holds this
		// run's value.
		fetchTask = createFetchTask(context);
		fetchTask.execute();

		BuzzAdNativeRequest buzzAdRequest = new BuzzAdNativeRequest();
		buzzAdRequest.fetchBuzzAds(new BuzzAdNativeRequest.IRequestResponse() {
			@Override
			public void onStartService() {
			}

			@Override
			public void onSuccess(BuzzAdNativeRequest.ResponseInfo respInfo) {
				if (generation != fetchGeneration) {
					return;
				}
				buzzStatus = "success";
				buzzAds = respInfo.buzzAdList;
				notifyResult(context);
			}

			@Override
			public void onFail(String msg) {
				if (generation != fetchGeneration) {
					return;
				}
				buzzStatus = "error";
				// An empty list rather than null keeps toHomeDataList and the merge working when
				// the ads fail.
				buzzAds = new ArrayList<BuzzAdData>();
				notifyResult(context);
			}
		}, context);

	}

	/* ===============================
	 * Parse Output
	 * ================================*/
	private static ResponseInfo parseResponse(JSONObject jsonResp, Context context) {

		// Runs inside performFetch's try block, so any exception here is reported as a home fetch
		// error.
		ResponseInfo respInfo = new ResponseInfo();
		respInfo.userInfo = UserInfo.extractUserInfo("user_info", jsonResp);
		respInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jsonResp);
		// A missing key gives null, which casts without error; a value of another type throws
		// ClassCastException.
		respInfo.homeJsonList = (JSONArray) jsonResp.get("home_data_list");
		respInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", jsonResp);
		respInfo.serverHomeDataList = HomeData.parseHomeDataList("home_data_list", jsonResp, context);
		// Stays null until notifyResult merges in the ads.
		respInfo.homeDataList = null;
		JSONArray jsonPriorities = (JSONArray) jsonResp.get("videoPriorities");
		respInfo.mVideoPriorities = VideoPriority.parseVideoPriorities(jsonPriorities);
		respInfo.branchRegOffersLinkUrl = ParseJsonUtil.extractString("branch_reg_offers_link_url", jsonResp);
		respInfo.branchFeaturedOffersLinkUrl = ParseJsonUtil.extractString("branch_featured_offers_link_url", jsonResp);
		respInfo.inviteePointsStr = ParseJsonUtil.extractString("invitee_pts_str", jsonResp);
		respInfo.bonusInfoUrl = ParseJsonUtil.extractString("bonus_info_url", null, jsonResp);
		return respInfo;
	}

	/* ===============================
	 * Timer
	 * ================================*/
	// Response Timer
	private TimerDelay.IResponseTimer createTimerListener() {
		// Fires only if the task's onFinally has not disabled the timer first. It reports an
		// error, then clears fetchTask and listener, so later callbacks of the same generation
		// stop at the listener check in notifyResult.
		return new TimerDelay.IResponseTimer() {
			@Override
			public void onTimerResponse(int timerId) {
				try {
					timer.disableTimer();
					long endTimeMs = TimeUtil.getCurrentTimeMs();
					double timeElapsedSecond = TimeUtil.findTimeElapsed(startTimeMs, endTimeMs);
					// An expired fetch ends as an error.
					listener.onError(getOrCreateError(null));
					listener.onFinally();
					fetchTask = null;
					listener = null;
				} catch (Exception ex) {
					// prevent silent crash;
				}
			}
		};
	}

	/* ===============================
	 * Async Task
	 * ================================*/
	private SafeAsyncTask<Boolean> createFetchTask(final Context context) {

		final int generation = fetchGeneration;
		return new SafeAsyncTask<Boolean>() {
			private ResponseInfo fetchedResponse;

			// Runs on the worker thread; the result is read from the ThreadLocal and removed
			// there, then kept in this task's own field for onSuccess.
			public Boolean call() throws Exception {
				boolean isSuccess = performFetch(context);
				fetchedResponse = fetchedInfo.get();
				fetchedInfo.remove();
				return isSuccess;
			}

			@Override
			public void onSuccess(Boolean isSuccess) {
				if (generation != fetchGeneration) {
					return;
				}

				if (isSuccess) {
					// Only a task of the current generation copies its result into the shared
					// field.
					responseInfo = fetchedResponse;
					status = "success";
					notifyResult(context);
					// Cleared after the report, so getIsInProgress still returns true inside the
					// listener's callbacks.
					fetchTask = null;
				} else {
					status = "error";
					notifyResult(context);
					fetchTask = null;
				}
			}

			@Override
			protected void onException(Exception ex) throws RuntimeException {
				if (generation != fetchGeneration) {
					return;
				}
				status = "error";
				// An error already recorded by performFetch takes precedence over the exception.
				error = getOrCreateError(ex);
				notifyResult(context);
				fetchTask = null;
			}

			@Override
			protected void onFinally() throws RuntimeException {
				if (generation != fetchGeneration) {
					return;
				}
				// From here on the timeout no longer fires, even if the ad answer is still
				// pending.
				timer.disableTimer();
			}
		};
	}

	/* ===============================
	 * Response Interface
	 * ================================*/
	public interface IRequestResponse {
		/**
		 * Timer and notifyResult both call onSuccess or onError first and onFinally afterwards.
		 */
		public void onStartService();

		public void onError(ErrorParseUtil.ErrorObject error);

		public void onSuccess(ResponseInfo respInfo);

		public void onFinally();
	}

	/*====================================
	 * Response Data Model
	 * =====================================*/
	public static class ResponseInfo {
		public UserInfo userInfo;
		public MyJson.MyJsonObject userJsonInfo;
		public ArrayList<NewRewardNotice> newRewardList;
		// the server's home_data_list as sent
		public JSONArray homeJsonList;

		/**
		 * Home items as parsed, before any ads are merged in; mergeHomeData works on a copy.
		 */
		public ArrayList<HomeData> serverHomeDataList;
		// starts null, and is then set by merging the server list with the buzzAd list
		public ArrayList<HomeData> homeDataList;

		public ArrayList<VideoPriority> mVideoPriorities;
		public String branchFeaturedOffersLinkUrl;
		public String branchRegOffersLinkUrl;
		public String inviteePointsStr;
		// the bonus page's help link, null when the server sends none
		public String bonusInfoUrl;
	}

}
