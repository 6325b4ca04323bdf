/*
 * A lazily created singleton that caches the device's ANDROID_ID. initialize must run before
 * getDeviceId, which returns null until then. A lookup exception stores "Unknown" instead.
 */
package com.elderex.app.core;

import android.content.ContentResolver;
import android.provider.Settings;

public class DeviceInfo {
    private static DeviceInfo instance = null;

    private String deviceId;

    protected DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void initialize(ContentResolver contentResolver) {
        try {
            deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceId = "Unknown";
        }
    }

    public String getDeviceId() {
        return deviceId;
    }
}
