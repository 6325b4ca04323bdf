// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) ad, article and video models.
package com.zenvitec.buzzad.benefit.core.models

import android.content.Context
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.adnadloader.SdkRendererFactory
import com.google.gson.annotations.SerializedName
import io.reactivex.Single

open class Creative {
    enum class Type { NATIVE, VIDEO, VAST, SDK, BANNER_SDK }

    open val type: Type get() = Type.NATIVE
}

open class CreativeVideo : Creative() {
    enum class TemplateType { VERTICAL, LANDSCAPE }

    override val type: Type get() = Type.VIDEO
}

class CreativeVastVideo(
    @SerializedName("vast_tag") val vastTag: String? = null,
    @SerializedName("vast_click_through") val vastClickThrough: String? = null,
    @SerializedName("vast_click_trackings") val vastClickTrackings: List<String>? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("click_url") val clickUrl: String? = null,
    @SerializedName("template_type") val templateType: TemplateType? = null,
    @SerializedName("allow_replay") val allowReplay: Boolean? = null,
    @SerializedName("autoplay") val autoplay: Int = AutoplayType.DISABLED.value
) : CreativeVideo() {
    override val type: Type get() = Type.VAST
}

/** A creative filled by an ad network SDK; loadSdkAd asks the fragment's adnadloader for a renderer. */
class CreativeSdk(
    @SerializedName("network") val network: String,
    @SerializedName("placement_id") val placementId: String,
    @SerializedName("publisher_id") val publisherId: String? = null,
    @SerializedName("referrer_url") val referrerUrl: String? = null
) : Creative() {
    override val type: Type get() = Type.SDK

    fun loadSdkAd(context: Context): Single<SdkRenderer> {
        val data = AdnAdLoadData.Builder(AdnAdLoadData.AdnNetwork.valueOf(network), placementId)
            .setPublisherId(publisherId)
            .setReferralUrl(referrerUrl)
            .build()
        return SdkRendererFactory().create(context, data)
    }
}

class Product(
    @SerializedName("price") val price: Int,
    @SerializedName("discounted_price") val discountedPrice: Int? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("is_spotlighted") val isSpotlighted: Boolean = false
)

class Ad(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("icon_url") val iconUrl: String? = null,
    @SerializedName("call_to_action") val callToAction: String? = null,
    @SerializedName("click_url") val clickUrl: String? = null,
    @SerializedName("landing_reward") val landingReward: Int = 0,
    @SerializedName("action_reward") val actionReward: Int = 0,
    @SerializedName("reward_status") val rewardStatus: RewardStatus? = null,
    @SerializedName("revenue_type") val revenueType: String? = null,
    @SerializedName("creative") val creative: Creative? = null,
    @SerializedName("product") val product: Product? = null,
    @SerializedName("impression_urls") val impressionUrls: List<String> = emptyList(),
    @SerializedName("click_beacons") val clickBeacons: List<String> = emptyList()
) {
    enum class RewardStatus { RECEIVABLE, RECEIVED, ALREADY_PARTICIPATED }

    val reward: Int get() = landingReward + actionReward

    val isActionType: Boolean get() = com.zenvitec.buzzad.benefit.core.ad.AdRevenueType.isActionType(revenueType)
}

class Article(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String? = null,
    @SerializedName("click_url") val clickUrl: String? = null
)

class BaseReward(@SerializedName("amount") val amount: Int)

class Device(
    @SerializedName("id") val id: Long,
    @SerializedName("session_key") val sessionKey: String? = null
)

enum class AutoplayType(val value: Int) {
    ON_WIFI(0), ENABLED(1), DISABLED(2);

    companion object {
        fun valueOf(value: Int): AutoplayType = values().firstOrNull { it.value == value } ?: DISABLED
    }
}

open class VideoAd {
    open fun toMap(): MutableMap<String, Any> = mutableMapOf()
}

class DirectVideoAd(@SerializedName("video_url") val videoUrl: String? = null) : VideoAd() {
    override fun toMap(): MutableMap<String, Any> = mutableMapOf("video_url" to videoUrl.orEmpty())
}

class VastVideoAd(
    @SerializedName("minimum_time_type") val minimumTimeType: String? = null,
    @SerializedName("minimum_time_value") val minimumTimeValue: Int = 0,
    @SerializedName("final_landing_beacon") val finalLandingBeacon: String? = null,
    @SerializedName("postback_url") val postbackUrl: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("show_landing_page_on_overlay") val isShowLandingPageOnOverlay: Boolean = false
) : VideoAd() {
    val isValid: Boolean get() = !postbackUrl.isNullOrEmpty() && !sessionId.isNullOrEmpty()

    override fun toMap(): MutableMap<String, Any> = mutableMapOf(
        "minimum_time_type" to minimumTimeType.orEmpty(),
        "minimum_time_value" to minimumTimeValue,
        "postback_url" to postbackUrl.orEmpty(),
        "session_id" to sessionId.orEmpty()
    )
}
