// Stand-in for the Privonor play-time offerwall SDK's BaseAppTrackingSetup (the SDK is served by no registry): it
// would start measuring the play time of the campaigns' apps; with no campaigns there is nothing to measure.
package io.privonor.sdk;

import android.content.Context;

final class BaseAppTrackingSetup {

    private BaseAppTrackingSetup() {
    }

    static void startAppActivityTracking(Context context) {
        PrivonorLogger.log("No campaign apps to track.");
    }
}
