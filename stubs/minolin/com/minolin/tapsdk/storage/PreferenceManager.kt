// Stands in for a missing part of the survey SDK com.minolin.tapsdk: its stored settings: whether to use the service's legacy
// test environment (off unless set).
package com.minolin.tapsdk.storage

import android.content.Context

internal object PreferenceManager {
    private const val PREFERENCES_NAME = "com.minolin.tapsdk"
    private const val USE_HOTH_LEGACY_PREFS = "use_hoth_legacy_prefs"

    fun getUseHothLegacyPrefs(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(USE_HOTH_LEGACY_PREFS, false)
}
