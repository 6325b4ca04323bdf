// Stand-in for the Privonor play-time offerwall SDK's ProtectionInitializer (the SDK is served by no registry): the
// protection library needs Google Play services and the vendor's server, so here it never initialises.
package io.privonor.sdk;

import android.content.Context;

final class ProtectionInitializer {

    private ProtectionInitializer() {
    }

    static void initialize(Context context, String apiKey, Privonor.Options options, String placement, String subpublisherEncrypted, PrivonorInitialisationListener listener) {
        PrivonorLogger.log("Protection is not available.");
        if (listener != null) {
            listener.onInitialisationError(new PrivonorException("protection not available"));
        }
    }

    static boolean isInitialized() {
        return false;
    }
}
