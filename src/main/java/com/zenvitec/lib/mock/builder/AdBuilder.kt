/*
 * Gathers one mock ad's fields in mutable properties and passes them to AdEntity in build().
 * creativeNative and creativeVideo run nested builders for the single raw creative, and creatives
 * adds extra creative maps. Values are read only in build(), so the order of assignments inside a
 * DSL block does not matter.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdEntity

class AdBuilder {

    /**
     * build() throws UninitializedPropertyAccessException unless creativeNative or creativeVideo
     * ran first, and a later call of either replaces the earlier map.
     */
    private lateinit var rawCreative: Map<String, Any?>
    var id: Int = 0
    var callToAction: String? = null
    var clickTrackers: List<String>? = null
    var failTrackers: List<String>? = null
    var impressionTrackers: List<String>? = null
    var revenueType: String? = null
    var payload: String? = null
    var extra: Map<String, String>? = null
    var landingType: Int = 0
    var actionReward: Int = 0
    var landingReward: Int = 0
    var meta: Map<String, String>? = null
    var network: String? = null
    var ttl: Int = 0
    var unlockReward: Int = 0
    var adReportData: String? = null
    var rewardStatus: String? = null
    var name: String? = null
    var integrationType: String? = null
    var preferredBrowser: String? = null
    private val creatives = arrayListOf<Map<String, @JvmSuppressWildcards Any?>>()

    fun build(): AdEntity {
        // Arguments are positional, so their order must match the AdEntity constructor; swapping
        // same-typed fields such as actionReward and landingReward would still compile.
        return AdEntity(
            id,
            rawCreative,
            callToAction,
            clickTrackers,
            failTrackers,
            impressionTrackers,
            revenueType,
            payload,
            extra,
            landingType,
            actionReward,
            landingReward,
            meta,
            network,
            ttl,
            unlockReward,
            adReportData,
            rewardStatus,
            name,
            integrationType,
            preferredBrowser,
            creatives
        )
    }

    fun creativeNative(block: CreativeNativeBuilder.() -> Unit) {
        rawCreative = CreativeNativeBuilder()
            .apply(block)
            .build()
    }

    fun creativeVideo(block: CreativeVideoBuilder.() -> Unit) {
        rawCreative = CreativeVideoBuilder()
            .apply(block)
            .build()
    }

    fun creatives(block: Creatives.() -> Unit) {
        // Appends, so repeated creatives blocks accumulate.
        creatives.addAll(Creatives().apply(block))
    }
}
