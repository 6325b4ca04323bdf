// Stand-in for the Privonor play-time offerwall SDK's EventTracker2 (the SDK is served by no registry): the calls
// to the offerwall server. There is no server: events are only logged, the profile is kept in the SDK's
// preferences, and every campaign, reward and payout request answers "nothing there".
package io.privonor.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.privonor.sdk.internal.DateParser;

final class EventTracker2 {
    private static EventTracker2 instance;

    private EventTracker2() {
    }

    static synchronized EventTracker2 getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker2();
        }
        return instance;
    }

    void trackEvent(Context context, String event, String category, JSONObject payload, JSONObject extra, PrivonorParams params, boolean async) {
        PrivonorLogger.log("Event \"" + event + "\" (" + category + ")" + (payload != null ? " " + payload : ""));
    }

    void updateProfile(Context context, String userId, PrivonorUserProfile profile, boolean async) {
        SharedPreferencesProvider.edit()
                .put("g", userId)
                .put("bb", profile.gender != null ? profile.gender.name() : null)
                .put("bc", profile.birthday != null ? DateParser.format(profile.birthday) : null)
                .save(context);
    }

    void requestInstalledApps(Context context, boolean async, PrivonorCampaignListener listener) {
        listener.onCampaignsReceived(new PrivonorCampaignResponse(new ArrayList<>(), 0d, 0, null));
    }

    void requestPartnerApps(Context context, PrivonorParams params, boolean installed, boolean async, JsonResponseListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("Campaigns", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResponse(response);
    }

    void showPartnerApps(Context context, FrameLayout container, boolean async) {
        PrivonorLogger.log("No partner apps to show.");
    }

    void requestRewards(Context context, boolean async, PrivonorRewardListener listener) {
        listener.onUserReceivesReward(new PrivonorRewardResponse(0));
    }

    void requestPayout(Context context, boolean async, PrivonorPayoutListener listener) {
        if (listener != null) {
            listener.onPayoutExecuted(0);
        }
    }
}
