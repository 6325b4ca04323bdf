// Stand-in for the Privonor play-time offerwall SDK's SdkInitializer (the SDK is served by no registry): the
// start that Privonor.init asks for, run by the same SdkStarter as the androidx.startup path.
package io.privonor.sdk;

import android.content.Context;

import io.privonor.core.net.InitializationState;
import io.privonor.sdk.internal.SdkContext;
import io.privonor.sdk.internal.SdkStarter;

final class SdkInitializer {

    private SdkInitializer() {
    }

    /**
     * The listener hears the outcome once: at once for an empty app id, else when the start that
     * runs (this one or one already running) ends.
     */
    static void initialize(Context context, String appId, Privonor.Options options, PrivonorInitialisationListener listener) {
        if (appId == null || appId.isEmpty()) {
            PrivonorLogger.log("Cannot initialize because the SDK hash is empty.");
            if (listener != null) {
                listener.onInitialisationError(new PrivonorException("sdk hash is empty"));
            }
            return;
        }
        SdkContext.setup(context);
        if (options != null && options.getUserId2() != null) {
            SharedPreferencesProvider.edit()
                    .put("g", options.getUserId2())
                    .save(context);
        }
        if (listener != null) {
            InitializationState.INSTANCE.addCallback(listener);
        }
        if (InitializationState.INSTANCE.isInitializing()) {
            PrivonorLogger.log("Already initializing.");
            return;
        }
        new SdkStarter(context, SdkContext.instance(), false).start(appId, options);
    }

    static boolean isInitialized() {
        return InitializationState.INSTANCE.isInitialized();
    }
}
