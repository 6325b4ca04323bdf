/*
 * Fetches the gift card catalog, either all of it or only chosen cards, plus the country
 * selectors, footer text and user data shown with it. fetchGiftCards, or fetchGiftCardsAll with a
 * null list, stores the listener, calls onStartService and runs a SafeAsyncTask whose call() runs
 * requestCatalog. requestCatalog picks the endpoint from the list, sends encrypted parameters by
 * GET and parses the decrypted JSON into responseInfo, or fills errorObject. The task reports
 * through notifyResult, onException and onFinally. fetchTask blocks a second fetch until onFinally
 * clears it.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.model.GiftCardCountrySelectData;
import com.elderex.app.model.UserInfo;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.MyJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftCardCatalogRequest {

    //region Attributes
    private IRequestResponse responseListener;
    private SafeAsyncTask<Boolean> fetchTask = null;
    private RequestUtil.ErrorObject errorObject;
    private int responseCode;
    private ResponseInfo responseInfo;
    //endregion

    private boolean requestCatalog(ArrayList<GiftCardChoiceData> gcChoiceDataToCheckList, Context activity)
    {
        errorObject = new RequestUtil.ErrorObject();
        responseCode = -1;
        Map<String, String> params = new HashMap<String, String>();
        String theURL;
        // A null list fetches the whole catalog with no parameters. Any non-null list, even an
        // empty one, goes to the specifics endpoint with a giftcard_ids parameter.
        if (gcChoiceDataToCheckList == null)
        {
            //No giftcard list provided, fetch all
            theURL = HttpUtil.getBaseURL() + "/elderex/giftcard_catalog_all";
        }
        else {
            // giftcard list is provided, fetch specifically
            params.put("giftcard_ids", RequestUtil.encodeString(buildGiftCardIds(gcChoiceDataToCheckList)));
            theURL = HttpUtil.getBaseURL() + "/elderex/giftcard_catalog_specifics";
        }
        CryptUtil.EncryptObject obj = HttpUtil.createRequestEncrypted(params, activity);
        // A null payload means encryption failed, so the chosen URL is never requested and
        // responseCode stays -1.
        if (obj.dataEncodedStr != null) {
            HttpRequest req = RequestUtil.requestGET(theURL, obj.dataEncodedStr);
            responseCode = req.code();
            String responseStr = StringUtil.toString(req.buffer());
            if (RequestUtil.isSuccessCode(responseCode)) {
                //success
                try {
                    String strDecrypted = CryptUtil.decryptResponse(responseStr);
                    org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
                    org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(strDecrypted);
                    responseInfo = parseResponseInfo(json);
                    return true;
                } catch (Exception ex) {
                    // Failed decryption, parsing or casting, and exceptions thrown from
                    // parseResponseInfo, end here as a false result carrying the exception's
                    // message.
                    errorObject.errorMsg = MyUtil.getStringFromException(ex);
                    return false;
                }
            } else {
                // The server's error body replaces errorObject through parseErrorData, with the
                // literal as fallback text.
                errorObject = RequestUtil.parseErrorData(responseStr, "GiftCard fetch failed.", activity);
                return false;
            }
        }
        else {
            errorObject.errorMsg = obj.errorMsg;
            return false;
        }
    }
    /**
     * Joins the cards' gcStrId values with commas and no trailing comma: ids A, B, C give "A,B,C",
     * and a single id B gives just "B".
     */
    private String buildGiftCardIds(ArrayList<GiftCardChoiceData> gcChoiceDataToCheckList) {
        String res = "";
        for (int i=0; i<gcChoiceDataToCheckList.size(); i++) {
            GiftCardChoiceData data = gcChoiceDataToCheckList.get(i);
            if (i < gcChoiceDataToCheckList.size()-1) {
                res += data.gcStrId + ",";
            } else {
                res += data.gcStrId; //last one
            }
        }

        return res;
    }

    /**
     * Copies a JSON array of strings into a list. A missing key makes json.get return null and
     * size() throw, and a non-string item throws ClassCastException, so the caller wraps it in
     * try.
     */
    private static ArrayList<String> parseStringArray(String itemKey, org.json.simple.JSONObject json) {
        ArrayList<String> itemList = new ArrayList<String>();
        org.json.simple.JSONArray jsonArray = (org.json.simple.JSONArray) json.get(itemKey);
        for (int i = 0; i < jsonArray.size(); i++) {
            String item = (String)jsonArray.get(i);
            itemList.add(item);
        }
        return itemList;
    }
    /**
     * Adds the HTTP code and, when an exception is given, its full text to the last attempt's
     * errorObject, and returns that same instance.
     */
    private RequestUtil.ErrorObject buildErrorObject(Exception ex) {
        errorObject.respCode = responseCode;
        if (ex != null) {
            errorObject.techErrorMsg = MyUtil.getFullStringFromException(ex);
        }
        return errorObject;
    }
    private SafeAsyncTask<Boolean> createFetchTask(final ArrayList<GiftCardChoiceData> gcChoiceDataToCheckList, Context activity)
    {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception
            {
                return requestCatalog(gcChoiceDataToCheckList, activity);
            }

            @Override
            public void onSuccess(Boolean res) {
                notifyResult(res);
            }

            protected void onException(Exception ex) throws RuntimeException {
                if (responseListener != null) {
                    responseListener.onError(buildErrorObject(ex));
                }
            }
            protected void onFinally() throws RuntimeException
            {
                // Cleared before the listener call, so a fetch started from the listener's
                // onFinally passes the guard.
                fetchTask = null; //reset
                responseListener.onFinally();
            }
        };
    }
    private void notifyResult(boolean bSuccess)
    {
        if (bSuccess) {
            responseListener.onSuccess(responseInfo);
        } else {
            responseListener.onError(buildErrorObject(null));
        }
    }

    /**
     * Builds one selector per array entry. An entry that fails (not an object, or without a
     * countriesArray array) is skipped, and a missing or non-array gcCountrySelectorList gives an
     * empty list instead of an error.
     */
    private static ArrayList<GiftCardCountrySelectData> parseCountrySelectors(String itemKey, org.json.simple.JSONObject json) {

        ArrayList<GiftCardCountrySelectData> itemList = new ArrayList<GiftCardCountrySelectData>();
        try {
            org.json.simple.JSONArray jsonArray = (org.json.simple.JSONArray) json.get(itemKey);
            for (int i = 0; i < jsonArray.size(); i++) {
                try {
                    org.json.simple.JSONObject jsonObj = (org.json.simple.JSONObject) jsonArray.get(i);
                    // The countryName key feeds the countrySelect value; countryTextDisp is read
                    // alongside it.
                    String countrySelect = ParseJsonUtil.extractString("countryName", jsonObj);
                    String countryTextDisp = ParseJsonUtil.extractString("countryTextDisp", jsonObj);
                    ArrayList<String> countriesArray = parseStringArray("countriesArray", jsonObj);
                    GiftCardCountrySelectData selectData = new GiftCardCountrySelectData(countrySelect, countryTextDisp, countriesArray);
                    itemList.add(selectData);
                } catch (Exception ignore) {

                }
            }
        }
        catch(Exception ignore)
        {

        }
        return itemList;
    }
    public static class ResponseInfo {
        public UserInfo userInfo;
        public MyJson.MyJsonObject userJsonInfo;
        public ArrayList<GiftCardChoiceData> gcChoiceList;
        public ArrayList<GiftCardCountrySelectData> gcCountrySelectorList;
        public String gcDefaultCountrySelect;
        public String gcFooterMsg;
        public String paypalEmail;
        public String rewardsInfoUrl;
    }

    private static ResponseInfo parseResponseInfo(org.json.simple.JSONObject json)
    {
        ResponseInfo info = new ResponseInfo();

        info.userInfo = UserInfo.extractUserInfo("user_info", json);
        info.gcChoiceList = GiftCardChoiceData.parseGcChoices("gcChoiceList", json);
        info.gcCountrySelectorList = parseCountrySelectors("gcCountrySelectorList", json);
        info.gcDefaultCountrySelect =  ParseJsonUtil.extractString("gcDefaultCountrySelect", json);
        info.userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", json);
        info.gcFooterMsg = ParseJsonUtil.extractString("gcFooterMsg", json);
        info.paypalEmail = ParseJsonUtil.extractString("paypal_email", json);
        info.rewardsInfoUrl = ParseJsonUtil.extractString("rewards_info_url", json);

        return info;
    }

    public void fetchGiftCardsAll(Context activity, final IRequestResponse responseListener)
    {
        // The null list makes requestCatalog use the fetch-all endpoint.
        fetchGiftCards(null, responseListener, activity);
    }

    public void fetchGiftCards(final ArrayList<GiftCardChoiceData> gcChoiceDataToCheckList, final IRequestResponse responseListener, Context activity)
    {
        // A call made while a fetch runs is dropped, and its listener is neither stored nor
        // notified.
        if (fetchTask != null) { return; }

        this.responseListener = responseListener;
        this.responseListener.onStartService();
        fetchTask = createFetchTask(gcChoiceDataToCheckList, activity);
        fetchTask.execute();
    }

    //region Interface
    public interface IRequestResponse{
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
    }
    //endregion
}
