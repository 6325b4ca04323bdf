// Stand-in for the Privonor play-time offerwall SDK's UsagePermissionRequest (the SDK is served by no registry): it
// opens the system's usage-access settings; it does not wait for the user there, so it reports the permission
// as it stands when the settings were opened.
package io.privonor.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

final class UsagePermissionRequest {
    private final UsagePermissionCallbackHandler handler;
    private final int alertMessageResId;

    UsagePermissionRequest(UsagePermissionCallbackHandler handler, int alertMessageResId) {
        this.handler = handler;
        this.alertMessageResId = alertMessageResId;
    }

    void execute(Context context, PrivonorParams params) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PrivonorLogger.log("No usage access settings on this device.");
        }
        handler.onResult(SdkHelper.hasUsagePermission(context));
    }
}
