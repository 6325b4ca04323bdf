// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) ad entity of the ads API.
package com.zenvitec.lib.apiclient.feature.ad

data class AdEntity(
    val id: Int,
    val creative: Map<String, Any?>,
    val callToAction: String?,
    val clickTrackers: List<String>?,
    val failTrackers: List<String>?,
    val impressionTrackers: List<String>?,
    val revenueType: String?,
    val payload: String?,
    val extra: Map<String, String>?,
    val landingType: Int,
    val actionReward: Int,
    val landingReward: Int,
    val meta: Map<String, String>?,
    val network: String?,
    val ttl: Int,
    val unlockReward: Int,
    val adReportData: String?,
    val rewardStatus: String?,
    val name: String?,
    val integrationType: String?,
    val preferredBrowser: String?,
    val creatives: List<Map<String, Any?>>
)
