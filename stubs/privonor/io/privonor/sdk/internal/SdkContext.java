// Stand-in for the Privonor play-time offerwall SDK's SdkContext (the SDK is served by no registry): the
// application context the SDK keeps.
package io.privonor.sdk.internal;

import android.content.Context;
import android.content.ContextWrapper;

public final class SdkContext extends ContextWrapper {
    private static volatile SdkContext instance;

    private SdkContext(Context base) {
        super(base);
    }

    public static void setup(Context context) {
        instance = new SdkContext(context.getApplicationContext());
    }

    public static SdkContext instance() {
        return instance;
    }
}
