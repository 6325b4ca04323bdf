package com.belrolio.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StoragePermissionUtil {

    /**
     * Only identifies this request among permission results.
     */
    private static final int REQUEST_CODE_READ_IMAGES = 7301;

    private StoragePermissionUtil() {}

    /**
     * Asks for read access to the device's images (media images from Android 13 on, storage
     * before); photoLauncher picks the photo once access is there.
     */
    public static void requestPermission(Activity activity, ActivityResultLauncher photoLauncher) {
        String permission = (Build.VERSION.SDK_INT >= 33)
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Without a launcher, the permission is requested even when it is already granted.
        if (photoLauncher != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            photoLauncher.launch("image/*");
            return;
        }
        // This only asks for the permission; the picker is not launched from here.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_READ_IMAGES);
    }
}
