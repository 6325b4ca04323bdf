// Stand-in for the Privonor play-time offerwall SDK's PrivonorPartnerApp (the SDK is served by no registry).
package io.privonor.sdk;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

public final class PrivonorPartnerApp extends BasePrivonorPartnerApp {

    PrivonorPartnerApp(String packageName, String title, String description, String iconImageUrl, String landscapeImageUrl, @Nullable String videoUrl, @Nullable Date installedAt, List<RewardLevel> rewardLevels, boolean autoClickEnabled, @Nullable String clickUrl, @Nullable String creativeSetUUID, boolean inAppPurchaseEnabled, @Nullable Date createdAt, double multiplier, @Nullable String category, @Nullable String portraitImageUrl, @Nullable String portraitVideoUrl) {
        super(packageName, title, description, iconImageUrl, landscapeImageUrl, videoUrl, installedAt, rewardLevels, autoClickEnabled, clickUrl, creativeSetUUID, inAppPurchaseEnabled, createdAt, multiplier, category, portraitImageUrl, portraitVideoUrl);
    }
}
