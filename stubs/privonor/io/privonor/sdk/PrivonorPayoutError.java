// Stand-in for the Privonor play-time offerwall SDK's PrivonorPayoutError (the SDK is served by no registry).
package io.privonor.sdk;

public final class PrivonorPayoutError {
    private final PrivonorException exception;

    PrivonorPayoutError(PrivonorException exception) {
        this.exception = exception;
    }
}
