// Stand-in for the Privonor play-time offerwall SDK's UsagePermissionCallbackHandler (the SDK is served by no
// registry): reports the end of a usage-permission request to the caller's callback.
package io.privonor.sdk;

import android.content.Context;

final class UsagePermissionCallbackHandler {
    private final Context context;
    private final PrivonorParams params;
    private final boolean returnToActivity;
    private final PrivonorUsageManagerCallback callback;

    UsagePermissionCallbackHandler(Context context, PrivonorParams params, boolean returnToActivity, PrivonorUsageManagerCallback callback) {
        this.context = context;
        this.params = params;
        this.returnToActivity = returnToActivity;
        this.callback = callback;
    }

    void onResult(boolean granted) {
        if (granted) {
            SdkHelper.markUsagePermissionAccepted(context, params, null);
            if (callback != null) {
                callback.onUsagePermissionAccepted();
            }
        } else if (callback != null) {
            callback.onUsagePermissionError(new PrivonorException("usage permission not granted"));
        }
    }
}
