/*
 * Keeps placements in memory, unique by tag: adding replaces any placement with the same tag, and
 * removing matches by tag only. Placement JSON is decoded with unknown keys ignored.
 */
package com.minolin.tapsdk.storage

import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRPlacement
import kotlinx.serialization.json.Json

object PlacementStorage {
    private val placements = mutableSetOf<TRPlacement>()
    private val json = Json { ignoreUnknownKeys = true }

    fun getPlacementByTag(tag: String): TRPlacement {
        // An unknown tag returns a placement tagged error-placement that carries error 2000,
        // rather than null.
        return placements.firstOrNull { it.tag == tag } ?: errorPlacement(tag)
    }

    fun getPlacementByTagOrNull(tag: String): TRPlacement? {
        return placements.find { it.tag == tag }
    }

    fun add(placement: TRPlacement) {
        placements.removeAll { it.tag == placement.tag }
        placements.add(placement)
    }

    fun remove(placement: TRPlacement) {
        placements.removeAll { it.tag == placement.tag }
    }

    fun decode(placementJson: String): TRPlacement = json.decodeFromString(TRPlacement.serializer(), placementJson)

    private fun errorPlacement(tag: String): TRPlacement =
        TRPlacement("error-placement", TRError(2000, "Invalid placement tag: $tag"))
}
