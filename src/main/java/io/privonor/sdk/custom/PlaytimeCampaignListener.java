package io.privonor.sdk.custom;

import org.jetbrains.annotations.Nullable;

/**
 * Callback for a campaign request, with either the response or an error, both of which may be
 * null.
 */
public interface PlaytimeCampaignListener {
    void onCampaignsReceived(@Nullable PlaytimeCampaignResponse campaignResponse);

    void onCampaignsReceivedError(@Nullable PlaytimeCampaignResponseError campaignResponseError);
}
