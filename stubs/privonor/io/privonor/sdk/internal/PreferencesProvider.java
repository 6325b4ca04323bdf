// Stand-in for the Privonor play-time offerwall SDK's PreferencesProvider (the SDK is served by no registry): the
// SDK's own preferences file.
package io.privonor.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesProvider {
    private static final String NAME = "privonor_sdk";

    private PreferencesProvider() {
    }

    public static SharedPreferences sharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
