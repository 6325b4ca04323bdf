// Stand-in for the Privonor play-time offerwall SDK's InitPhases (the SDK is served by no registry): the phases of
// an SDK start.
package io.privonor.sdk.internal;

final class InitPhases {

    private InitPhases() {
    }

    enum Phase {
        INIT,
    }
}
