/*
 * Holds SDK feature toggles in memory, seeded with retry_last_callback_on_restart enabled. An
 * update changes an existing toggle's flag in place or adds a new toggle, and toggle lists are
 * decoded from JSON with unknown keys ignored.
 */
package com.minolin.tapsdk.storage

import com.minolin.tapsdk.models.configuration.TRSdkFeatureToggle
import com.minolin.tapsdk.utils.LogUtils
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal object SdkFeatureToggleStorage {
    private const val LOG_TAG = "SdkFeatureToggles"

    private val toggles = mutableSetOf(
        TRSdkFeatureToggle(
            name = "retry_last_callback_on_restart",
            isEnabled = true,
        ),
    )
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A name with no matching toggle reads as disabled.
     */
    fun isEnabled(name: String): Boolean = toggles.find { it.name == name }?.isEnabled ?: false

    fun update(toggle: TRSdkFeatureToggle) {
        LogUtils.internal(LOG_TAG, "Updating toggle: $toggle")

        val currentToggle = toggles.find { it.name == toggle.name }

        if (currentToggle != null) {
            // Changing the found toggle in place keeps one entry per name.
            currentToggle.isEnabled = toggle.isEnabled
        } else {
            toggles.add(toggle)
        }
    }

    fun decode(toggleJson: String): List<TRSdkFeatureToggle> {
        return json.decodeFromString(ListSerializer(TRSdkFeatureToggle.serializer()), toggleJson)
    }
}
