/*
 * Fetches the user's in-progress offers on a background task and hands the parsed list and texts
 * to one listener. A fetch that starts while fetchTask is set is ignored, so at most one runs per
 * instance. performFetch builds the default parameters, encrypts them and sends a GET through the
 * current IRequestHelper, leaving either responseInfo or error set. The task's callbacks then
 * report success or an error, clear fetchTask and call onFinally.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.InProgressOfferData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class InProgressOfferRequest {

	//-------------------------------------------------------
	// Data model
	//---------------------------------------------------------
	public static class ResponseInfo {
		/**
		 * Parsed offers; inprogressJsonList holds the raw array from the same key.
		 */
		public ArrayList<InProgressOfferData> mDataList;
		// the server's inprog_offers_list as sent
		public JSONArray inprogressJsonList;
		public String appBarTitle;
		public String subHeaderClickStr;
		public String subHeaderClickLinkUrl;
		public String footerMsg;
		public String emptyTitle;
		public String emptyMsg;
	}

	//---------------------------------------------------------
	// Callback
	//---------------------------------------------------------
	public interface IRequestResponse {
		/**
		 * Called synchronously from fetchInProgressOffers before the task starts; onFinally comes
		 * from the task's own onFinally.
		 */
		public void onStartService();

		public void onError(ErrorParseUtil.ErrorObject errObj);

		public void onSuccess(ResponseInfo respInfo);

		public void onFinally();
	}

	//-------------------------------------------------------
	// Variable
	//------------------------------------------------------
	private IRequestResponse listener;
	/**
	 * Non-null while a fetch runs; a second fetch during that window returns without calling its
	 * listener at all.
	 */
	private SafeAsyncTask<Boolean> fetchTask = null;
	private ErrorParseUtil.ErrorObject error;
	private int responseCode;
	/**
	 * Written by performFetch on the worker thread and read in the task's onSuccess, which passes
	 * it on only after a successful fetch.
	 */
	private ResponseInfo responseInfo;
	// the caller's helper once one is given; the app's default steps until then
	private IRequestHelper requestHelper = HttpUtil.initRequestHelper();

	/**
	 * The URL is the helper's prefix plus /inprogress_offers; with the default helper that is the
	 * base URL plus /rewardsapp/inprogress_offers.
	 */
	private boolean performFetch(Context context) {

		boolean isSuccess = false;
		// -1 means no response yet, and it stays -1 when encryption fails.
		responseCode = -1;

		RequestUtil.PopulateInfo popInfo = requestHelper.initDefaultParams(context);
		CryptUtil.EncryptObject reqEncrypt = requestHelper.createRequestEncrypted(popInfo, context);

		String reqInputStr = reqEncrypt.dataEncodedStr;
		if (reqInputStr != null) {

			String url = requestHelper.getPrefixURL() + "/inprogress_offers";
			RequestUtil.ReqObject req = requestHelper.requestGET(url, reqEncrypt.dataEncodedStr, context);
			responseCode = req.respCode;
			JSONObject jsonResp = RequestUtil.extractJsonObject(req.bufferStr);

			if (RequestUtil.isSuccess(responseCode, jsonResp)) {

				try {
					// If parsing throws, the assignment is skipped, and the error carries the HTTP
					// code.
					responseInfo = parseResponse(jsonResp);
					isSuccess = true;
				} catch (Exception ex) {
					error = ErrorParseUtil.initErrorObject(responseCode, "InProgress Offer Fetch Failed.", ex);
				}

			} else {
				error = ErrorParseUtil.parseErrorData(responseCode, jsonResp, "InProgress Offer Fetch Failed.");
			}

		} else {
			error = ErrorParseUtil.initErrorObject(responseCode, reqEncrypt.errorMsg, null);
		}
		return isSuccess;

	}

	/**
	 * Prefers the error performFetch recorded; otherwise builds a generic one from responseCode.
	 */
	private ErrorParseUtil.ErrorObject getOrCreateError(Exception ex) {

		if (error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "InProgress Offer Fetch Failed.", ex);
		}

		return error;
	}

	/* ===============================
	 * Async Service
	 * ================================*/
	private SafeAsyncTask<Boolean> createFetchTask(final Context context) {

		return new SafeAsyncTask<Boolean>() {

			public Boolean call() throws Exception {
				return performFetch(context);
			}

			@Override
			public void onSuccess(Boolean isSuccess) {

				if (isSuccess) {
					listener.onSuccess(responseInfo);
				} else {
					listener.onError(getOrCreateError(null));
				}
			}

			@Override
			protected void onException(Exception ex) throws RuntimeException {
				listener.onError(getOrCreateError(ex));
			}

			@Override
			protected void onFinally() throws RuntimeException {

				// Cleared before the listener's onFinally, so the listener may start another fetch
				// from there.
				fetchTask = null;
				listener.onFinally();
			}
		};
	}

	public void fetchInProgressOffers(IRequestHelper requestHelper, final Context context, IRequestResponse listenerParam) {
		// The helper replaces the default for this fetch and all later ones, even when this call
		// is ignored because a fetch is running.
		this.requestHelper = requestHelper;
		fetchInProgressOffers(listenerParam, context);
	}

	public void fetchInProgressOffers(IRequestResponse listenerParam, final Context context) {

		if (fetchTask != null) {
			return;
		}

		// Reset only once the call is accepted, so an ignored call leaves a running fetch's error
		// alone.
		error = null;
		listener = listenerParam;
		listener.onStartService();
		fetchTask = createFetchTask(context);
		fetchTask.execute();
	}

	/* ===============================
	 * Parse Output
	 * ================================*/
	private static ResponseInfo parseResponse(JSONObject jsonResp) {
		// Runs inside performFetch's try block, so a cast or parse failure becomes a fetch error.
		ResponseInfo respInfo = new ResponseInfo();
		respInfo.mDataList = InProgressOfferData.parseDataList("inprog_offers_list", jsonResp);
		respInfo.inprogressJsonList = (JSONArray) jsonResp.get("inprog_offers_list");
		respInfo.appBarTitle = ParseJsonUtil.extractString("inprog_main_title", jsonResp);
		respInfo.subHeaderClickStr = ParseJsonUtil.extractString("inprog_sub_header_click_str", jsonResp);
		respInfo.subHeaderClickLinkUrl = ParseJsonUtil.extractString("inprog_sub_header_click_link_url", jsonResp);
		respInfo.footerMsg = ParseJsonUtil.extractString("inprog_footer_msg", jsonResp);
		respInfo.emptyTitle = ParseJsonUtil.extractString("inprog_empty_title", jsonResp);
		respInfo.emptyMsg = ParseJsonUtil.extractString("inprog_empty_msg", jsonResp);
		return respInfo;
	}

}
