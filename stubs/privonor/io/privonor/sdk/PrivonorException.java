// Stand-in for the Privonor play-time offerwall SDK's PrivonorException (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * The checked exception of the SDK's public calls.
 */
public class PrivonorException extends Exception {

    public PrivonorException(String message) {
        super(message);
    }

    public PrivonorException(Throwable cause) {
        super(cause);
    }

    public PrivonorException(String message, Throwable cause) {
        super(message, cause);
    }
}
