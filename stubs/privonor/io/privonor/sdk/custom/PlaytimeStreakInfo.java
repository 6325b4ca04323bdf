// Stand-in for the Privonor play-time offerwall SDK's PlaytimeStreakInfo (the SDK is served by no registry): an
// installed app's "StreakInfo" object, kept as the server sent it.
package io.privonor.sdk.custom;

import org.json.JSONObject;

public final class PlaytimeStreakInfo {
    private final JSONObject streakInfo;

    public PlaytimeStreakInfo(JSONObject streakInfo) {
        this.streakInfo = streakInfo;
    }
}
