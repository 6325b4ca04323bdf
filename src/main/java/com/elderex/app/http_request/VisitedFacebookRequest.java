/*
 * Sends a visit notice request on a background task and reports the parsed user_info, or an error,
 * through IRequestResponse. startVisitFacebook ignores calls while a task is running; otherwise it
 * stores the callback, calls onStartService and launches the task. The task's call() runs
 * beginRequest, which encrypts the default parameters, sends a GET and parses the reply. After
 * onSuccess or onError, onFinally clears mTask, which allows the next start, and then calls the
 * callback's onFinally.
 */
package com.elderex.app.http_request;

import android.app.Activity;
import android.content.Context;

import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class VisitedFacebookRequest {	

	
	/**
	 * Message for every ErrorObject built here, except on encryption failure, which uses the
	 * encrypter's own message.
	 */
	private final static String ERROR_MSG = "Visited Facebook notice Failed.";
	
	
	private static final String SUFFIX_ENDPOINT = "/elderex/visit_facebook";
	
	
	
	public static interface IRequestResponse {
		void onSuccess(ResponseInfo responseInfo);
		void onError(ErrorParseUtil.ErrorObject errorObject);		
		
		void onStartService();
		void onFinally();
	};
	
	private IRequestResponse mResponseCb;
	private ResponseInfo mResponseInfo;
	
	/**
	 * Stays -1 until a response arrives, so errors raised before sending carry -1.
	 */
	private int mRespCode;
	
	private RequestUtil.PopulateInfo mPopulateInfo;
	/**
	 * Filled by beginRequest on failure; getErrorObject builds a generic error only when this is
	 * null.
	 */
	private ErrorParseUtil.ErrorObject mErrorObject;
	
	public static class ResponseInfo {		
		public MyJson.MyJsonObject userJsonInfo;
	}
	

	

	/**
	 * Non-null while a request runs; startVisitFacebook uses it to refuse overlapping requests.
	 */
	private SafeAsyncTask<Boolean> mTask = null;
	
	public VisitedFacebookRequest(Activity activity) {
	}
	
	
	public void startVisitFacebook(IRequestResponse responseCb, Context ctx) {
		if (mTask != null) {
			return;
		}
		
		mResponseCb = responseCb;
		mResponseCb.onStartService();
		
		mTask = initTask(ctx);
		mTask.execute();
	}
	

	/**
	 * Returns true only when the response passes RequestUtil.isSuccess and parses; each false path
	 * first stores an ErrorObject. Only the default parameters are sent.
	 */
	private boolean beginRequest(Context ctx) {		
		mRespCode = -1;

		mPopulateInfo = RequestUtil.initDefaultParams(ctx);
		

		
		CryptUtil.EncryptInfo encryptInfo =  RequestAppUtil.createRequestEncrypted(mPopulateInfo, ctx);
		// A null encoded payload means encryption failed, so nothing is sent.
		if (encryptInfo.dataEncodedStr != null) {
			//ok to go
			String urlToSend = RequestAppUtil.getBaseURL() + SUFFIX_ENDPOINT;
			
			RequestUtil.ReqObject origin = RequestAppUtil.requestGET(urlToSend, encryptInfo, ctx);
			mRespCode = origin.respCode;		
			JSONObject rJsonObj = RequestUtil.extractJsonObject(origin.bufferStr);
			
			if (RequestUtil.isSuccess(mRespCode, rJsonObj)) {			
				try {
					mResponseInfo = parseData(rJsonObj);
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
	
	
	
	
	
	private SafeAsyncTask<Boolean> initTask(final Context ctx) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() {
				return beginRequest(ctx);		
			}
			 // On true, passes the parsed info to the callback; otherwise passes the recorded
			 // error, or a generic one built by getErrorObject.
			 public void handleResult(Boolean result) {
				 if (result.booleanValue() == true) {					
					 mResponseCb.onSuccess(mResponseInfo);
				 } else{
					 ErrorParseUtil.ErrorObject errorObject = getErrorObject(null); 
					 mResponseCb.onError(errorObject);
				 }
			 }
            // Reports the error recorded by beginRequest if there is one; otherwise reports one
            // built from the thrown exception.
            protected void onException(Exception e) {
            	mResponseCb.onError(getErrorObject(e));	
            }         
            // Clearing mTask here lets startVisitFacebook accept the next request.
            protected void onFinally() {
            	mTask = null;
            	mResponseCb.onFinally();
            }	   
            @Override
            public void onSuccess(Boolean result) {
            	handleResult(result);
            }
		};
	}



	private ErrorParseUtil.ErrorObject getErrorObject(Exception e) {
		if (mErrorObject == null) {
			mErrorObject = ErrorParseUtil.initErrorObject(
					mRespCode, ERROR_MSG, e, mPopulateInfo);
		}
		return mErrorObject;
	}
	
	
	/**
	 * Extracts only user_info; an exception here becomes a parse error in beginRequest.
	 */
	private static ResponseInfo parseData(JSONObject root) {		
		ResponseInfo responseInfo = new ResponseInfo();		
		responseInfo.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", root);		
		return responseInfo;
	}

	

	



}
