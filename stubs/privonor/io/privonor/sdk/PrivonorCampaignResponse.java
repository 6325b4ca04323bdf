// Stand-in for the Privonor play-time offerwall SDK's PrivonorCampaignResponse (the SDK is served by no registry).
package io.privonor.sdk;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class PrivonorCampaignResponse {
    private final ArrayList<PrivonorPartnerApp> partnerApps;
    private final double coins;
    private final int pendingRewards;
    @Nullable
    private final PrivonorPromoEvent promoEvent;

    PrivonorCampaignResponse(ArrayList<PrivonorPartnerApp> partnerApps, double coins, int pendingRewards, @Nullable PrivonorPromoEvent promoEvent) {
        this.partnerApps = partnerApps;
        this.coins = coins;
        this.pendingRewards = pendingRewards;
        this.promoEvent = promoEvent;
    }
}
