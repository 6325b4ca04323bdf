// Stand-in for the Privonor play-time offerwall SDK's PrivonorRewardResponseError (the SDK is served by no registry).
package io.privonor.sdk;

public final class PrivonorRewardResponseError {
    private final PrivonorException exception;

    PrivonorRewardResponseError(PrivonorException exception) {
        this.exception = exception;
    }
}
