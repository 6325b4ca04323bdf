package com.minolin.tapsdk.utils

internal object PlatformUtils {

    private const val TAG = "TRLog_Vers"

    /**
     * Android, Unity or React?
     */
    internal fun devPlatform(): String {
        // Unity is checked before React, so an app with both classes reports unity.
        return when {
            isUnity() -> "unity"
            isReact() -> "react"
            else -> "android"
        }
    }

    /**
     * Version of the Unity or React bridge, or the default version otherwise.
     */
    internal fun devVersion(): String {
        // Falls back to the same default version used when a bridge lookup fails.
        return when {
            isUnity() -> unityBridgeVersion()
            isReact() -> reactBridgeVersion()
            else -> "3.4.0"
        }
    }

    /**
     * returns TRUE if it is being called from within Unity and FALSE if not.
     */
    internal fun isUnity(): Boolean {
        return try {
            // Presence of the class on the classpath is the only test; it is loaded but not used.
            Class.forName("com.unity3d.player.UnityPlayer")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * returns TRUE if it is being called from within React Native and FALSE if not.
     */
    internal fun isReact(): Boolean {
        return try {
            // Either bridge class marks React Native; the second is tried only if the first is
            // missing.
            Class.forName("com.minolin.tapsdk.ReactNativeBridgeVersion")
            true
        } catch (e: ClassNotFoundException) {
            try {
                Class.forName("com.minolin.tapsdk.TapsdkPackage")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }

    /**
     * Lookup the current Unity bridge's version.
     */
    internal fun unityBridgeVersion(): String {
        try {
            // Reads a static string field reflectively; a missing class or field, or a null value,
            // yields the default.
            val cls = Class.forName("com.minolin.ktunitybridge.BuildConfig")
            val fld = cls.getField("TAP_UNITY_BRIDGE_VERSION")
            fld.isAccessible = true
            return fld[null] as String? ?: "3.4.0"
        } catch (e: Exception) {
            LogUtils.e(TAG, "unityBridgeVersion(): $e")
        }
        return "3.4.0"
    }

    /**
     * Lookup the current React bridge's version.
     */
    internal fun reactBridgeVersion(): String {
        return try {
            // get(null) reads the static field; a null result falls back to the default version.
            with(Class.forName("com.minolin.tapsdk.ReactNativeBridgeVersion").getField("VERSION")) {
                apply { isAccessible = true }
                get(null) as String?
            } ?: "3.4.0"
        } catch (e: Exception) {
            LogUtils.e(TAG, "reactBridgeVersion(): $e")
            "3.4.0"
        }
    }
}
