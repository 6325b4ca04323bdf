/*
 * Callback pair for a campaigns request: one method for a response, one for an error, and either
 * argument may be null.
 */
package io.privonor.sdk;

import org.jetbrains.annotations.Nullable;

public interface PrivonorCampaignListener {
    void onCampaignsReceived(@Nullable PrivonorCampaignResponse campaignResponse);

    void onCampaignsReceivedError(@Nullable PrivonorCampaignResponseError campaignResponseError);
}
