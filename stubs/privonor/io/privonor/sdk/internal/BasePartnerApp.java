// Stand-in for the Privonor play-time offerwall SDK's BasePartnerApp (the SDK is served by no registry): the data
// of a partner app that PlaytimePartnerApp parses.
package io.privonor.sdk.internal;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

import io.privonor.core.net.ValueHolder;
import io.privonor.sdk.PrivonorPromoEvent;
import io.privonor.sdk.custom.AppDetails;
import io.privonor.sdk.custom.PlaytimeAdvancePlusConfig;
import io.privonor.sdk.custom.PlaytimeStreakInfo;

abstract class BasePartnerApp {
    private final String packageName;
    private final String title;
    @Nullable
    private final String description;
    @Nullable
    private final String iconImageURL;
    @Nullable
    private final String landscapeImageURL;
    @Nullable
    private final String videoURL;
    @Nullable
    private final Date installedAt;
    @Nullable
    private final List<PlaytimePartnerApp.RewardLevel> rewardConfigs;
    @Nullable
    private final ValueHolder timedRewardConfig;
    private final boolean autoClickEnabled;
    @Nullable
    private final String clickURL;
    @Nullable
    private final String creativeSetUUID;
    private final boolean inAppPurchaseEnabled;
    @Nullable
    private final Date createdAt;
    private final double multiplier;
    @Nullable
    private final String appCategory;
    @Nullable
    private final String portraitImageUrl;
    @Nullable
    private final String portraitVideoUrl;
    private final int advanceRewardCoins;
    private final int rewardPosition;
    @Nullable
    private final AppDetails appDetails;
    private String s2sViewUrl;
    private String s2sClickUrl;
    private String campaignType;
    private PrivonorPromoEvent promoEvent;
    private int advanceDailyLimit;
    private int advanceTotalLimit;
    private int advancePlusCoins;
    private String advancePlusRewardedAction;
    private String advancePlusActionDescription;
    private PlaytimeAdvancePlusConfig advancePlusConfig;
    private boolean inCoinStreakExperiment;
    private int coinStreakMaxCoinAmount;
    private PlaytimeStreakInfo streakInfo;

    BasePartnerApp(String packageName, String title, @Nullable String description, @Nullable String iconImageURL, @Nullable String landscapeImageURL, @Nullable String videoURL, @Nullable Date installedAt, @Nullable List<PlaytimePartnerApp.RewardLevel> rewardConfigs, @Nullable ValueHolder timedRewardConfig, boolean autoClickEnabled, @Nullable String clickURL, @Nullable String creativeSetUUID, boolean inAppPurchaseEnabled, @Nullable Date createdAt, double multiplier, @Nullable String appCategory, @Nullable String portraitImageUrl, @Nullable String portraitVideoUrl, int advanceRewardCoins, int rewardPosition, @Nullable AppDetails appDetails) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.iconImageURL = iconImageURL;
        this.landscapeImageURL = landscapeImageURL;
        this.videoURL = videoURL;
        this.installedAt = installedAt;
        this.rewardConfigs = rewardConfigs;
        this.timedRewardConfig = timedRewardConfig;
        this.autoClickEnabled = autoClickEnabled;
        this.clickURL = clickURL;
        this.creativeSetUUID = creativeSetUUID;
        this.inAppPurchaseEnabled = inAppPurchaseEnabled;
        this.createdAt = createdAt;
        this.multiplier = multiplier;
        this.appCategory = appCategory;
        this.portraitImageUrl = portraitImageUrl;
        this.portraitVideoUrl = portraitVideoUrl;
        this.advanceRewardCoins = advanceRewardCoins;
        this.rewardPosition = rewardPosition;
        this.appDetails = appDetails;
    }

    void setS2sViewUrl(String s2sViewUrl) {
        this.s2sViewUrl = s2sViewUrl;
    }

    void setS2sClickUrl(String s2sClickUrl) {
        this.s2sClickUrl = s2sClickUrl;
    }

    void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    void setPromoEvent(PrivonorPromoEvent promoEvent) {
        this.promoEvent = promoEvent;
    }

    void setAdvanceInfo(int dailyLimit, int totalLimit, int plusCoins, String plusRewardedAction, String plusActionDescription) {
        this.advanceDailyLimit = dailyLimit;
        this.advanceTotalLimit = totalLimit;
        this.advancePlusCoins = plusCoins;
        this.advancePlusRewardedAction = plusRewardedAction;
        this.advancePlusActionDescription = plusActionDescription;
    }

    void setAdvancePlusConfig(PlaytimeAdvancePlusConfig advancePlusConfig) {
        this.advancePlusConfig = advancePlusConfig;
    }

    void setCoinStreakInfo(boolean inCoinStreakExperiment, int coinStreakMaxCoinAmount) {
        this.inCoinStreakExperiment = inCoinStreakExperiment;
        this.coinStreakMaxCoinAmount = coinStreakMaxCoinAmount;
    }

    void setStreakInfo(PlaytimeStreakInfo streakInfo) {
        this.streakInfo = streakInfo;
    }
}
