package com.belrolio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.belrolio.localcache.LibSharedPrefString;
import com.elderex.app.sdk.OneSignalUtil;

/**
 * Push notifications: whether they are allowed, asking for them, and the device's push token.
 */
public class MyPushNotifUtil {

    public interface INotifPermissionResponse {
        void onPermissionResponse(boolean permissionGranted);
    }

    /**
     * Static, so it holds the launcher of the activity that registered last.
     */
    private static ActivityResultLauncher<String> permissionLauncher;
    /**
     * Only one response waits at a time: a second promptUser before the answer replaces the first,
     * which then gets no answer.
     */
    private static INotifPermissionResponse pendingResponse;

    private MyPushNotifUtil() {}

    public static boolean checkIsPushNotifEnabled(Context context) {
        return DeviceUtil.checkIsNotificationEnabled(context);
    }

    /**
     * Must run while the activity is created, before it starts; the permission answer then reaches
     * the response given to promptUser.
     */
    public static void registerResult(ComponentActivity activity) {
        permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean granted) {
                        // Taken and cleared before the call, so each request answers at most once,
                        // even if the response starts a new prompt.
                        INotifPermissionResponse response = pendingResponse;
                        pendingResponse = null;
                        if (response != null) {
                            // A null result counts as refused.
                            response.onPermissionResponse(granted != null && granted);
                        }
                    }
                });
    }

    /**
     * Already allowed: answers true at once. From Android 13 on the permission is asked for;
     * before that the app cannot ask, so the answer is false.
     */
    public static void promptUser(Activity activity, INotifPermissionResponse response) {
        if (checkIsPushNotifEnabled(activity)) {
            response.onPermissionResponse(true);
        } else if (Build.VERSION.SDK_INT >= 33 && permissionLauncher != null) {
            // Stored before launching, because the answer arrives only through the registered
            // callback.
            pendingResponse = response;
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            response.onPermissionResponse(false);
        }
    }

    public static void getAndCachePushToken(Context context) {
        String token = OneSignalUtil.getGoogleRegId();
        // With no token yet, nothing is written and any token stored earlier stays.
        if (token != null) {
            LibSharedPrefString.setString(LibSharedPrefString.StringKey.PUSH_TOKEN, token, context);
        }
    }
}
