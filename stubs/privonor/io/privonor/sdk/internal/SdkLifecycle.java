// Stand-in for the Privonor play-time offerwall SDK's SdkLifecycle (the SDK is served by no registry): whether the
// SDK runs in this process.
package io.privonor.sdk.internal;

final class SdkLifecycle {
    private static volatile boolean running;

    private SdkLifecycle() {
    }

    static void start() {
        running = true;
        Logger.debug("SdkLifecycle", "started");
    }

    static void stop() {
        running = false;
        Logger.debug("SdkLifecycle", "stopped");
    }
}
