// Stand-in for the Privonor play-time offerwall SDK's PlaytimeAdvancePlusConfig (the SDK is served by no
// registry): the sequential and bonus lists of an advance-plus configuration, read under the keys the caller names.
package io.privonor.sdk.custom;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaytimeAdvancePlusConfig {
    @Nullable
    private final JSONArray sequential;
    @Nullable
    private final JSONArray bonus;

    public PlaytimeAdvancePlusConfig(JSONObject config, String sequentialKey, String bonusKey) {
        this.sequential = config.optJSONArray(sequentialKey);
        this.bonus = config.optJSONArray(bonusKey);
    }
}
