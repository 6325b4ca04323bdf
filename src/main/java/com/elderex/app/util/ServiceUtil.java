package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrolio.util.LocStringUtil;
import com.elderex.app.R;
import com.elderex.app.crypt.CryptoHandler;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.ResponseData;
import com.elderex.app.model.User;
import com.elderex.app.model.UserAccount;
import com.elderex.app.model.UserBadge;
import com.elderex.app.model.UserData;
import com.belrolio.utils_dialog.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.BadgeRowDisplayInfo;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Helpers of the older requests: reading the status and error of a response and reading values
 * from the decrypted JSON.
 */
public class ServiceUtil {

	public static class ErrorObject {
		public String errorMsg;
		public int respCode;
		public String techErrorMsg;
		public boolean bForcedUpdate;
		public String multipleDeviceOwner;
		public String multipleDeviceOwnerEmail;
	}

	private ServiceUtil() {
	}

	public static boolean isSuccessCode(int respCode) {
		// Only 2xx counts, e.g. 204 is success and 300 is not.
		return respCode >= 200 && respCode < 300;
	}

	/**
	 * True for a failed status the caller does not handle itself (409, 412 and 417 are read from
	 * their bodies by the callers). errorObject gets the message for the status in every case; a
	 * 409 with a body gets the marker "409".
	 */
	public static boolean isError(Context context, int respCode, String respContent, ErrorObject errorObject) {
		errorObject.respCode = respCode;
		// Computed before the success check; a 2xx or any code without a case leaves errorMsg
		// null.
		errorObject.errorMsg = findErrorMessage(context, respCode, respContent);
		if (isSuccessCode(respCode)) {
			return false;
		}
		// Any other non-2xx counts as an error even without a message, e.g. 418; handleError then
		// shows the general connection message.
		return respCode != 409 && respCode != 412 && respCode != 417;
	}

	private static String findErrorMessage(Context context, int respCode, String respContent) {
		// An empty body is handled the same as a missing one.
		boolean hasBody = respContent != null && respContent.length() > 0;
		switch (respCode) {
		case 400:
			// Only 400 and 500 take the server's own message from the body.
			return hasBody ? serverMessage(respContent, context.getString(R.string.ERROR_http_bad_request))
					: context.getString(R.string.ERROR_http_bad_request);
		case 401:
			return context.getString(R.string.ERROR_http_unauthorized);
		case 403:
			return context.getString(R.string.ERROR_http_forbidden);
		case 404:
			return context.getString(R.string.ERROR_http_not_found);
		case 405:
			return context.getString(R.string.ERROR_http_method_not_allowed);
		case 406:
			return context.getString(R.string.ERROR_http_not_accepable);
		case 408:
			return context.getString(R.string.ERROR_http_request_timeout);
		case 409:
			// The "409" marker tells the caller that a conflict came with a body to read.
			return hasBody ? "409" : context.getString(R.string.ERROR_http_conflict);
		case 412:
			return context.getString(R.string.ERROR_http_precondition_failed);
		case 500:
			return hasBody ? serverMessage(respContent, context.getString(R.string.ERROR_http_internal_server_error))
					: context.getString(R.string.ERROR_http_internal_server_error);
		case 501:
			return context.getString(R.string.ERROR_http_not_implemented);
		case 502:
			return context.getString(R.string.ERROR_http_bad_gateway);
		case 503:
			return context.getString(R.string.ERROR_http_service_unavailable);
		case 504:
			return context.getString(R.string.ERROR_http_gateway_timeout);
		default:
			return null;
		}
	}

	// The "errMsg" of an encrypted error body, else the default message.
	private static String serverMessage(String respContent, String defaultMsg) {
		JSONObject jsonObject = parseStringToJSON(decrypt(respContent));
		// A body that fails to decrypt or parse gives a null object; extractString then returns
		// null and the default message is used.
		String errMsg = extractString("errMsg", null, jsonObject);
		return errMsg != null ? errMsg : defaultMsg;
	}

	private static String decrypt(String respContent) {
		try {
			// The body is URL-encoded ciphertext: it is decoded as UTF-8 first, then decrypted;
			// any failure gives null.
			return CryptoHandler.getInstance().decrypt(URLDecoder.decode(respContent, "utf-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The error from an encrypted error body: the server's "errMsg", else the default message; a
	 * missing body is a connection error.
	 */
	public static ErrorObject parseErrorData(String respContent, String defaultMsg, Context context) {
		ErrorObject errorObject = new ErrorObject();
		// An empty body is reported as a connection error, not with defaultMsg.
		if (respContent == null || respContent.length() == 0) {
			errorObject.errorMsg = LocStringUtil.getErrorGeneralConnection(context);
			return errorObject;
		}
		errorObject.errorMsg = serverMessage(respContent, defaultMsg);
		return errorObject;
	}

	/**
	 * Null when the text is missing or not a JSON object.
	 */
	public static JSONObject parseStringToJSON(String jsonStr) {
		try {
			// parse(null) throws and a top-level array fails the cast; both give null.
			return (JSONObject) new JSONParser().parse(jsonStr);
		} catch (Exception e) {
			return null;
		}
	}

	public static String extractString(String key, JSONObject jsonObject) {
		return extractString(key, null, jsonObject);
	}

	public static String extractString(String key, String defaultValue, JSONObject jsonObject) {
		try {
			Object value = jsonObject.get(key);
			// A non-string value comes back as its text, e.g. 5 as "5"; a JSON null gives the
			// default.
			return value != null ? value.toString() : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int extractInt(String key, int defaultValue, JSONObject jsonObject) {
		try {
			// Only numbers are read: 2.9 gives 2, a string "5" gives the default, and a long out
			// of int range wraps, e.g. 3000000000 gives -1294967296.
			return ((Number) jsonObject.get(key)).intValue();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean extractBoolean(String key, boolean defaultValue, JSONObject jsonObject) {
		Boolean value = extractObjectBoolean(key, jsonObject);
		return value != null ? value : defaultValue;
	}

	/**
	 * Null when the key is missing or not a boolean.
	 */
	public static Boolean extractObjectBoolean(String key, JSONObject jsonObject) {
		try {
			// A string "true" fails the cast and gives null.
			return (Boolean) jsonObject.get(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<BadgeGeneralInfo> extractGeneralBadgeInfos(JSONArray jsonArray) {
		return BadgeGeneralInfo.extractGeneralBadgeInfos(jsonArray);
	}

	public static ArrayList<BadgeRowDisplayInfo> extractDisplayBadgeInfos(JSONArray jsonArray) {
		return BadgeRowDisplayInfo.extractDisplayBadgeInfos(jsonArray);
	}

	/**
	 * The ids of the badges the response newly granted; empty when there are none.
	 */
	public static ArrayList<String> extractNewBageStrIds(String key, JSONObject jsonObject) {
		ArrayList<String> badgeStrIds = new ArrayList<String>();
		try {
			// A value that is not an array fails the cast before any id is read, so the list stays
			// empty.
			JSONArray jsonArray = (JSONArray) jsonObject.get(key);
			for (int i = 0; i < jsonArray.size(); i++) {
				badgeStrIds.add(String.valueOf(jsonArray.get(i)));
			}
		} catch (Exception e) {
			// missing or malformed list yields what was read so far
		}
		return badgeStrIds;
	}

	/**
	 * The "userAll" object of the older responses: the user and the user's account.
	 */
	public static ResponseData initRespDataFromUserAll(JSONObject userAll) {
		// Goes through JSON text so Gson can map it; the field names follow ResponseData.
		return new Gson().fromJson(userAll.toJSONString(), ResponseData.class);
	}

	/**
	 * Stores the user of a response, keeping the stored account.
	 */
	public static void initUserInfo2(User user, Context context) {
		UserData userData = SharedPrefJson.getUserData(context);
		// With nothing stored the saved account is null.
		UserAccount userAccount = (userData != null) ? userData.getUserAcct() : null;
		SharedPrefJson.saveUserData(new UserData(user, userAccount), context);
	}

	public static void initUserAndAccount(User user, UserAccount userAccount, Context context) {
		SharedPrefJson.saveUserData(new UserData(user, userAccount), context);
	}

	/**
	 * Badge ids newly granted by a response, which the badge popup shows one at a time.
	 */
	private static final ArrayList<String> shouldShowBadges = new ArrayList<String>();

	public static void setShouldShowBadges(JSONArray badgeStrIds) {
		ArrayList<String> badgeStrIdList = new ArrayList<String>();
		if (badgeStrIds != null) {
			for (int i = 0; i < badgeStrIds.size(); i++) {
				// Each id is stored as its text, e.g. 12 as "12"; a null array clears the list.
				badgeStrIdList.add(String.valueOf(badgeStrIds.get(i)));
			}
		}
		setShouldShowBadges2(badgeStrIdList);
	}

	public static void setShouldShowBadges2(ArrayList<String> badgeStrIds) {
		// Replaced under the list's lock, so a reader that also locks it never sees it half
		// filled.
		synchronized (shouldShowBadges) {
			shouldShowBadges.clear();
			shouldShowBadges.addAll(badgeStrIds);
		}
	}

	public static ArrayList<String> getShouldShowBadges() {
		// The shared list itself, so later replacements show through to the caller.
		return shouldShowBadges;
	}

	/**
	 * The error of a request, with an OK button.
	 */
	public static void handleError(ErrorObject errorObject, Activity activity) {
		// A null message, as for codes without a case, falls back to the general connection
		// message.
		String msg = (errorObject.errorMsg != null) ? errorObject.errorMsg : LocStringUtil.getErrorGeneralConnection(activity);
		DialogUtil.showGenericAlertDialog1(null, msg, null, activity);
	}

	/**
	 * The error of a start-up request (the step: 0 check-in, 2 sign-up): Retry sends it again,
	 * Close leaves.
	 */
	public static void handleBootupError(int step, ErrorObject errorObject, DialogInterface.OnClickListener retryListener,
			DialogInterface.OnClickListener closeListener, Activity activity) {
		String msg = (errorObject.errorMsg != null) ? errorObject.errorMsg : LocStringUtil.getErrorGeneralConnection(activity);
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		// Not cancelable: the user has to pick Retry or Close.
		alertDialog.setCancelable(false);
		// Step and status are shown for support, e.g. step 0 with status 503 shows "(0-503)".
		alertDialog.setMessage(msg + "\n(" + step + "-" + errorObject.respCode + ")");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.button_try_again), retryListener);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.button_close), closeListener);
		alertDialog.show();
	}

	/**
	 * Records the account counts of a response's "userAll" (points, offers, videos, invites,
	 * check-ins, plays) with the stored user; a response without an account changes nothing.
	 */
	public static void parseAndRecordObjectCounts(JSONObject responseJson, Activity activity) {
		// responseJson must not be null; a response without "userAll" saves nothing.
		JSONObject userAll = (JSONObject) responseJson.get("userAll");
		if (userAll != null) {
			ResponseData responseData = initRespDataFromUserAll(userAll);
			if (responseData.getUserAcct() != null) {
				UserData userData = SharedPrefJson.getUserData(activity);
				// The stored user is kept; the response's user is used only when nothing is
				// stored.
				User user = (userData != null) ? userData.getUserInfo() : responseData.getUserInfo();
				SharedPrefJson.saveUserData(new UserData(user, responseData.getUserAcct()), activity);
			}
		}
	}

	/**
	 * The user's badges under key; null when the key is missing.
	 */
	public static ArrayList<UserBadge> extractUserBadges(String key, JSONObject jsonObject) {
		// The key must hold an array or be absent; any other value throws a ClassCastException.
		JSONArray jsonArray = (JSONArray) jsonObject.get(key);
		if (jsonArray == null) {
			return null;
		}
		// The anonymous subclass keeps the generic type, so Gson builds UserBadge items rather
		// than maps.
		Type badgeListType = new TypeToken<ArrayList<UserBadge>>() {}.getType();
		return new Gson().fromJson(jsonArray.toJSONString(), badgeListType);
	}
}
