// Stand-in for the Privonor play-time offerwall SDK's PrivonorServerException (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * A failure reported by the offerwall server.
 */
public class PrivonorServerException extends PrivonorException {

    public PrivonorServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
