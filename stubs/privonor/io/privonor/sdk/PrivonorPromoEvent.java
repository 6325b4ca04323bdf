// Stand-in for the Privonor play-time offerwall SDK's PrivonorPromoEvent (the SDK is served by no registry).
package io.privonor.sdk;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * A time span in which rewards are multiplied by a boost factor.
 */
public final class PrivonorPromoEvent {
    private final double boostFactor;
    @Nullable
    private final Date start;
    @Nullable
    private final Date end;

    public PrivonorPromoEvent(double boostFactor, @Nullable Date start, @Nullable Date end) {
        this.boostFactor = boostFactor;
        this.start = start;
        this.end = end;
    }
}
