// Stand-in for the Privonor play-time offerwall SDK's PrivonorClientException (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * A failure on the device's side: a bad argument, an unexpected response or a request that could
 * not be sent.
 */
public class PrivonorClientException extends PrivonorException {

    public PrivonorClientException(String message) {
        super(message);
    }

    public PrivonorClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
