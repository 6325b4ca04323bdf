/*
 * Prepares an encrypted notification request for one user and exposes the reply as an Rx
 * Observable from a Retrofit interface. getEncrtypedData must run first: it stores the activity
 * and the URL-encoded encrypted parameters. fetchMessages then calls the API with those parameters
 * and maps the result through NotificationResultMapper, or returns null when no encoded data
 * exists. resolveErrorMessage is a standalone static mapping from HTTP status codes to localized
 * messages.
 */
package com.elderex.app.service;

import android.app.Activity;

import com.elderex.app.R;
import com.belrolio.crypt.CryptUtil;
import com.elderex.app.interfaces.IUserAsyncService;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.model.User;
import com.elderex.app.model.UserAsyncResult;
import com.elderex.app.util.ServiceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

import rx.Observable;

import unnamed.NotificationResultMapper;

public class UserAsyncService {

	public static final List<Header> HEADERS =
			new ArrayList<Header>();
	/**
	 * The Retrofit proxy is built once for each service instance, when the instance is
	 * constructed.
	 */
	private final IUserAsyncService notificationApi =
			ServiceUtil.initRestAdapter().create(IUserAsyncService.class);
	private String encodedData;
	private Activity activity;

	/**
	 * Returns the activity stored by the last getEncrtypedData call, or null before the first
	 * call.
	 */
	public static Activity getActivity(UserAsyncService service) {
		return service.activity;
	}

	/**
	 * Returns null for any status not listed, for example 200 or 410. For 400 and 500, the
	 * server's text replaces the localized message when the body is non-empty. For 409, a
	 * non-empty body produces the literal marker "409" instead of text. errString must be non-null
	 * for 400, 409 and 500, because equals is called on it.
	 */
	public static String resolveErrorMessage(final Activity activity, int status, String errString) {
		String errorMsg = null;
		switch (status) {
		case 400:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_bad_request);
			if (!(errString.equals("")))
				errorMsg = errString;
			break;
		case 401:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_unauthorized);
			break;
		case 403:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_forbidden);
			break;
		case 404:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_not_found);
			break;
		case 405:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_method_not_allowed);
			break;
		case 406:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_not_accepable);
			break;
		case 408:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_request_timeout);
			break;
		case 409:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_conflict);
			if (!(errString.equals(""))) {
				errorMsg = "409";
			}
			break;
		case 412:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_precondition_failed);
			break;
		case 500:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_internal_server_error);
			if (!(errString.equals("")))
				errorMsg = errString;
			break;
		case 501:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_not_implemented);
			break;
		case 502:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_bad_gateway);
			break;
		case 503:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_service_unavailable);
			break;
		case 504:
			errorMsg = activity.getResources().getString(R.string.ERROR_http_gateway_timeout);
			break;
		default:
			break;
		}
		return errorMsg;
	}

	/**
	 * Returns true when encoding succeeded. The user must be non-null. The viewed flag is sent as
	 * "1" or "0", so the parameter is always present.
	 */
	public Boolean getEncrtypedData(final Activity activity, final User user) {
		this.activity = activity;

		// set param and encrpyt
		int userId = user.getUserId();
		Map<String,String> param = new HashMap<String, String>();
		param.put("userId", Integer.toString(userId));
		boolean isViewedNotif = SharedPrefBool.getBooleanFlag(SharedPrefBool.BoolKey.VIEWED_NOTIF, activity);
		if (isViewedNotif) {
			param.put("viewedNotif", "1");
		} else {
			param.put("viewedNotif", "0");
		}
		String encrypted = CryptUtil.encryptParam(activity, param);
		try {
			// A failure sets encodedData to null, which replaces any earlier success and makes
			// fetchMessages return null.
			encodedData = URLEncoder.encode(encrypted, "utf-8");
		} catch (Exception e){
			e.printStackTrace();
			encodedData = null;
		}
		return encodedData != null ? true : false;
	}

	/**
	 * Returns null instead of an Observable when no encoded data is held, so callers must check
	 * before subscribing. Each call builds a new Observable from the same stored parameters.
	 */
	public Observable<UserAsyncResult> fetchMessages() {
		if(encodedData != null) {
			return notificationApi.fetchNotification(
					encodedData)
					.map(new NotificationResultMapper(this));
		} else {
			return null;
		}
	}
}
