/*
 * Callback with separate results: a payout amount on success, or a possibly null error.
 */
package io.privonor.sdk;

import org.jetbrains.annotations.Nullable;

public interface PrivonorPayoutListener {
    void onPayoutExecuted(int payout);

    void onPayoutError(@Nullable PrivonorPayoutError error);
}
