// Stand-in for the Privonor play-time offerwall SDK's AppDetails (the SDK is served by no registry): the
// "PartnerApp" object of a campaign, kept as the server sent it.
package io.privonor.sdk.custom;

import org.json.JSONObject;

public final class AppDetails {
    private final JSONObject details;

    public AppDetails(JSONObject details) {
        this.details = details;
    }
}
