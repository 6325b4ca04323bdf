// Stand-in for the Privonor play-time offerwall SDK's PrivonorNotInitializedException (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * Thrown by the calls that need an initialised SDK.
 */
public class PrivonorNotInitializedException extends PrivonorException {

    public PrivonorNotInitializedException(String message) {
        super(message);
    }
}
