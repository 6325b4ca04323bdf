/*
 * Callback pair for a reward: one method for a reward response, one for an error, and either
 * argument may be null.
 */
package io.privonor.sdk;

import org.jetbrains.annotations.Nullable;

public interface PrivonorRewardListener {
    void onUserReceivesReward(@Nullable PrivonorRewardResponse testRewardResponse);
    void onUserReceivesRewardError(@Nullable PrivonorRewardResponseError error);
}
