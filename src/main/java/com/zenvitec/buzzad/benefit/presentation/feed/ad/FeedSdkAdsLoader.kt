/*
 * Keeps one shared cache that maps each native ad to the renderer its SDK load returned, or to
 * null when the load failed or timed out. Adapters read that cache to draw each row. loadAds scans
 * the feed items and starts one load for each SDK creative that has not been tried yet. It reports
 * each item that changes, and the end of the batch, to a listener. A BehaviorSubject flag stops a
 * second batch from starting while one is still running.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * SdkAd을 로드하고 해당 결과를 캐싱해 Adapter에서 접근할 수 있게끔 중개자 역할을 하는 loader
 */
class FeedSdkAdsLoader private constructor() {
    /**
     * A key mapped to null means the load was tried and failed, and a missing key means it was
     * never tried; hasAdLoadAttempted and getSdkRenderer depend on this difference.
     */
    private val sdkRendererMap = HashMap<NativeAd, SdkRenderer?>()
    /**
     * Holds true while a batch is running; it starts with no value, so the first loadAds call is
     * never blocked.
     */
    private val loadingSubject = BehaviorSubject.create<Boolean>()

    /**
     * With every entry removed, every ad can be loaded again by the next loadAds call.
     */
    fun clear() {
        sdkRendererMap.clear()
    }

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer? {
        return sdkRendererMap.get(nativeAd)
    }

    fun hasAdLoadAttempted(nativeAd: NativeAd): Boolean {
        return sdkRendererMap.containsKey(nativeAd)
    }

    /**
     * Failed loads are stored as null and filtered out, so this is true only if at least one ad
     * has loaded, counting earlier batches too.
     */
    fun isAdnFilled(): Boolean {
        return sdkRendererMap.values.filterNotNull().isNotEmpty()
    }

    fun loadAds(context: Context, feedListItems: List<FeedListItem>, eventListener: SdkLoadEventListener) {
        // A call made while a batch is running returns at once, and its listener is never called.
        if (loadingSubject.value == true) return
        loadingSubject.onNext(true)

        // Keeps feed order and maps each ad to its list position; if the same ad appears twice,
        // the later index wins.
        val sdkNativeAds = LinkedHashMap<NativeAd, Int>()
        feedListItems.forEachIndexed { index, item ->
            val nativeAd: NativeAd = item.nativeAd ?: return@forEachIndexed
            if (nativeAd.ad.creative is CreativeSdk && !hasAdLoadAttempted(nativeAd)) {
                sdkNativeAds[nativeAd] = index
            }
        }

        // Counts the loads still running; for example, with 3 ads it starts at 3, and the batch
        // ends when the third callback brings it to 0.
        val count = AtomicInteger(sdkNativeAds.size)
        if (count.get() <= 0) {
            loadingSubject.onNext(false)
            // Posted to the main thread, so onComplete arrives on the main thread just as it does
            // on the async path.
            AndroidSchedulers.mainThread().scheduleDirect { eventListener.onComplete() }
            return
        }
        sdkNativeAds.forEach { (nativeAd, itemIndex) ->
            if (hasAdLoadAttempted(nativeAd)) {
                return@forEach
            }

            val sdkCreative = nativeAd.ad.creative as CreativeSdk
            // A load that takes longer than 5000 ms fails with a timeout and goes to the error
            // branch.
            sdkCreative.loadSdkAd(context)
                    .timeout(SDK_LOAD_TIME_OUT_MS, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { sdkRenderer ->
                        sdkRendererMap[nativeAd] = sdkRenderer
                        // The index is the ad's position in the feedListItems that was passed in.
                        eventListener.onNotifyItemChanged(itemIndex)
                        if (count.addAndGet(-1) <= 0) {
                            loadingSubject.onNext(false)
                            eventListener.onComplete()
                        }
                    }, Consumer { _ ->
                        sdkRendererMap[nativeAd] = null
                        // When the last load ends here, this branch reports no-fill instead of
                        // onComplete, and only if no ad in the whole cache has loaded.
                        if (count.addAndGet(-1) <= 0) {
                            loadingSubject.onNext(false)
                            if (!isAdnFilled()) {
                                eventListener.onSdkAdsNoFill()
                            }
                        }
                    })
        }
    }

    interface SdkLoadEventListener {
        fun onComplete()
        fun onNotifyItemChanged(itemIndex: Int)
        fun onSdkAdsNoFill()
    }

    companion object {
        private const val SDK_LOAD_TIME_OUT_MS = 5000L
        private var instance: FeedSdkAdsLoader? = null

        @JvmStatic
        fun getInstance(): FeedSdkAdsLoader {
            // Creates the single shared instance on the first call and returns that same instance
            // afterwards.
            return instance ?: FeedSdkAdsLoader().also { instance = it }
        }
    }
}
