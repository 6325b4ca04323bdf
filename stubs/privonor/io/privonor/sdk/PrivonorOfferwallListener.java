// Stand-in for the Privonor play-time offerwall SDK's PrivonorOfferwallListener (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * Hears when the offerwall opens and closes; the argument names the kind of offerwall.
 */
public interface PrivonorOfferwallListener {
    void onOfferwallOpened(String type);

    void onOfferwallClosed(String type);
}
