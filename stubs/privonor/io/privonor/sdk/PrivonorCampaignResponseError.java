// Stand-in for the Privonor play-time offerwall SDK's PrivonorCampaignResponseError (the SDK is served by no registry).
package io.privonor.sdk;

public final class PrivonorCampaignResponseError {
    private final PrivonorException exception;

    PrivonorCampaignResponseError(PrivonorException exception) {
        this.exception = exception;
    }
}
