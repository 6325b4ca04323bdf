/*
 * Contract for deciding whether config needs refreshing, running the refresh, and reading stored
 * values by key.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.ConfigParams

import io.reactivex.Completable

interface ConfigRepository {
    fun isUpdateRequired(configParams: ConfigParams): Boolean
    fun update(): Completable
    fun getConfig(key: String): String?
}
