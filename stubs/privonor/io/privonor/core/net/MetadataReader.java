// Stand-in for the Privonor SDK core's MetadataReader (io.privonor.core.net; served by no registry): reads a
// <meta-data> value of the app's manifest.
package io.privonor.core.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

public final class MetadataReader {

    private MetadataReader() {
    }

    /**
     * Gives null when the key is absent.
     */
    @Nullable
    public static String read(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
