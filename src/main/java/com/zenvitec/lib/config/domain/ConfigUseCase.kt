/*
 * Wraps a ConfigRepository so that update only runs the repository refresh when isUpdateRequired
 * says so and otherwise completes at once, while the typed getters convert stored strings and fall
 * back to the caller's default when a key is missing.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams

import io.reactivex.Completable

import javax.inject.Inject

class ConfigUseCase @Inject constructor(
        private val repository: ConfigRepository
) {

    fun isUpdateRequired(configParams: ConfigParams): Boolean {
        return repository.isUpdateRequired(configParams)
    }

    fun update(configParams: ConfigParams): Completable {
        return when (isUpdateRequired(configParams)) {
            true -> {
                repository.update()
            }
            else -> {
                Completable.complete()
            }
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // toBoolean is true only for "true" in any letter case, so a stored "yes" gives false
        // rather than the default.
        return repository.getConfig(key)?.toBoolean() ?: defaultValue
    }

    fun getString(key: String, defaultValue: String): String {
        return repository.getConfig(key) ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        // A stored "1.5" makes toLong throw; the error is logged and mapped to null so the default
        // is returned, while a missing key skips parsing entirely.
        return run {
            try {
                this.repository.getConfig(key)?.toLong()
            } catch (e: NumberFormatException) {
                BuzzLog.e(TAG, "Failed to parse long", e)
                null
            }
        } ?: defaultValue
    }

    fun getDouble(key: String, defaultValue: Double): Double {
        return run {
            try {
                this.repository.getConfig(key)?.toDouble()
            } catch (e: NumberFormatException) {
                BuzzLog.e(TAG, "Failed to parse double", e)
                null
            }
        } ?: defaultValue
    }
}

private const val TAG = "ConfigUseCase"
