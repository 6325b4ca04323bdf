/*
 * Abstract base for a feed tab screen that relays native ad events to one outside listener and
 * publishes the tab's running reward total. Subclasses set up the tab through init and push totals
 * into totalRewardSubject. Callers attach to those totals with observeTotalReward.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.Observer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

abstract class FeedTabFragment : Fragment(), NativeAdView.OnNativeAdEventListener {

    internal interface OnTotalRewardUpdatedListener {
        fun onRewardUpdated(reward: Int)
    }

    abstract fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener)

    abstract fun init(feedConfig: FeedConfig?, feedScrollListener: FeedFragment.FeedScrollListener?)

    abstract fun getTotalReward(): Int

    abstract fun refresh()

    /**
     * Events that arrive before setOnNativeAdEventListener is called are dropped by the
     * null-checked calls below. A later call replaces the earlier listener.
     */
    private var nativeAdEventListener: NativeAdView.OnNativeAdEventListener? = null
    /**
     * A BehaviorSubject replays its latest value, so an observer added after a total was emitted
     * receives that total at once. Before any emission, an observer gets nothing until the first
     * total arrives.
     */
    internal val totalRewardSubject: Subject<Int> = BehaviorSubject.create<Int>()

    fun observeTotalReward(observer: Observer<Int>) {
        totalRewardSubject.subscribe(observer)
    }

    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdEventListener?.onClicked(view, nativeAd)
    }

    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdEventListener?.onImpressed(view, nativeAd)
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdEventListener?.onParticipated(view, nativeAd)
    }

    override fun onRewarded(
        view: NativeAdView,
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult?
    ) {
        nativeAdEventListener?.onRewarded(view, nativeAd, nativeAdRewardResult)
    }

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdEventListener?.onRewardRequested(view, nativeAd)
    }

    fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
        this.nativeAdEventListener = listener
    }
}
