/*
 * Sends a precheck for an offer click and reads back the offer's tracking link. The offer's title,
 * points, description, encoded icon and tracking URLs, JSON data, and the optional tag and click
 * source are added to the default parameters, encrypted, and sent as a GET to
 * precheck_offer_click. startPrecheck stores the callback, fires onStartService and executes a
 * SafeAsyncTask whose call runs doPrecheckRequest. The task then reports onSuccess with the parsed
 * reply or onError with the stored error, and onFinally clears the task before notifying. The
 * result and error pass from the request to the callbacks through instance fields, and each
 * instance runs one precheck at a time.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.elderex.app.model.OfferData;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.core.LibDefines;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.OfferCoreData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class PrecheckOfferClickRequest {

	/**
	 * Set by startPrecheck before the task starts, and read by every task callback.
	 */
	private IRequestResponse callback;
	/**
	 * Set by doPrecheckRequest on each failure path, and preferred by buildError over a generic
	 * error.
	 */
	private ErrorParseUtil.ErrorObject error;
	/**
	 * Starts at -1 for each run, so a failure before the GET, such as failed encryption, is
	 * reported with code -1.
	 */
	private int responseCode;
	private ResponseInfo responseInfo;
	/**
	 * Non-null while a precheck is in flight. startPrecheck returns early while it is set, and
	 * onFinally nulls it so the next call can start.
	 */
	private SafeAsyncTask<Boolean> task = null;

	public static interface IRequestResponse {
		public void onStartService();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
		public void onFinally();
	}

	public static class ResponseInfo {
		public String trackingLink;
	}

	public PrecheckOfferClickRequest() {

	}

	/**
	 * Returns true only when the reply passes RequestUtil.isSuccess and parses; every other path
	 * stores a reason in error and returns false. Exceptions thrown outside the try, for example
	 * by the GET itself, escape call() and reach onException instead.
	 */
	private boolean doPrecheckRequest(OfferCoreData offerData, String tagId, LibDefines.ClickSource clickSource, Context context) {
		boolean success = false;
		responseCode = -1;
		RequestUtil.PopulateInfo populateInfo = HttpUtil.initDefaultParams(context);
		populateInfo.dataInput.put("offer_name", offerData.title);
		// Points are sent as the offer shows them.
		populateInfo.dataInput.put("points", offerData.pointsStr);
		populateInfo.dataInput.put("offer_details", offerData.desc);

		// The icon URL is always encoded and sent; the tracking URL is encoded and sent only when
		// present.
		String encodeIconUrl = RequestUtil.encodeString(offerData.iconUrl);
		populateInfo.dataInput.put("icon_url", encodeIconUrl);
		if (offerData.trackingLink != null) {
			String encodeTrackingLink = RequestUtil.encodeString(offerData.trackingLink);
			populateInfo.dataInput.put("tracking_url", encodeTrackingLink);
		}
		populateInfo.dataInput.put("offer_json_data_str", offerData.offerJsonDataStr);
		// tag_id and click_source are left out entirely when null, and the click source is sent as
		// its enum constant name.
		if (tagId != null) {
			populateInfo.dataInput.put("tag_id", tagId);
		}
		if (clickSource != null) {
			populateInfo.dataInput.put("click_source", clickSource.name());
		}

		CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(populateInfo, context);
		// A null encoded string means encryption failed. The GET is skipped and error carries
		// encryptObject's message.
		if (encryptObject.dataEncodedStr != null) {
			String targetUrl = HttpUtil.getBaseURL() + "/elderex/precheck_offer_click";
			RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(targetUrl, encryptObject.dataEncodedStr, context);
			responseCode = reqObject.respCode;
			JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if (RequestUtil.isSuccess(responseCode, jsonObject)) {
				// A parse failure is turned into an error that keeps the exception, so success
				// stays false.
				try {
					responseInfo = parseResponse(jsonObject);
					success = true;
				} catch (Exception ex) {
					error = ErrorParseUtil.initErrorObject(responseCode, "Precheck Offer Click Failed.", ex);
				}
			} else {
				// The server reported failure, so the error details come from the reply JSON.
				error = ErrorParseUtil.parseErrorData(responseCode, jsonObject, "Precheck Offer Click Failed.");
			}
		} else {
			error = ErrorParseUtil.initErrorObject(responseCode, encryptObject.errorMsg, null);
		}

		return success;
	}

	private static ResponseInfo parseResponse(JSONObject jsonObject) {
		ResponseInfo responseInfo = new ResponseInfo();
		responseInfo.trackingLink = ParseJsonUtil.extractString("offer_tracking_link", jsonObject);
		return responseInfo;
	}

	/**
	 * Returns the specific error stored during the request when there is one. Otherwise it builds
	 * a generic error from the current responseCode and the exception, which is null when the task
	 * merely returned false.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception ex) {
		if (error == null)
			error = ErrorParseUtil.initErrorObject(responseCode, "Precheck Offer Click Failed.", ex);
		return error;
	}

	private SafeAsyncTask<Boolean> createTask(final OfferCoreData offerData, final String tagId, final LibDefines.ClickSource clickSource, final Context context) {
		return new SafeAsyncTask<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return doPrecheckRequest(offerData, tagId, clickSource, context);
			}

			@Override
			public void onSuccess(Boolean taskSuccess) {
				// A false result means doPrecheckRequest already stored an error, which buildError
				// returns unchanged.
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
				// Cleared before onFinally, so the callback may start a new precheck from inside
				// onFinally.
				task = null;
				callback.onFinally();
			}
		};
	}
	
	/**
	 * Builds a fresh instance for each call, so calls through this entry point never hit the
	 * in-flight check. It passes on the offer's core data.
	 */
	public static void startPrecheckOffer(final OfferData offerData, final String tagId, final LibDefines.ClickSource clickSource,
										  final Context context, final IRequestResponse requestCallback) {
		new PrecheckOfferClickRequest().startPrecheck(offerData.offerCoreData, tagId, clickSource, context, requestCallback);
	}

	public void startPrecheckOffer(final OfferData offerData, final String tagId, final Context context, final IRequestResponse requestCallback) {
		startPrecheck(offerData.offerCoreData, tagId, null, context, requestCallback);
	}

	/**
	 * Sends no tag and no click source.
	 */
	public void startPrecheckOffer(final OfferCoreData offerData, final IRequestHelper requestHelper, final Context context, final IRequestResponse requestCallback) {
		startPrecheck(offerData, null, null, context, requestCallback);
	}

	public void startPrecheckOffer(final OfferData offerData, final Context context, final IRequestResponse requestCallback) {
		startPrecheck(offerData.offerCoreData, null, null, context, requestCallback);
	}

	private void startPrecheck(final OfferCoreData offerData, final String tagId, final LibDefines.ClickSource clickSource,
							   final Context context, final IRequestResponse requestCallback) {
		// A second start while a request runs is dropped: its callback is not stored and receives
		// no events.
		if (task != null)
			return;

		// Cleared so buildError cannot return a previous run's error.
		error = null;
		callback = requestCallback;
		callback.onStartService();

		task = createTask(offerData, tagId, clickSource, context);
		task.execute();
	}
}
