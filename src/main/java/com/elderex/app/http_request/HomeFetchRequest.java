/*
 * Runs the home screen's primary fetch on a background task and reports the outcome through
 * IRequestResponse. fetcHomePrimary forwards to one static instance. Its beginFetch resets state,
 * arms an expiry timer, calls onStartService and launches a SafeAsyncTask. The task's call() runs
 * beginRequest, which encrypts the parameters, sends a GET to the fetch endpoint, and either
 * parses the JSON into ResponseInfo or records an ErrorObject. The task callbacks set
 * mServerResult and hand off to handleResultForAll, or the timer fires onExpire first and detaches
 * the callback; comparing each task against mTask decides which outcome still counts.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.DummyData;
import com.belrolio.model.HomeData;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.OfferPageData;
import com.belrolio.model.OfferTagData;
import com.belrolio.model.RateUsInfo;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;

import org.json.simple.JSONObject;

//home fetch primary

public class HomeFetchRequest {
	private static final String TAG = HomeFetchRequest.class.getSimpleName();
	
	/**
	 * Message given to every ErrorObject built here, except on encryption failure, where the
	 * encrypter's own message is used instead.
	 */
	private final static String ERROR_MSG = "Home fetch failed.";
	
	//relative
	private static final String SUFFIX_ENDPOINT = "/elderex/fetch_home_primary";
	
	
	/**
	 * Delay handed to the expiry timer in beginFetch; if no task outcome has disabled the timer by
	 * then, onExpire fires.
	 */
	public static final int LOADER_TIMEOUT_DURATION = 25000;
	
	/**
	 * Values stored in mServerResult; handleResultForAll compares only against RES_SUCCESS, so any
	 * other non-null value is reported as an error.
	 */
	private static final String RES_SUCCESS = "success";
	private static final String RES_ERROR = "error";
	
	public static interface IRequestResponse {
		void onSuccess(ResponseInfo responseInfo, double totalTimeLoading);
		void onError(ErrorParseUtil.ErrorObject errorObject);
		void onExpire(double totalTimeLoading);
		void onStartService();
	};
	
	/**
	 * Cleared when the expiry timer fires, so handleResultForAll stays silent for any result that
	 * arrives afterwards.
	 */
	private IRequestResponse mResponseCb;
	private ResponseInfo mResponseInfo;
	/**
	 * Null until a task callback stores RES_SUCCESS or RES_ERROR; handleResultForAll does nothing
	 * while it is null.
	 */
	private String mServerResult;
	/**
	 * Stays -1 until a response arrives, so an error raised before sending, such as an encryption
	 * failure, carries -1.
	 */
	private int mRespCode;
	
	private RequestUtil.PopulateInfo mPopulateInfo;
	/**
	 * Cleared by beginFetch so one fetch's error is not reported for the next; within a fetch, the
	 * first error recorded is the one kept.
	 */
	private ErrorParseUtil.ErrorObject mErrorObject;
	
	private TimerDelay mLoaderExpireTimer = new TimerDelay();
	/**
	 * Set in beginFetch; both the success report and the expiry report measure elapsed time from
	 * it.
	 */
	private long mStartFetchHomeTs;

	
	/**
	 * Built by parseData from a successful response; the boolean fields fall back to false and
	 * suggestedOfferLimit to 0 when their keys are absent.
	 */
	public static class ResponseInfo {
		public boolean mbDeleteBranchRawData;
		public boolean mbDeleteAdjustRawData;
		public ArrayList<HomeData> homeDataList;
		public ArrayList<NewRewardNotice> newRewardList;
		public boolean hasAvailableScratchers;
		public RateUsInfo rateUsInfo;
		public MyJson.MyJsonObject userJsonInfo;
		public String homeInfoUrl;
		public boolean hasAvailableBonuses;
		public boolean enableAdditionalOffers;
		public int suggestedOfferLimit;
		public String suggestedOfferTag;
		public ArrayList<OfferPageData> additionalOfferList;
		public ArrayList<OfferTagData> allOfferTagList;
	}
	
	

	/**
	 * The current fetch's task; callbacks compare themselves against it to tell whether they are
	 * still current, and getIsInProgress reports whether it is set.
	 */
	private SafeAsyncTask<Boolean> mTask = null;

	// The home screen runs one primary fetch at a time, through this shared request.
	private static final HomeFetchRequest sInstance = new HomeFetchRequest();
	
	/**
	 * Every call goes to the single shared instance, so a new call replaces the previous fetch's
	 * callback and task.
	 */
	public static void fetcHomePrimary(String branchRawData, String adjustRawData, Context ctx, IRequestResponse responseCb) {
		sInstance.beginFetch(branchRawData, adjustRawData, ctx, responseCb);
	}

	/**
	 * Resets the result and error, records the start time and arms the expiry timer before
	 * onStartService, then starts the task. Assigning mTask here makes any earlier task stale, so
	 * its handlers return without reporting.
	 */
	private void beginFetch(String branchRawData, String adjustRawData, Context ctx, IRequestResponse responseCb) {
		mServerResult = null;
		mErrorObject = null;

		mResponseCb = responseCb;
		
		mStartFetchHomeTs = TimeUtil.getCurrentTimeMs();
		mLoaderExpireTimer.tryPostDelay(LOADER_TIMEOUT_DURATION, initExpireResponse());
		mResponseCb.onStartService();
		
		mTask = initTask(branchRawData, adjustRawData, ctx);
		mTask.execute();	
	}
	

	/**
	 * Runs inside the task's call(). Returns true only when the response passes
	 * RequestUtil.isSuccess and parses; every false path first leaves an ErrorObject in
	 * mErrorObject for the handlers to report.
	 */
	private boolean beginRequest(String branchRawData, String adjustRawData, Context ctx) {	
		mRespCode = -1;
		mPopulateInfo = RequestUtil.initDefaultParams(ctx);


		// Each optional raw-data string is encoded and sent only when non-null; a null value
		// simply omits that parameter.
		if (branchRawData != null) {
			String branchRawDataEnc = StringUtil.encodeString(branchRawData);
			mPopulateInfo.addReqParam("branch_raw_data", branchRawDataEnc);
		}
		
		
		if (adjustRawData != null) {
			String adjustRawDataEnc = StringUtil.encodeString(adjustRawData);
			mPopulateInfo.addReqParam("adjust_raw_data", adjustRawDataEnc);
		}

		CryptUtil.EncryptInfo encryptInfo =  RequestAppUtil.createRequestEncrypted(mPopulateInfo, ctx);
		// A null encoded payload means encryption failed, so no request is sent.
		if (encryptInfo.dataEncodedStr != null) {
			//ok to go
			String urlToSend = RequestAppUtil.getBaseURL() + SUFFIX_ENDPOINT;			
			RequestUtil.ReqObject origin = RequestAppUtil.requestGET(urlToSend, encryptInfo, ctx);
			mRespCode = origin.respCode;		
			JSONObject rJsonObj = RequestUtil.extractJsonObject(origin.bufferStr);
			
			if (RequestUtil.isSuccess(mRespCode, rJsonObj)) {			
				try {
					// Any exception thrown by parseData, such as a missing or mistyped field,
					// turns a server success into a parse error that keeps the response code.
					mResponseInfo = parseData(rJsonObj, ctx);
					return true;
					
				} catch (Exception e) {
					//parsing error
					mErrorObject = ErrorParseUtil.initErrorObject(
							mRespCode, ERROR_MSG, e, mPopulateInfo);
				}							
					
			} else {
				//HTTP error
				mErrorObject = ErrorParseUtil.parseErrorData(
						mRespCode, rJsonObj, ERROR_MSG, mPopulateInfo);	
			}
			
		} else {
			//encryption failed
			String errorMsg = encryptInfo.errorMsg;			
			mErrorObject = ErrorParseUtil.initErrorObject(
					mRespCode, errorMsg, null, mPopulateInfo);

		}
		return false;
	}
	
	
	private SafeAsyncTask<Boolean> initTask(final String branchRawData, final String adjustRawData, final Context ctx) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() {
				return beginRequest(branchRawData, adjustRawData, ctx);		
			}
			public void handleResult(Boolean isOK) {
				// A task replaced by a newer fetch, or cleared by the expiry timer, returns here
				// without reporting anything.
				if (mTask != this) {
					return;
				}
				// Both branches report through handleResultForAll; clearing mTask afterwards ends
				// the in-progress state.
				if (isOK.booleanValue() == true) {
					mServerResult = RES_SUCCESS;
					handleResultForAll(ctx);
				} else {
					mServerResult = RES_ERROR;					
					handleResultForAll(ctx);
				}
				
				mTask = null;
			}
			
			@Override					        
			protected void onException(Exception e) {							
				if (mTask != this) {
					return;
				}
				mServerResult = RES_ERROR;

				// Keeps an error already recorded by beginRequest and builds one from the thrown
				// exception only when none exists.
				if (mErrorObject == null) {
					mErrorObject = ErrorParseUtil.initErrorObject(
							mRespCode, ERROR_MSG, e, mPopulateInfo);
				}
				handleResultForAll(ctx);
				mTask = null;
			}
						
			@Override
			protected void onFinally() {				
				// Disables the timer only when this task is still current or no task is current,
				// so a stale task finishing late cannot cancel the timer guarding a newer fetch.
				if (mTask == null || mTask == this) {
					mLoaderExpireTimer.disableTimer();
				}
			}	          

			@Override
			public void onSuccess(Boolean result) {
				handleResult(result);
			}
		};
	}

	/**
	 * Reports success with the time elapsed since beginFetch, or else the recorded error. It does
	 * nothing once expiry has cleared the callback, or while mServerResult is unset.
	 */
	private void handleResultForAll(Context ctx) {
		if (mResponseCb == null) {
			return;
		}

		if (mServerResult == null) {
			return;
		}
		
		if (mServerResult.equals(RES_SUCCESS)) {
			
			long stopFetchTs = TimeUtil.getCurrentTimeMs();
			double elapsedTimeSec = TimeUtil.findTimeElapsed(mStartFetchHomeTs, stopFetchTs);			
			mResponseCb.onSuccess(mResponseInfo, elapsedTimeSec);			
		} else {
			//error
			ErrorParseUtil.ErrorObject errorObject = getErrorObject(null);			
			mResponseCb.onError(errorObject);
		}
	}

	/**
	 * When no specific error was recorded, builds a generic one from ERROR_MSG, the last response
	 * code and the request parameters, then caches it.
	 */
	private ErrorParseUtil.ErrorObject getErrorObject(Exception e) {
		if (mErrorObject == null) {
			mErrorObject = ErrorParseUtil.initErrorObject(
					mRespCode, ERROR_MSG, e, mPopulateInfo);
		}
		return mErrorObject;
	}
	
	
	/**
	 * Any helper call that throws here propagates to beginRequest, which reports it as a parse
	 * error.
	 */
	private static ResponseInfo parseData(JSONObject root, Context ctx) {
		MyJson.MyJsonObject myJsonObj = new MyJson.MyJsonObject(root);
		
		ResponseInfo responseInfo = new ResponseInfo();
		responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", root);
		responseInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_reward_notice_array", root);
		responseInfo.rateUsInfo = RateUsInfo.extractRateUsInfo("rate_us_info", root);	
		
		// With the nested offer recycler enabled, a placeholder HomeData wrapping DummyData is
		// appended after the parsed entries, so three entries from the server become four.
		if (LibUtil.getUseNestedOfferRecycler(ctx)) {
			responseInfo.homeDataList = HomeData.parseHomeDataList("home_data_list", root, ctx);
			
			DummyData dummyData = new DummyData();
			HomeData dummyHomeData = new HomeData(dummyData);			
			responseInfo.homeDataList.add(dummyHomeData);
		} else {
			responseInfo.homeDataList = HomeData.parseHomeDataList("home_data_list", root, ctx);
		}
		
		
		responseInfo.mbDeleteBranchRawData = ParseJsonUtil.extractBoolean("do_delete_branch_data", false, root);
		responseInfo.mbDeleteAdjustRawData = ParseJsonUtil.extractBoolean("do_delete_adjust_data", false, root);
		
		responseInfo.hasAvailableScratchers = ParseJsonUtil.extractBoolean(
				"has_available_scratchers", false, root);
		

		// Unlike the other fields, this one is read through the MyJsonObject wrapper rather than
		// the raw root.
		responseInfo.homeInfoUrl = ParseJsonUtil.extractString("home_info_url", myJsonObj);
		responseInfo.hasAvailableBonuses = ParseJsonUtil.extractBoolean("has_available_bonuses", false, root);
		responseInfo.enableAdditionalOffers = ParseJsonUtil.extractBoolean("enable_additional_offers", false, root);
		responseInfo.suggestedOfferLimit = ParseJsonUtil.extractInt("suggested_offer_limit", 0, root);
		responseInfo.suggestedOfferTag = ParseJsonUtil.extractString("suggested_offer_tag", root);
		responseInfo.additionalOfferList = OfferPageData.parseList("additional_offer_list", root, ctx.getPackageManager());
		responseInfo.allOfferTagList = OfferTagData.parseList("all_offer_tag_list", root);


		return responseInfo;
	}
	
	
	/**
	 * Stops the timer, reports elapsed time through onExpire, then clears mTask and mResponseCb so
	 * the running task's late result is ignored and getIsInProgress returns false. Any exception
	 * on this path is swallowed.
	 */
	private TimerDelay.IResponseTimer initExpireResponse() {
		return new TimerDelay.IResponseTimer() {
			
			@Override
			public void onTimerResponse(int lastOnProgressId) {
				try {
					mLoaderExpireTimer.disableTimer();
					
					long stopFetchTs = TimeUtil.getCurrentTimeMs();
					double elapsedTimeSec = TimeUtil.findTimeElapsed(mStartFetchHomeTs, stopFetchTs);
					mResponseCb.onExpire(elapsedTimeSec);
					
					mTask = null;
					mResponseCb = null;
					
				} catch (Exception e){
				}
			}
		};
	}


	/**
	 * True from beginFetch until the current task reports a result or the expiry timer fires.
	 */
	public static boolean getIsInProgress() {
		if (sInstance.mTask == null) return false;
		return true;
	}




}
