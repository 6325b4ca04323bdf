// Stand-in for the Privonor play-time offerwall SDK's internal Logger (the SDK is served by no registry): logs to
// logcat; debug lines only in a debuggable app.
package io.privonor.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class Logger {
    private static final String TAG = "Privonor";
    private static volatile boolean debuggable;

    private Logger() {
    }

    public static void setContext(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (debuggable) {
            Log.d(TAG, tag + ": " + message);
        }
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(TAG, tag + ": " + message, e);
    }
}
