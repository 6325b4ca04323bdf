package io.privonor.sdk.internal;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Utility class to store the current main package name
 */
final class PackageNameResolver {


    /**
     * Overrides the main package name when set.
     */
    private static final AtomicReference<String> overriddenPackageName = new AtomicReference<>("");
    /**
     * The main package name, taken from the current context.
     */
    private static final AtomicReference<String> packageName = new AtomicReference<>("");

    /**
     * Checks, whether we are running in the main process
     *
     * @return true, if we're running in the main process, otherwise false
     */
    public static boolean isMainProcess() {
        // Application.getProcessName needs API level 28 or higher.
        String processName = Application.getProcessName();
        if (StringUtils.isEmpty(processName)) {
            return false;
        }
        // An empty override means none was set, so the package name taken from the context is
        // compared instead.
        if (StringUtils.isEmpty(overriddenPackageName.get())) {
            return SdkUtil.areEqual(processName, packageName.get());
        }
        return SdkUtil.areEqual(processName, overriddenPackageName.get());
    }

    /**
     * An empty or null override is ignored and keeps any earlier override; the context package
     * name is always refreshed. Exceptions are logged and not rethrown.
     */
    static void initPackageName(Context context, String packageName1) {
        try {
            // a non-empty package name overrides the one from the context
            if (!StringUtils.isEmpty(packageName1)) {
                overriddenPackageName.set(packageName1);
            }
            packageName.set(context.getPackageName());
        } catch (final Exception e) {
            Logger.error("Playtime", "Exception while setting up package name", e);
        }
    }

}
