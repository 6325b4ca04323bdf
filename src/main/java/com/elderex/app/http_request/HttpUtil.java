/*
 * Static helpers that build, encrypt and send the app's request parameters. initDefaultParams
 * gathers user, device, advertising and notification details into a map, and as a side effect
 * updates the stored advertising ids. createRequestEncrypted turns such a map into the encrypted
 * data string that requestGET, requestPOST and requestDELETE send under the data key.
 * initRequestHelper wraps these helpers in an IRequestHelper whose prefix is the base URL plus
 * /rewardsapp.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.UserInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.elderex.app.sdk.OneSignalUtil;
import com.elderex.app.util.MyLocationUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.RequestUtil;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private HttpUtil() {
		// empty;
	}

	// ===============================
	// Base URL
	// ==============================
	public static String getBaseURL() {
		// The server-URL setting, else https://live.rewardsapp.example
		return RequestAppUtil.getBaseURL();
	}

	// =========================
	// Public
	// ========================
	public static CryptUtil.EncryptObject createRequestEncrypted(RequestUtil.PopulateInfo pInfo, Context context) {
		Map<String, String> dataInput = pInfo.dataInput;
		// Callers treat a null dataEncodedStr as failure and report the object's errorMsg.
		CryptUtil.EncryptObject reqParamEncrypt = CryptUtil.encryptParam2(dataInput, context);
		return reqParamEncrypt;
	}

	// The request's own parameters on top of the default ones.
	public static CryptUtil.EncryptObject createRequestEncrypted(Map<String, String> params, Context context) {
		RequestUtil.PopulateInfo pInfo = initDefaultParams(context);
		// putAll runs after the defaults are filled in, so a key present in params overrides the
		// default value; for example, a language entry in params replaces the device language.
		pInfo.dataInput.putAll(params);
		return createRequestEncrypted(pInfo, context);
	}

	// =========================
	// HTTP: the encrypted parameters travel as "data" in the query string
	// ========================
	public static HttpRequest requestGET(String url, String data) {
		return RequestUtil.requestGET(url, data);
	}

	public static HttpRequest requestPOST(String url, String data) {
		// With encode set to false, HttpRequest leaves the given URL as it is.
		return HttpRequest.post(url, false, "data", data);
	}

	public static HttpRequest requestDELETE(String url, String data) {
		return HttpRequest.delete(url, false, "data", data);
	}

	// ==============================
	// Request Param Initialization
	// ==============================
	public static RequestUtil.PopulateInfo initDefaultParams(Context context) {

		// A new map on each call, holding only non-null values.
		Map<String, String> dataInput = new HashMap<String, String>();

		// Required input
		UserInfo userInfo = SharedPrefJson.getUserInfo(context);
		// Without stored user info, the user fields are left out.
		if (userInfo == null) {
			// do nothing;
		} else {
			if (userInfo.secureAuthVal1 != null) {
				putIfNotNull("secure_auth_value1", userInfo.secureAuthVal1, dataInput);
			}
			putIfNotNull("client_user_id", userInfo.clientUserId, dataInput);
			// String.valueOf never returns null, so user_id is always sent when user info exists.
			putIfNotNull("user_id", String.valueOf(userInfo.userId), dataInput);
			putIfNotNull("mixpanel_id_user", userInfo.getMixPanelId(), dataInput);
		}

		// Read before the current id is overwritten below; read afterwards, it would always equal
		// the new id and no change would show.
		String prevGoogleAdvId = LibSharedPrefString.getPrefString0(
				LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, context);

		// application name
		putIfNotNull("application_name", "rewardsapp", dataInput);

		// Device Info
		putIfNotNull("android_id", DeviceUtil.determineAndroidId(context), dataInput);
		putIfNotNull("device_name", DeviceUtil.getDeviceName(), dataInput);
		putIfNotNull("mac", DeviceUtil.determineMacAddress(context), dataInput);
		putIfNotNull("version", DeviceUtil.determineAppVersion(context), dataInput);
		putIfNotNull("client_platform", "android", dataInput);
		putIfNotNull("imei", DeviceUtil.determineIMEI(context), dataInput);
		putIfNotNull("imsi", DeviceUtil.determineIMSI(context), dataInput);
		putIfNotNull("esn1", DeviceUtil.determineESN1(), dataInput);
		putIfNotNull("esn2", DeviceUtil.determineESN2(), dataInput);

		putIfNotNull("country", DeviceUtil.determineLocaleCountry(context), dataInput);
		putIfNotNull("language", DeviceUtil.determineLanguage(context), dataInput);

		// Device Info (OS)
		{
			DeviceUtil.ScreenDimInfo dimInfo = DeviceUtil.getScreenInfo(context);
			putIfNotNull("device_dpi", dimInfo.densityDpiStr, dataInput);
			putIfNotNull("screen_width", dimInfo.widthPixelsStr, dataInput);
			putIfNotNull("screen_height", dimInfo.heightPixelsStr, dataInput);

			putIfNotNull("device_brand", DeviceUtil.determineBrand(), dataInput);
			putIfNotNull("device_model", DeviceUtil.determineModel(), dataInput);
			putIfNotNull("device_os_version", DeviceUtil.determineOSVersion(), dataInput);
			putIfNotNull("device_manuf", DeviceUtil.determineManufacturer(), dataInput);
		}

		// Advertiser, Mixpanel and Network Status
		{
			DeviceUtil.GoogleAdInfo adInfo = DeviceUtil.getGoogleAdvInfo(context);

			putIfNotNull("google_advid", adInfo.googleAdvId, dataInput);
			putIfNotNull("limit_adtracking_enabled", adInfo.isLImitAdTrackingStr, dataInput);
			putIfNotNull("mixpanel_id_sdk", MixpanelUtil.getDistinctId(context), dataInput);
			putIfNotNull("wifi_enabled", DeviceUtil.determineWifiStr(context), dataInput);
			putIfNotNull("carrier", MyUtil.getCarrierName(context), dataInput);
			putIfNotNull("client_pkg_name", context.getPackageName(), dataInput);
			putIfNotNull("location_enabled_app", Boolean.toString(MyLocationUtil.isLocationEnabledAppSpecific(context)),
					dataInput);
			putIfNotNull("location_enabled_global",
					Boolean.toString(MyLocationUtil.isLocationEnabledGlobal(context)), dataInput);
			putIfNotNull("pushnotif_enabled", Boolean.toString(OneSignalUtil.checkIsNotificationEnabled(context)),
					dataInput);
			putIfNotNull("pushnotif_token", OneSignalUtil.getGoogleRegId(), dataInput);

			// Overwrite shared preference
			LibSharedPrefString.setString(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, adInfo.googleAdvId,
					context);

			// The id counts as changed when nothing was stored before or the stored id differs,
			// including when the new id is null. For stored A and new B, PREVIOUS becomes A; a
			// later call that sees B again leaves PREVIOUS at A, so A keeps being sent.
			boolean isGoogleAdvIdStale = false;
			if (prevGoogleAdvId == null) {
				isGoogleAdvIdStale = true;
			} else {
				if (!prevGoogleAdvId.equals(adInfo.googleAdvId)) {
					isGoogleAdvIdStale = true;
				}
			}

			// On the very first run prevGoogleAdvId is null, and null is what gets passed for
			// PREVIOUS.
			if (isGoogleAdvIdStale) {
				LibSharedPrefString.setString(LibSharedPrefString.StringKey.PREVIOUS_GOOGLE_ADVID, prevGoogleAdvId,
						context);
			}
			// Read back from storage rather than taken from prevGoogleAdvId, so a call with an
			// unchanged id still sends the earlier previous id.
			String checkPrevGoogleAdvId = LibSharedPrefString.getPrefString0(
					LibSharedPrefString.StringKey.PREVIOUS_GOOGLE_ADVID, context);
			putIfNotNull("prev_google_advId", checkPrevGoogleAdvId, dataInput);

		}

		RequestUtil.PopulateInfo result = new RequestUtil.PopulateInfo(true, dataInput, null, null);
		return result;

	}

	/**
	 * Skips null values, so missing details are left out of the map rather than stored as null.
	 */
	private static void putIfNotNull(String key, String value, Map<String, String> dataInput) {
		if (value != null) {
			dataInput.put(key, value);
		}
	}

	// ==============================
	// Interface
	// ==============================
	public static IRequestHelper initRequestHelper() {
		// A new helper on each call; each method forwards to HttpUtil or RequestAppUtil.
		return new IRequestHelper() {
			@Override
			public String getPrefixURL() {
				// Matches the /rewardsapp paths that the home and archive requests build from
				// getBaseURL by hand.
				return HttpUtil.getBaseURL() + "/rewardsapp";
			}

			@Override
			public RequestUtil.PopulateInfo initDefaultParams(Context context) {
				return HttpUtil.initDefaultParams(context);
			}

			@Override
			public RequestUtil.ReqObject requestGET(String url, String data, Context context) {
				// Uses RequestAppUtil's context form, which returns a ReqObject, unlike the static
				// requestGET above, which returns an HttpRequest.
				return RequestAppUtil.requestGET(url, data, context);
			}

			@Override
			public CryptUtil.EncryptObject createRequestEncrypted(RequestUtil.PopulateInfo pInfo, Context context) {
				return HttpUtil.createRequestEncrypted(pInfo, context);
			}
		};
	}

}
