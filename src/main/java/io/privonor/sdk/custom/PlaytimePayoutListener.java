package io.privonor.sdk.custom;

import org.jetbrains.annotations.Nullable;

/**
 * Callback for a payout, with the executed payout amount or an error, which may be null.
 */
public interface PlaytimePayoutListener {
    void onPayoutExecuted(int payout);

    void onPayoutError(@Nullable PlaytimePayoutError error);
}
