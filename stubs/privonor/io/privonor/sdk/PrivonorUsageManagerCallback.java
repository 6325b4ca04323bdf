// Stand-in for the Privonor play-time offerwall SDK's PrivonorUsageManagerCallback (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * Hears how a usage-permission request ended.
 */
public interface PrivonorUsageManagerCallback {
    void onUsagePermissionAccepted();

    void onUsagePermissionError(PrivonorException e);
}
