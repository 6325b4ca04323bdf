// Stand-in for the Privonor play-time offerwall SDK's PrivonorRewardResponse (the SDK is served by no registry).
package io.privonor.sdk;

public final class PrivonorRewardResponse {
    private final long coins;

    PrivonorRewardResponse(long coins) {
        this.coins = coins;
    }
}
