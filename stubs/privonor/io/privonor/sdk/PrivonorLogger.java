// Stand-in for the Privonor play-time offerwall SDK's PrivonorLogger (the SDK is served by no registry).
package io.privonor.sdk;

import io.privonor.sdk.internal.Logger;

final class PrivonorLogger {

    private PrivonorLogger() {
    }

    static void log(String message) {
        Logger.info(message);
    }
}
