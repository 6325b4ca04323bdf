/*
 * Holds the signed-in user's identifiers, profile flags and point balance, as parsed from the
 * server's user_info JSON. parseUserInfo reads every field from the wrapped simple JSON object,
 * plus the inviter's username from a nested inviter object, and passes them all to the constructor
 * in one call. Any exception in that step makes the whole result null. The fields are final, so a
 * change on the server reaches the app only when a new instance is parsed. Only mixPanelId is
 * private and is read through getMixPanelId.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class UserLibInfo
{
    /**
     * Passed as the user id to the CPX, FentaVio, inBrain, MinoLin and MyChips SDKs.
     */
    public final String clientUserId;
    public final String displayClientUserId;
    /**
     * parseUserInfo passes -1 as the extractInt fallback for userId, birthYear, currentPoints and
     * rewardLevel, so -1 is a sentinel rather than a real value.
     */
    public final int userId;
    public final String crashlyticsUserId;
    public final String crashlyticsCustomValue1;

    //==============================================

    private final String mixPanelId;

    //==============================================

    public final String secureAuthVal1;
    public final String mixpanelUsername;
    public final String displayUsername;
    public final String myReferrerCode;
    public final String photoUrl;
    public final String obscuredEmail;
    /**
     * These four status flags fall back to false in parseUserInfo, as do canEmail and canPush.
     */
    public final boolean isRegistered;
    public final boolean isVerified;
    public final boolean isProfileCompleted;
    public final boolean isVipUser;
    /**
     * canEmail, canPush and rewardLevel are boxed types, but the constructor takes primitives, so
     * values built through it are never null.
     */
    public final Boolean canEmail;
    public final Boolean canPush;
    public final Integer rewardLevel;
    public final String privonorPlayTimeSubId1;
    public final String privonorPlayTimeSubId2;
    public final String genderVal;
    public final int birthYear;
    public final int currentPoints;
    public final String inviterName;

    //==============================================

    public UserLibInfo(String clientUserId, String displayClientUserId, int userId, String crashlyticsUserId, String crashlyticsCustomValue1,
                          String mixPanelId, String secureAuthVal1, String mixpanelUsername, String displayUsername, String myReferrerCode, String photoUrl,
                          String obscuredEmail, boolean isRegistered, boolean isVerified, boolean isProfileCompleted, boolean isVipUser, boolean canEmail, boolean canPush, int rewardLevel,
                          String privonorPlayTimeSubId1, String privonorPlayTimeSubId2, String genderVal, int birthYear, int currentPoints, String inviterName)
    {
        this.clientUserId = clientUserId;
        this.displayClientUserId = displayClientUserId;
        this.userId = userId;
        this.crashlyticsUserId = crashlyticsUserId;
        this.crashlyticsCustomValue1 = crashlyticsCustomValue1;

        this.mixPanelId = mixPanelId;

        this.secureAuthVal1 = secureAuthVal1;
        this.mixpanelUsername = mixpanelUsername;
        this.displayUsername = displayUsername;
        this.myReferrerCode = myReferrerCode;
        this.photoUrl = photoUrl;
        this.obscuredEmail = obscuredEmail;
        this.isRegistered = isRegistered;
        this.isVerified = isVerified;
        this.isProfileCompleted = isProfileCompleted;
        this.isVipUser = isVipUser;
        this.canEmail = canEmail;
        this.canPush = canPush;
        this.rewardLevel = rewardLevel;
        this.privonorPlayTimeSubId1 = privonorPlayTimeSubId1;
        this.privonorPlayTimeSubId2 = privonorPlayTimeSubId2;
        this.genderVal = genderVal;
        this.birthYear = birthYear;
        this.currentPoints = currentPoints;
        this.inviterName = inviterName;
    }

    //==============================================

    public String getMixPanelId()
    {
        return this.mixPanelId;
    }

    /**
     * Reads the server's user_info object. Null when the object is null or a field cannot be
     * read, so a bad object never replaces the stored user.
     */
    public static UserLibInfo parseUserInfo(MyJson.MyJsonObject userJsonInfo)
    {
        UserLibInfo userInfo = null;
        if (userJsonInfo != null)
        {
            try
            {
                JSONObject json = userJsonInfo.simpleJsonObject;
                // The cast fails when inviter is present but is not an object. The catch below
                // then makes the whole result null, not just the inviter name.
                JSONObject inviterJson = (JSONObject) json.get("inviter");
                String inviterName = ParseJsonUtil.extractString("username", inviterJson);

                // Arguments must follow the constructor's parameter order exactly. Many share a
                // type (strings, ints, booleans), so swapping two same-typed entries would still
                // compile and assign the wrong fields.
                userInfo = new UserLibInfo(ParseJsonUtil.extractString("client_user_id", json),
                        ParseJsonUtil.extractString("display_client_user_id", json),
                        ParseJsonUtil.extractInt("userId", -1, json),
                        ParseJsonUtil.extractString("crashlytics_user_id", json),
                        ParseJsonUtil.extractString("crashlytics_custom_value1", json),
                        ParseJsonUtil.extractString("mixPanelId", json),
                        ParseJsonUtil.extractString("secure_auth_val1", json),
                        ParseJsonUtil.extractString("mixpanel_username", json),
                        ParseJsonUtil.extractString("display_username", json),
                        ParseJsonUtil.extractString("my_referrer_code", json),
                        ParseJsonUtil.extractString("photo_url", json),
                        ParseJsonUtil.extractString("obscuredEmail", json),
                        ParseJsonUtil.extractBoolean("is_registered", false, json),
                        ParseJsonUtil.extractBoolean("is_verified", false, json),
                        ParseJsonUtil.extractBoolean("is_profile_completed", false, json),
                        ParseJsonUtil.extractBoolean("is_vip_user", false, json),
                        ParseJsonUtil.extractBoolean("canEmail", false, json),
                        ParseJsonUtil.extractBoolean("canPush", false, json),
                        ParseJsonUtil.extractInt("rewardLevel", -1, json),
                        ParseJsonUtil.extractString("privonor_subid1", json),
                        ParseJsonUtil.extractString("privonor_subid2", json),
                        ParseJsonUtil.extractString("gender_str", json),
                        ParseJsonUtil.extractInt("birth_year", -1, json),
                        ParseJsonUtil.extractInt("current_points", -1, json),
                        inviterName);
            }
            catch (Exception e)
            {
                userInfo = null;
            }
        }
        return userInfo;
    }
}
