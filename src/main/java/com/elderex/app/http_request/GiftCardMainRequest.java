/*
 * Fetches the gift-card catalogue for one user from the server and hands the parsed result to a
 * listener supplied by the caller. fetchGiftCards stores the listener, calls onStartService and
 * starts a SafeAsyncTask whose call() runs fetchFromServer. That method encrypts the user id,
 * sends a GET, then decrypts and parses the JSON into responseInfo, recording any failure in
 * lastError and httpCode. The task's onSuccess and onException report through handleResult or
 * buildErrorObject, and onFinally clears fetchTask so another fetch may start. The fields are
 * shared between the task callbacks and the request code, so each instance handles one fetch at a
 * time.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.model.GiftCardCountrySelectData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GiftCardMainRequest {
    private static final String TAG = "GiftCardMainRequest";
    private SafeAsyncTask<Boolean> fetchTask;
    private int httpCode;
    private ServiceUtil.ErrorObject lastError;
    /**
     * Replaced on each accepted fetchGiftCards call; the task callbacks read this field, not a
     * captured copy.
     */
    private IGiftCardResponseMain callback;
    /**
     * Written by fetchFromServer only when parsing succeeds; handleResult passes it on only after
     * a success.
     */
    private ResponseInfo responseInfo;

    public interface IGiftCardResponseMain {
        void onStartService();
        void onError(ServiceUtil.ErrorObject eobj);
        void onSuccess(ResponseInfo responseData);
        void onFinally();
    }

    public static class ResponseInfo {
        public ArrayList<GiftCardChoiceData> gcChoiceList;
        public ArrayList<GiftCardCountrySelectData> gcCountrySelectorList;
        public String gcDefaultCountrySelect;
    }

    public GiftCardMainRequest() {
        fetchTask = null;
    }

    public void fetchGiftCards(int userId, IGiftCardResponseMain callback, Context context) {
        // A non-null task means a fetch is still running; the new call is dropped without storing
        // its listener or calling onStartService.
        if (fetchTask != null) {
            return;
        }

        this.callback = callback;
        this.callback.onStartService();
        fetchTask = createFetchTask(userId, context);
        fetchTask.execute();
    }

    private SafeAsyncTask<Boolean> createFetchTask(final int userId, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return fetchInBackground();
            }

            public Boolean fetchInBackground() throws Exception {
                return fetchFromServer(userId, context);
            }

            // Reached when the background work throws; the error object carries the stack text of
            // e together with whatever lastError and httpCode already hold.
            protected void onException(Exception e) throws RuntimeException {
                if (callback != null)
                    callback.onError(buildErrorObject(e));
            }

            public void onSuccess(Boolean responseSuccess) {
                handleResult(responseSuccess);
            }

            protected void onFinally() throws RuntimeException {
                // Cleared before the listener runs, so its onFinally can start a new fetch on this
                // same instance.
                fetchTask = null;
                try {
                    callback.onFinally();
                }
                catch (Exception e) {
                    // An exception thrown by the listener's onFinally is logged instead of
                    // propagating out of the task.
                    CrashUtil.logAppend("gcmainFinally: ", e);
                }

            }
        };
    }

    private void handleResult(boolean success) {
        if (success) {
            callback.onSuccess(responseInfo);
        } else {
            // A false result means fetchFromServer already filled lastError; passing null adds no
            // stack text.
            callback.onError(buildErrorObject(null));
        }
    }

    private boolean fetchFromServer(int userId, Context context) {
        boolean success = false;
        // lastError is fresh for each fetch so messages from an earlier attempt do not carry over.
        // httpCode -1 marks that no HTTP response was read, so if encryption fails the listener
        // gets respCode -1.
        lastError = new ServiceUtil.ErrorObject();
        httpCode = -1;
        Map<String, String> sendData = new HashMap<>();
        sendData.put("userId", Integer.toString(userId));
        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(sendData, context);
        // A null encoded payload means encryption failed and encryptObj.errorMsg holds the reason;
        // no request is sent.
        if (encryptObj.dataEncodedStr != null) {
            String url = HttpUtil.getBaseURL() + "/android_fetch_giftcardlist_v3";
            HttpRequest httpReq = HttpUtil.requestGET(url, encryptObj.dataEncodedStr);

            httpCode = httpReq.code();
            String respStr = Strings.toString(httpReq.buffer());
            // On a success code the body is decrypted and parsed; any decrypt, parse or cast
            // failure is caught, its text becomes the error message, and success stays false.
            if (ServiceUtil.isSuccessCode(httpCode)) {
                try {
                    String decodedStr = CryptUtil.decryptResponse(respStr);
                    JSONParser parser = new JSONParser();
                    JSONObject responseJson = (JSONObject) parser.parse(decodedStr);
                    responseInfo = parseResponse(responseJson);
                    success = true;
                } catch (Exception e) {
                    lastError.errorMsg = MyUtil.getStringFromException(e);
                }
            } else {
                // For other codes, lastError is replaced entirely by the error parsed from the
                // response body.
                lastError = ServiceUtil.parseErrorData(respStr, "GiftCard fetch failed.", context);
            }
        } else {
            lastError.errorMsg = encryptObj.errorMsg;
        }

        return success;
    }

    /**
     * Builds the result from three top-level keys; both list parsers swallow their own failures,
     * so a missing key gives an empty list rather than an exception.
     */
    private static ResponseInfo parseResponse(JSONObject responseJson) {
        ResponseInfo parsed = new ResponseInfo();
        parsed.gcChoiceList = parseChoiceList("gcChoiceList", responseJson);
        parsed.gcCountrySelectorList = parseCountrySelectList("gcCountrySelectorList", responseJson);
        parsed.gcDefaultCountrySelect = ServiceUtil.extractString("gcDefaultCountrySelect", responseJson);
        return parsed;
    }

    /**
     * Returns the shared lastError instance itself after stamping it with httpCode, so the
     * listener receives the same object the fetch filled in.
     */
    private ServiceUtil.ErrorObject buildErrorObject(Exception e) {
        lastError.respCode = httpCode;
        if (e != null)
            lastError.techErrorMsg = MyUtil.getFullStringFromException(e);

        return lastError;
    }

    /**
     * A missing key or a non-array value throws inside the outer try and yields an empty list. A
     * malformed element is skipped on its own, so three entries with one bad one give a two-item
     * list. pointVal and bgColorHex get 0 and inStock gets false as the default arguments.
     */
    private static ArrayList<GiftCardChoiceData> parseChoiceList(String key, JSONObject responseJson) {
        ArrayList<GiftCardChoiceData> itemList = new ArrayList<>();

        try {
            JSONArray rawList = (JSONArray) responseJson.get(key);
            for (int i = 0; i < rawList.size(); ++i) {
                try {
                    JSONObject rawObj = (JSONObject) rawList.get(i);
                    String gcStrId =ServiceUtil.extractString("gcStrId",rawObj);
                    String cardTitle = ServiceUtil.extractString("cardTitle",rawObj);
                    String name = ServiceUtil.extractString("name",rawObj);
                    String currencyDenom = ServiceUtil.extractString("currencyDenom",rawObj);
                    int pointVal = ServiceUtil.extractInt("pointVal", 0, rawObj);
                    String desc = ServiceUtil.extractString("desc",rawObj);
                    String country = ServiceUtil.extractString("country",rawObj);
                    boolean inStock = ServiceUtil.extractBoolean("inStock", false, rawObj);
                    String brandType = ServiceUtil.extractString("brandType",rawObj);
                    String terms = ServiceUtil.extractString("terms",rawObj);
                    String validityMsg = ServiceUtil.extractString("validityMsg",rawObj);
                    String iconUrl = ServiceUtil.extractString("iconUrl",rawObj);
                    int bgColorHex = ServiceUtil.extractInt("bgColorHex",0,rawObj);
                    // The last constructor argument is always null here.
                    itemList.add(new GiftCardChoiceData(gcStrId,cardTitle,name,currencyDenom,pointVal,desc,country,inStock,brandType,terms,validityMsg,iconUrl,bgColorHex,null));
                } catch (Exception e) { }
            }
        } catch (Exception e) { }

        return itemList;
    }

    /**
     * Same tolerance as parseChoiceList: a missing or malformed top-level array gives an empty
     * list, and a bad element is skipped.
     */
    private static ArrayList<GiftCardCountrySelectData> parseCountrySelectList(String key, JSONObject responseJson) {
        ArrayList<GiftCardCountrySelectData> itemList = new ArrayList<>();

        try {
            JSONArray rawList = (JSONArray) responseJson.get(key);
            for (int i = 0; i < rawList.size(); ++i) {
                try {
                    JSONObject rawObj = (JSONObject) rawList.get(i);
                    String countryName = ServiceUtil.extractString("countryName",rawObj);
                    String countryTextDisp = ServiceUtil.extractString("countryTextDisp",rawObj);
                    ArrayList<String> countriesArray = parseCountryNames("countriesArray", rawObj);
                    itemList.add(new GiftCardCountrySelectData(countryName,countryTextDisp,countriesArray));
                } catch (Exception e) { }
            }
        } catch (Exception e) { }

        return itemList;
    }

    /**
     * Has no try of its own, so a missing countriesArray or a non-string element throws into
     * parseCountrySelectList's per-item catch and drops that whole country entry.
     */
    private static ArrayList<String> parseCountryNames(String key, JSONObject rawObj) {
        ArrayList<String> itemList = new ArrayList<>();
        JSONArray rawList = (JSONArray) rawObj.get(key);
        for (int i = 0; i < rawList.size(); ++i) {
            itemList.add((String)rawList.get(i));
        }

        return itemList;
    }
}
