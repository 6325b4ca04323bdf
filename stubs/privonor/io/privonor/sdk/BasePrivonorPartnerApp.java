// Stand-in for the Privonor play-time offerwall SDK's BasePrivonorPartnerApp (the SDK is served by no registry).
package io.privonor.sdk;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

/**
 * A campaign's app as the campaign request lists it.
 */
public abstract class BasePrivonorPartnerApp {
    private final String packageName;
    private final String title;
    private final String description;
    private final String iconImageUrl;
    private final String landscapeImageUrl;
    @Nullable
    private final String videoUrl;
    @Nullable
    private final Date installedAt;
    private final List<RewardLevel> rewardLevels;
    private final boolean autoClickEnabled;
    @Nullable
    private final String clickUrl;
    @Nullable
    private final String creativeSetUUID;
    private final boolean inAppPurchaseEnabled;
    @Nullable
    private final Date createdAt;
    private final double multiplier;
    @Nullable
    private final String category;
    @Nullable
    private final String portraitImageUrl;
    @Nullable
    private final String portraitVideoUrl;

    BasePrivonorPartnerApp(String packageName, String title, String description, String iconImageUrl, String landscapeImageUrl, @Nullable String videoUrl, @Nullable Date installedAt, List<RewardLevel> rewardLevels, boolean autoClickEnabled, @Nullable String clickUrl, @Nullable String creativeSetUUID, boolean inAppPurchaseEnabled, @Nullable Date createdAt, double multiplier, @Nullable String category, @Nullable String portraitImageUrl, @Nullable String portraitVideoUrl) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.iconImageUrl = iconImageUrl;
        this.landscapeImageUrl = landscapeImageUrl;
        this.videoUrl = videoUrl;
        this.installedAt = installedAt;
        this.rewardLevels = rewardLevels;
        this.autoClickEnabled = autoClickEnabled;
        this.clickUrl = clickUrl;
        this.creativeSetUUID = creativeSetUUID;
        this.inAppPurchaseEnabled = inAppPurchaseEnabled;
        this.createdAt = createdAt;
        this.multiplier = multiplier;
        this.category = category;
        this.portraitImageUrl = portraitImageUrl;
        this.portraitVideoUrl = portraitVideoUrl;
    }

    /**
     * The coins a user gets after playing the given seconds at this level.
     */
    public static final class RewardLevel {
        private final int level;
        private final long seconds;
        private final long coins;

        RewardLevel(int level, long seconds, long coins) {
            this.level = level;
            this.seconds = seconds;
            this.coins = coins;
        }
    }
}
