/*
 * Turns a video ad click into a playable VideoItem. It builds a full click URL from the raw URL,
 * the campaign data and the user profile, then fetches a VAST video through VideoEventDispatcher.
 * A successful response is stored on every pooled ad of the unit before it is checked. If the
 * fetch fails, the first pooled ad holding a stored video is used instead. Invalid videos are
 * logged as debug events and reported as errors, and a network failure with nothing cached ends in
 * VideoNetworkException.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.content.Context
import android.text.TextUtils

import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzad.benefit.core.models.VideoAd
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VastVideoItemMapper
import com.zenvitec.buzzad.benefit.presentation.video.exception.VideoNetworkException
import com.zenvitec.buzzvideo.model.VideoItem

import io.reactivex.Single

class RequestClickAndFetchVideoItemUsecase(
    val context: Context,
    val videoEventDispatcher: VideoEventDispatcher,
    val buzzAdSessionRepository: BuzzAdSessionRepository,
    val nativeAdPool: NativeAdPool
) : com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase {

    override fun requestClickAndFetchVideoItem(
        unitId: Long,
        rawClickUrl: String,
        extraJsonString: String,
        payload: String
    ): Single<VideoItem> {
        return Single.create { emitter ->
            if (TextUtils.isEmpty(rawClickUrl)) {
                emitter.onError(IllegalStateException("Raw click url is empty"))
                return@create
            }

            // With no profile, the device token is passed as null and the device id defaults to 0.
            val profile = buzzAdSessionRepository.userProfile
            val clickUrl = ClickUrlBuilder(rawClickUrl)
                .campaignExtra(extraJsonString)
                .campaignPayload(payload)
                .packageName(context.packageName)
                .unitDeviceToken(profile?.userId)
                .deviceId(profile?.userDeviceId ?: 0)
                .build()

            // Only the VAST creative type is requested, and the emitter completes only inside
            // these listener callbacks.
            videoEventDispatcher.fetchVideo(VideoRequest(clickUrl, Creative.Type.VAST), object :
                VideoRequest.Listener {
                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    // Fall back to a video ad cached on an ad of this unit
                    var isHandled = false
                    // The unit id is narrowed to Int for the pool lookup.
                    nativeAdPool.iterateAds(unitId.toInt(), object : NativeAdPool.Action {
                        override fun onItem(ad: NativeAd) {
                            // The isHandled flag ensures that only the first ad holding a stored
                            // video can succeed or fail the emitter. Later matches are skipped.
                            if (!isHandled && ad.hasExtra("EXTRA_KEY_VIDEO_AD")) {
                                val videoAd: VideoAd =
                                    ad.getExtra("EXTRA_KEY_VIDEO_AD") as VideoAd
                                if (videoAd is VastVideoAd && videoAd.isValid) {
                                    emitter.onSuccess(VastVideoItemMapper.transform(videoAd))
                                } else {
                                    // The stored video's fields and the click URL are sent as a
                                    // debug event before failing, so invalid cached videos can be
                                    // traced.
                                    val map = videoAd.toMap()
                                    map["click_url"] = clickUrl
                                    BenefitBI.trackEvent(
                                        "",
                                        "debug",
                                        "video_click_cache_err",
                                        map
                                    )
                                    emitter.onError(
                                        IllegalStateException("Cached Video Ad is not valid. video: $videoAd")
                                    )
                                }
                                isHandled = true
                            }
                        }
                    })

                    // No pooled ad held a video, so the network error is surfaced. A null message
                    // falls back to the exception's default text.
                    if (!isHandled) {
                        if (errorMessage == null) {
                            emitter.onError(VideoNetworkException(errorCode))
                        } else {
                            emitter.onError(VideoNetworkException(errorCode, errorMessage))
                        }
                    }
                }

                override fun onSuccess(videoAd: VideoAd) {
                    // The video is stored before validation, so even a response that fails the
                    // check below replaces any earlier stored copy.
                    nativeAdPool.iterateAds(unitId.toInt(), CachedVideoAdAction(videoAd))

                    // Only a valid VAST ad is mapped. Other VideoAd types or invalid ads are
                    // logged under a separate event name from the cache path.
                    if (videoAd is VastVideoAd && videoAd.isValid) {
                        val transform = VastVideoItemMapper.transform(videoAd)
                        emitter.onSuccess(transform)
                    } else {
                        val map = videoAd.toMap()
                        map["click_url"] = clickUrl
                        BenefitBI.trackEvent(
                            "",
                            "debug",
                            "video_click_net_err",
                            map
                        )
                        emitter.onError(
                            IllegalStateException("Video response is not valid. video: $videoAd")
                        )
                    }
                }
            })
        }
    }

    // Keeps the fetched video ad on the pooled ads of the unit
    private class CachedVideoAdAction(private val videoAd: VideoAd) : NativeAdPool.Action {
        /**
         * Overwrites any video already stored under this key on the ad.
         */
        override fun onItem(ad: NativeAd) {
            ad.putExtra("EXTRA_KEY_VIDEO_AD", videoAd)
        }
    }
}
