// Stand-in for the Privonor play-time offerwall SDK's SdkStarter (the SDK is served by no registry): the start-up
// request would fetch the app's offerwall configuration from the vendor's server. There is no such server: the
// stand-in turns the offerwall on with its bundled screen (PrivonorActivity, "ba") and reports the start finished.
package io.privonor.sdk.internal;

import android.content.Context;

import io.privonor.core.net.InitializationState;
import io.privonor.sdk.Privonor;

public final class SdkStarter {
    private final SdkContext sdkContext;
    private final boolean automatic;

    public SdkStarter(Context context, SdkContext sdkContext, boolean automatic) {
        this.sdkContext = sdkContext;
        this.automatic = automatic;
    }

    public void start(String sdkHash, Privonor.Options options) {
        InitializationState.INSTANCE.start();
        Logger.debug("SdkStarter", (automatic ? "Automatic" : "Manual") + " start for SDK hash " + sdkHash);
        PreferencesProvider.sharedPreferences(sdkContext).edit()
                .putBoolean("config_Offerwall", true)
                .putBoolean("ba", true)
                .apply();
        InitializationState.INSTANCE.finish();
    }
}
