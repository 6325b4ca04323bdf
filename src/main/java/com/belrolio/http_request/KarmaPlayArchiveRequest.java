/*
 * Asks the server to archive one app entry, named by its package, and tells a listener when the
 * request ends. startArchive ignores calls while a request is running; otherwise it calls
 * onStartService and starts a task. The task's performFetch adds kp_pkg_name to the default
 * parameters, encrypts them and sends a GET. A success reply becomes an empty ResponseInfo, so the
 * listener learns only that the request succeeded; failures reach onError, while an exception in
 * the task is shown as a toast.
 */
package com.belrolio.http_request;

import com.elderex.app.http_request.HttpUtil;

import android.content.Context;

import com.belrolio.model.KarmaPlayData;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.ToastUtil;

import org.json.simple.JSONObject;

public class KarmaPlayArchiveRequest {

	//-------------------------------------------------------
	// Data model
	//---------------------------------------------------------
	public static class ResponseInfo {

	}

	//---------------------------------------------------------
	// Callback
	//---------------------------------------------------------
	public interface IRequestResponse {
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
	 * Set while a request runs; a second startArchive during that window returns without calling
	 * its listener.
	 */
	private SafeAsyncTask<Boolean> fetchTask = null;
	private ErrorParseUtil.ErrorObject error;
	private int responseCode;
	private ResponseInfo responseInfo;

	/**
	 * Returns true only for a success reply that parses; each false path sets error, either from
	 * the reply or from the encryption failure.
	 */
	private boolean performFetch(final String pkgName, Context context) {

		boolean isSuccess = false;
		// Stays -1 when encryption fails and no request is sent.
		responseCode = -1;

		RequestUtil.PopulateInfo popInfo = HttpUtil.initDefaultParams(context);
		popInfo.dataInput.put("kp_pkg_name", pkgName);
		CryptUtil.EncryptObject reqEncrypt = HttpUtil.createRequestEncrypted(popInfo, context);

		String reqInputStr = reqEncrypt.dataEncodedStr;
		if (reqInputStr != null) {

			// Built from the base URL directly rather than through an IRequestHelper.
			String url = HttpUtil.getBaseURL() + "/rewardsapp/app_play_archive";
			RequestUtil.ReqObject req = RequestAppUtil.requestGET(url, reqEncrypt.dataEncodedStr, context);
			responseCode = req.respCode;
			JSONObject jsonResp = RequestUtil.extractJsonObject(req.bufferStr);

			if (RequestUtil.isSuccess(responseCode, jsonResp)) {
				try {

					responseInfo = parseResponse(jsonResp, context);
					isSuccess = true;

				} catch (Exception ex) {
					error = ErrorParseUtil.initErrorObject(responseCode, "Karma Play Archive Failed", ex);
				}

			} else {
				error = ErrorParseUtil.parseErrorData(responseCode, jsonResp, "Karma Play Archive Failed");
			}

		} else {
			error = ErrorParseUtil.initErrorObject(responseCode, reqEncrypt.errorMsg, null);
		}
		return isSuccess;

	}

	/**
	 * A recorded error takes precedence; otherwise a generic one is built from the last response
	 * code.
	 */
	private ErrorParseUtil.ErrorObject getOrCreateError(Exception ex) {

		if (error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "Karma Play Archive Failed", ex);
		}

		return error;
	}

	/* ===============================
	 * Async Service
	 * ================================*/
	private SafeAsyncTask<Boolean> createFetchTask(final String pkgName, final Context context) {

		return new SafeAsyncTask<Boolean>() {

			public Boolean call() throws Exception {
				return performFetch(pkgName, context);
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
				// Shows the full exception text as a toast; the listener's onError is not called
				// on this path.
				ToastUtil.showContextToast(ExceptionUtil.getFullStringFromException(ex), context);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Cleared before the listener's onFinally, so a new archive request can be started
				// from there.
				fetchTask = null;
				listener.onFinally();
			}
		};
	}

	public void startArchive(final KarmaPlayData data, final Context context, IRequestResponse listenerParam) {
		// Only the package name of the given data is used.
		startArchive(data.pkgName, listenerParam, context);
	}

	public void startArchive(final String pkgName, IRequestResponse listenerParam, final Context context) {

		if (fetchTask != null) {
			return;
		}

		listener = listenerParam;
		listener.onStartService();
		fetchTask = createFetchTask(pkgName, context);
		fetchTask.execute();
	}

	/* ===============================
	 * Parse Output
	 * ================================*/
	private static ResponseInfo parseResponse(JSONObject jsonResp, Context context) {
		// The reply body is not read; the success flag alone carries the outcome.
		ResponseInfo respInfo = new ResponseInfo();
		return respInfo;
	}

}
