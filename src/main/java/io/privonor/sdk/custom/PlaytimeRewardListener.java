package io.privonor.sdk.custom;

import org.jetbrains.annotations.Nullable;

/**
 * Callback for a reward request; the response or error passed in may be null.
 */
public interface PlaytimeRewardListener {
    void onUserReceivesReward(@Nullable PlaytimeRewardResponse testRewardResponse);
    void onUserReceivesRewardError(@Nullable PlaytimeRewardResponseError error);
}
