package com.elderex.app.model;

/**
 * Immutable snapshot of a user's account state. Every field is final and set once in the
 * constructor, so a changed value needs a new instance.
 */
public class UserInfoLegacy
{
    public final String clientUserId;
    public final String displayClientUserId;
    public final int userId;
    public final String crashlyticsUserId;
    public final String crashlyticsCustomValue1;

    //==============================================

    private final String mixPanelId;

    //==============================================

    public final String secureAuthVal1;
    /**
     * Only the Mixpanel id sits behind a getter; every other field is read directly.
     */
    public final String mixpanelUsername;
    public final String displayUsername;
    public final String myReferrerCode;
    public final String photoUrl;
    public final String obscuredEmail;
    public final boolean isRegistered;
    public final boolean isVerified;
    /**
     * The constructor takes primitive booleans and an int, so after autoboxing these wrapper
     * fields are never null when built through it.
     */
    public final Boolean canEmail;
    public final Boolean canPush;
    public final Integer rewardLevel;
    public final String privonorPlayTimeSubId1;
    public final String privonorPlayTimeSubId2;
    public final String genderVal;
    /**
     * Stored as given, with no range check, so any int the caller passes is kept.
     */
    public final int birthYear;
    public final int currentPoints;
    public final String inviterName;

    //==============================================

    public UserInfoLegacy(String clientUserId, String displayClientUserId, int userId, String crashlyticsUserId, String crashlyticsCustomValue1,
                          String mixPanelId, String secureAuthVal1, String mixpanelUsername, String displayUsername, String myReferrerCode, String photoUrl,
                          String obscuredEmail, boolean isRegistered, boolean isVerified, boolean canEmail, boolean canPush, int rewardLevel,
                          String privonorPlayTimeSubId1, String privonorPlayTimeSubId2, String genderVal, int birthYear, int currentPoints, String inviterName)
    {
        this.clientUserId = clientUserId;
        this.displayClientUserId = displayClientUserId;
        this.userId = userId;
        this.crashlyticsUserId = crashlyticsUserId;
        this.crashlyticsCustomValue1 = crashlyticsCustomValue1;

        // Kept private and exposed only through getMixPanelId, unlike its neighbours.
        this.mixPanelId = mixPanelId;

        this.secureAuthVal1 = secureAuthVal1;
        this.mixpanelUsername = mixpanelUsername;
        this.displayUsername = displayUsername;
        this.myReferrerCode = myReferrerCode;
        this.photoUrl = photoUrl;
        this.obscuredEmail = obscuredEmail;
        this.isRegistered = isRegistered;
        this.isVerified = isVerified;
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
}
