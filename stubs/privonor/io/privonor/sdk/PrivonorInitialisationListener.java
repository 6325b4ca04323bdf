// Stand-in for the Privonor play-time offerwall SDK's PrivonorInitialisationListener (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * Hears once how an initialisation ended.
 */
public interface PrivonorInitialisationListener {
    void onInitialisationFinished();

    void onInitialisationError(Exception e);
}
