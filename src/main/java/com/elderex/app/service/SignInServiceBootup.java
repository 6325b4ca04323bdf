/*
 * Signs a user in through the bootup endpoint by sending the email and password in encrypted form.
 * On success it stores the returned user info, the raw user JSON and the badge list on the device.
 * signInUser only returns true or false, and callers read the details of a failure afterwards
 * through the getters: the error text, the unverified user id, the device owner for code 412, and
 * the force-update flag. Each call begins with init, so the fields describe only the most recent
 * attempt.
 */
package com.elderex.app.service;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.MyJson;
import com.belrolio.util.ParseJsonUtil;
import com.elderex.app.http_request.HttpUtil;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.ResponseData;
import com.elderex.app.model.UserBadge;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SignInServiceBootup {
    private String errorMessage;
    /**
     * init does not clear this field, so read it only after an error of "417_email_not_verified";
     * it is -1 when the server omits the id.
     */
    private int unverifiedSignInUserId;
    /**
     * Set only for a 412 response whose body is not "Suspended"; it becomes "unknown" when that
     * body cannot be parsed as JSON.
     */
    private String multipleDeviceOwner;
    private String multipleDeviceOwnerEmail;
    /**
     * init sets this to false, and handleErrorResponse then replaces it with the flag that
     * ServiceUtil reports for this response.
     */
    private Boolean forceUpdate;

    public void init() {
        this.errorMessage = null;
        this.multipleDeviceOwner = null;
        this.multipleDeviceOwnerEmail = null;
        this.forceUpdate=false;
    }

    /**
     * This method assumes that parameters are not empty
     *
     * @param email
     * @param password
     * @return True if sign in successfully, False if fail. Fail response message is stored in errorMessage
     */
    public boolean signInUser(Activity activity,String email, String password) {
        this.init();
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);

        // encrypt all parameters
        CryptUtil.EncryptObject encryptObject = HttpUtil.createRequestEncrypted(params, activity);
        // A null encoded string means encryption failed, and the error text from the encrypt step
        // becomes the error message.
        if (encryptObject.dataEncodedStr != null) {

            HttpRequest request = HttpUtil.requestGET(HttpUtil.getBaseURL() + "/user/android_sign_in_bootup_v2", encryptObject.dataEncodedStr);
            int responseCode = request.code();
            String responseStr = Strings.toString(request.buffer());

            // for different error code
            if (this.handleErrorResponse(activity,responseCode, responseStr)) {
                String decryptedData = CryptUtil.decryptResponse(activity, responseStr);
                JSONObject jObj=ServiceUtil.parseStringToJSON(decryptedData);
                if(jObj!=null){
                    String errMsg=ServiceUtil.extractString("errMsg", null, jObj);
                    if(errMsg!=null){
                        this.errorMessage=errMsg;
                        if(this.errorMessage.equals("417_email_not_verified")){
                            this.unverifiedSignInUserId = ServiceUtil.extractInt("unverifiedSigninUserId",-1, jObj);
                        }
                    }
                }
                return false;
            }else if (request.ok()) {

                JSONObject decryptedJson = null;
                ResponseData resData = null;
                JSONArray jArrBadges = null;
                MyJson.MyJsonObject userJsonInfo = null;
                // Decrypting, parsing and both casts share one try, so any failure among them
                // becomes the generic auth-failed message.
                try {
                    String decryptedData = CryptUtil.decryptResponse(activity, responseStr);
                    JSONParser parser = new JSONParser();
                    JSONObject jObj = (JSONObject) parser.parse(decryptedData); //decryptedString

                    decryptedJson = (JSONObject) jObj.get("userAll");
                    jArrBadges=(JSONArray)jObj.get("userBadges");
                    userJsonInfo = ParseJsonUtil.getMyJsonObject("user_info", jObj);

                    // The object counts are recorded before the user data is converted, so they
                    // are saved even if "userAll" turns out to be missing.
                    ServiceUtil.parseAndRecordObjectCounts(jObj, activity);

                }catch(Exception e){
                    this.errorMessage = LocStringUtil.getErrorAuthFailed(activity);
                    return false;
                }

                if(decryptedJson!=null){
                    Gson gson = new Gson();
                    resData = gson.fromJson(decryptedJson.toJSONString(), ResponseData.class);
                }

                if (resData != null) {

                    // The user info and user JSON are saved before the badges are parsed. If badge
                    // parsing then fails, the method returns false but these saved values remain.
                    ServiceUtil.initUserInfo2(resData.getUserInfo(),activity);
                    LibSharedPrefJson.saveUserJsonInfo(userJsonInfo, activity);

                    //Parse badges and save to shared pref
                    try {
                        Type typeLocalItem = new TypeToken<ArrayList<UserBadge>>() {
                        }.getType();
                        ArrayList<UserBadge> badgeList=null;
                        // A missing "userBadges" array is not a failure; the badge list saved
                        // earlier is simply left in place.
                        if(jArrBadges!=null){
                            badgeList = new Gson().fromJson(jArrBadges.toJSONString(), typeLocalItem);
                        }
                        if(badgeList!=null){
                            SharedPrefUtil.saveBadgeList(activity, badgeList);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        this.errorMessage = LocStringUtil.getErrorAuthFailed(activity);
                        return false;
                    }
                    return true;
                }else{
                    this.errorMessage = LocStringUtil.getErrorAuthFailed(activity);
                    return false;
                }

            } else if(responseCode==412){
                String decryptedData = CryptUtil.decryptResponse(activity, responseStr);
                if(decryptedData.equals("Suspended")){
                    this.errorMessage="412-Suspended";
                    return false;
                }else{
                    try{
                        JSONParser parser = new JSONParser();
                        JSONObject jObj = (JSONObject) parser.parse(decryptedData); //decryptedString
                        this.multipleDeviceOwner=(String)jObj.get("username");
                        this.multipleDeviceOwnerEmail=(String)jObj.get("email");
                        String ownerEmail=(String)jObj.get("email");
                    }catch(Exception e){
                        this.multipleDeviceOwner="unknown";
                        this.multipleDeviceOwnerEmail="unknown";
                    }
                    this.errorMessage="412";
                    return false;
                }
            } else if(responseCode==417){
                this.errorMessage="417";
                return false;
            } else {
                this.errorMessage= LocStringUtil.getErrorAuthFailed(activity);
                return false;
            }
        }else{
            this.errorMessage=encryptObject.errorMsg;
            return false;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getUnverifiedSignInUserId() {
        return unverifiedSignInUserId;
    }

    public String getMultipleDeviceOwner(){ return this.multipleDeviceOwner; }
    public String getMultipleDeviceOwnerEmail(){ return this.multipleDeviceOwnerEmail; }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    /**
     * Both fields are overwritten even when no error is found, so errorMessage may be set to null
     * here.
     */
    private boolean handleErrorResponse(Activity activity,int responseCode, String responseStr) {
        ServiceUtil.ErrorObject obj = new ServiceUtil.ErrorObject();
        boolean isError = ServiceUtil.isError(activity,responseCode, responseStr, obj);
        this.forceUpdate = obj.bForcedUpdate;
        this.errorMessage = obj.errorMsg;
        return isError;
    }

}
