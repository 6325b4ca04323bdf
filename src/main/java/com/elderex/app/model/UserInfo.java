/*
 * Holds the signed-in user's profile, read from the user info object of the login response: ids,
 * consent flags, reward level, balance and inviter. extractUserInfo takes that object out by name
 * and hands it to parseUserInfo. parseUserInfo reads each field and the nested inviter, then
 * builds the instance through the constructor. Both parsers catch every exception and return null,
 * so callers check for null rather than catch.
 */
package com.elderex.app.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class UserInfo {
    /**
     * Carries only the username read from the nested inviter object.
     */
    public static class Inviter {
        public final String username;
        public Inviter(String username) {
            this.username = username;
        }

        /**
         * Returns null when the nested object cannot be read, for example when userInfoJsonObj is
         * null or the value under objName is not a JSON object. The user parse then goes on
         * without an inviter.
         */
        public static Inviter extractInviter(String objName, JSONObject userInfoJsonObj){
            Inviter invitor=null;
            try{
                JSONObject invitJsonObj=(JSONObject)userInfoJsonObj.get(objName);
                String username= ParseJsonUtil.extractString("username", invitJsonObj);
                invitor=new Inviter(username);
            }catch(Exception ex){

            }
            return invitor;
        }
    }
    public final String clientUserId;
    public final String displayClientUserId;
    private final String mixPanelId;
    /**
     * These flags are read through getters. The constructor takes primitives, so the boxed values
     * are never null in an object it builds.
     */
    private final Boolean canEmail;
    private final Boolean canPush;
    /**
     * Holds -1 when parseUserInfo uses its fallback for rewardLevel.
     */
    public final Integer rewardLevel;
    public final int userId;
    public final String secureAuthVal1;
    public final String mixpanelUsername;
    public final String displayUsername;
    public final String myReferrerCode;
    public final String photoUrl;
    public final boolean showVerifyNowText;
    public final boolean isRegistered;
    private final String obscuredEmail;

    /**
     * Named currentPoints here, but it is filled from the currentBalance argument and read by
     * getCurrentBalance.
     */
    private final int currentPoints;
    public final String privonorPlayTimeSubId1;
    public final String privonorPlayTimeSubId2;
    public final String genderVal;
    public final int birthYear;
    /**
     * Null when the login data has no readable inviter, which getInviterUserName guards against.
     */
    private final Inviter inviter;

    public UserInfo(int userId, String clientUserId, String displayClientUserId, String mixPanelId, String secureAuthVal1, String mixpanelUsername, String displayUsername, String myReferrerCode, String photoUrl, String obscuredEmail, boolean isRegistered, boolean showVerifyNowText, boolean canEmail, boolean canPush, int rewardLevel, String privonorPlayTimeSubId1, String privonorPlayTimeSubId2, String genderVal, int birthYear, int currentBalance, Inviter inviter) {
        this.userId = userId;
        this.clientUserId = clientUserId;
        this.displayClientUserId = displayClientUserId;
        this.mixPanelId = mixPanelId;
        this.secureAuthVal1 = secureAuthVal1;
        this.mixpanelUsername = mixpanelUsername;
        this.displayUsername = displayUsername;
        this.myReferrerCode = myReferrerCode;
        this.photoUrl = photoUrl;
        this.obscuredEmail = obscuredEmail;
        this.isRegistered = isRegistered;
        this.showVerifyNowText = showVerifyNowText;
        this.canEmail=canEmail;
        this.canPush=canPush;
        this.rewardLevel=rewardLevel;
        this.privonorPlayTimeSubId1=privonorPlayTimeSubId1;
        this.privonorPlayTimeSubId2=privonorPlayTimeSubId2;
        this.genderVal=genderVal;
        this.birthYear=birthYear;
        this.currentPoints =currentBalance;
        this.inviter=inviter;
    }

    /**
     * Returns null both when there is no inviter and when the inviter's username is null.
     */
    public String getInviterUserName(){
        if(inviter==null)return null;
        return inviter.username;
    }
    /**
     * A null loginJsonObj, or a value under objName that is not an object, returns null. A missing
     * key hands null to parseUserInfo, which also returns null.
     */
    public static UserInfo extractUserInfo(String objName, JSONObject loginJsonObj){
        UserInfo ui=null;
        try{
            JSONObject userInfoJsonObj=(JSONObject)loginJsonObj.get(objName);
            ui = parseUserInfo(userInfoJsonObj);
        }catch(Exception ex){

        }
                return ui;
    }
    public static UserInfo parseUserInfo(JSONObject userInfoJsonObj) {
        UserInfo ui=null;
        // A null object skips parsing entirely and returns null.
        if(userInfoJsonObj!=null){
            try{

                // Integer fields pass -1 and boolean fields pass false as the fallback to
                // ParseJsonUtil.
                int userId = ParseJsonUtil.extractInt("userId", -1, userInfoJsonObj);
                String clientUserId= ParseJsonUtil.extractString("client_user_id", userInfoJsonObj);
                String displayClientUserId= ParseJsonUtil.extractString("display_client_user_id", userInfoJsonObj);
                String mixPanelId= ParseJsonUtil.extractString("mixPanelId", userInfoJsonObj);
                final String secAuthVal= ParseJsonUtil.extractString("secure_auth_val1", userInfoJsonObj);
                final String mixpanelUsername= ParseJsonUtil.extractString("mixpanel_username", userInfoJsonObj);
                final String displayUsername=ParseJsonUtil.extractString("display_username", userInfoJsonObj);

                String myReferrerCode=ParseJsonUtil.extractString("my_referrer_code", userInfoJsonObj);
                String photoUrl=ParseJsonUtil.extractString("photo_url", userInfoJsonObj);
                final String obscuredEmail=ParseJsonUtil.extractString("obscuredEmail", userInfoJsonObj);
                final boolean isRegistered=ParseJsonUtil.extractBoolean("is_registered",false, userInfoJsonObj);
                final boolean showVerifyNowText=ParseJsonUtil.extractBoolean("show_verify_now_text",false, userInfoJsonObj);
                final boolean canEmail= ParseJsonUtil.extractBoolean("canEmail",false, userInfoJsonObj);
                final boolean canPush= ParseJsonUtil.extractBoolean("canPush",false, userInfoJsonObj);
                final int rewardLevel= ParseJsonUtil.extractInt("rewardLevel", -1, userInfoJsonObj);
                final String privonorPlayTimeSubId1=ParseJsonUtil.extractString("privonor_subid1",userInfoJsonObj);
                final String privonorPlayTimeSubId2=ParseJsonUtil.extractString("privonor_subid2",userInfoJsonObj);
                final String genderVal= ParseJsonUtil.extractString("gender_str",userInfoJsonObj);
                final int birthYear=ParseJsonUtil.extractInt("birth_year", -1, userInfoJsonObj);
                final int currentBalance=ParseJsonUtil.extractInt("current_points",-1,userInfoJsonObj);
                // A failed inviter parse does not fail the user: extractInviter returns null and
                // the user is built without one.
                final Inviter inviter= Inviter.extractInviter("inviter", userInfoJsonObj);

                // The arguments follow the constructor's order, where many neighbouring parameters
                // are Strings. Swapping two of them would compile and silently mix up the fields.
                ui = new UserInfo(userId, clientUserId, displayClientUserId, mixPanelId, secAuthVal, mixpanelUsername, displayUsername, myReferrerCode, photoUrl, obscuredEmail, isRegistered, showVerifyNowText, canEmail, canPush, rewardLevel,
                        privonorPlayTimeSubId1,privonorPlayTimeSubId2,genderVal,birthYear,currentBalance,inviter);
            }catch(Exception ex){

            }
        }
        return ui;
    }
    /**
     * Declared boxed, yet always set from a primitive in the constructor.
     */
    public Boolean getCanEmail() {
        return canEmail;
    }

    public Boolean getCanPush() {
        return canPush;
    }


    /**
     * Returns -1 when parseUserInfo used the fallback for current_points.
     */
    public int getCurrentBalance() {
        return currentPoints;
    }

    public String getMixPanelId() {
        return mixPanelId;
    }

    public String getObscuredEmail() {
        return obscuredEmail;
    }

}
