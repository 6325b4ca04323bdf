package com.belrolio.util;

import android.content.Context;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Picks a photo from the device's images.
 */
public class PhotoAccessUtil {

    private PhotoAccessUtil() {}

    public interface IResponse {
        /**
         * The chosen image, or null when the user chose none.
         */
        void onSelection(Uri selected);
    }

    /**
     * Registered on the activity's result registry, so it may be set up at any time while the
     * screen is shown.
     */
    public static ActivityResultLauncher<String> initPhotoAccess(Context context, final IResponse response) {
        // The context must be a ComponentActivity, or the cast throws.
        ComponentActivity activity = (ComponentActivity) context;
        // One key per caller: a shared key would hand every pick to the last registered callback.
        return activity.getActivityResultRegistry().register("photo_access_" + System.identityHashCode(response), new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri result) {
                        response.onSelection(result);
                    }
                });
    }

    /**
     * The launcher's type is raw, so the call is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static void launchPhotoBrowser(ActivityResultLauncher photoLauncher, Context context) {
        // The picker offers only image types.
        photoLauncher.launch("image/*");
    }
}
