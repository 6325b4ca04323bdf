/*
 * Read-only lookup over a key-to-string map, where unknown keys give null.
 */
package com.zenvitec.lib.config.domain.model

class Config(private val entities: Map<String, String>) {
    fun getValue(key: String): String? {
        return entities[key]
    }
}
