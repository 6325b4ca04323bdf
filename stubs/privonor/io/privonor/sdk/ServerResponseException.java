// Stand-in for the Privonor play-time offerwall SDK's ServerResponseException (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * An HTTP error status that the offerwall server answered with.
 */
final class ServerResponseException extends Exception {
    private final int httpStatus;

    ServerResponseException(int httpStatus, Throwable cause) {
        super("HTTP " + httpStatus, cause);
        this.httpStatus = httpStatus;
    }

    int getHttpStatus() {
        return httpStatus;
    }
}
