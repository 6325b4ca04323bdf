/*
 * Shows SDK banner ads in RecyclerView rows. RecyclerView itself never binds a row here, because
 * the standard bind does nothing and the count is zero; the three-argument onBindViewHolder does
 * the work. It adds margins and asks the holder for a banner as a Completable run on io. Back on
 * the main thread, it either inserts the banner or removes the margins and clears the row, then
 * tells the listener. The holder builds a banner provider from the creative's network, placement
 * and publisher ids and keeps the banner view it returns. Once the banner loads, the holder
 * attaches an impression tracker and passes impressions and clicks to a campaign interactor. All
 * requests share one CompositeDisposable, which is disposed when the adapter is detached.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SdkBannerAdsAdapter : RecyclerView.Adapter<SdkBannerAdsAdapter.ViewHolder>() {
    /**
     * Once this is disposed on detach, any request added later is disposed as soon as it is added.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    /**
     * All binding goes through the overload below, which takes the ad and a listener.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) { }

    /**
     * With zero items, RecyclerView never asks this adapter for rows; banners appear only when
     * onCreateViewHolder and the overload are called directly.
     */
    override fun getItemCount(): Int { return 0 }

    override fun onViewRecycled(holder: ViewHolder) {
        // Clearing before reuse destroys the tracker and removes the old banner, so it cannot show
        // up in another row.
        holder.clear()
        super.onViewRecycled(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Disposing cancels banner requests still running; their emitters then report disposed,
        // and the load callbacks return early.
        disposables.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun onBindViewHolder(holder: ViewHolder, nativeAd: NativeAd, listener: SdkBannerRequestListener) {
        // The margin is set while the banner loads and is taken away again in the error branch.
        holder.addLayoutMargin()
        disposables.add(holder.requestBannerView(nativeAd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    // If the row was cleared in the meantime, bannerView is null and nothing is
                    // added, but onSuccess is still called.
                    holder.addBannerView()
                    listener.onSuccess()
                }, Consumer { throwable ->
                    BuzzLog.d(TAG, "${throwable.message} Skipping nativeAd ${nativeAd.ad.id}.")
                    holder.removeLayoutMargin()
                    holder.clear()
                    listener.onError()
                }))
    }

    interface SdkBannerRequestListener {
        fun onSuccess()
        fun onError()
    }

    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A dimension resource turned into pixels, used for the left, top and right margins.
         */
        private val layoutMargin: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.bzv_space_16)
        private var bannerView: View? = null
        private var campaignInteractor: CampaignInteractor? = null
        private var impressionTracker: ImpressionTracker? = null

        private fun createBannerProvider(sdkCreative: CreativeBannerSdk): SdkBannerProvider? {
            val sdkBannerAdDataBuilder = AdnAdLoadData.Builder(sdkCreative.adnNetwork, sdkCreative.placementId)
                    .setPublisherId(sdkCreative.publisherId)
            // A null provider makes requestBannerView return an error Completable.
            return SdkBannerProviderFactory().create(sdkBannerAdDataBuilder.build())
        }

        private fun initCampaignInteractor(unitId: String) {
            val campaignEventDispatcher = BuzzAdBenefit.getInstance().core.campaignEventDispatcher
            val launcher = BuzzAdBenefit.getInstance().getLauncher(unitId)
            // Each request builds a new interactor, which replaces the one from any earlier
            // request on this holder.
            campaignInteractor = CampaignInteractor(
                    itemView.context,
                    campaignEventDispatcher,
                    launcher)
        }

        fun addBannerView() {
            // Returns if nothing has loaded yet or the row was cleared.
            if (bannerView == null) return

            val animation = AnimationUtils.loadAnimation(itemView.context, R.anim.zenvitec_fade_in)
            val bannerContainer = itemView as FrameLayout
            // Old children are removed first, so the container holds only the current banner.
            bannerContainer.removeAllViews()
            bannerContainer.addView(bannerView)
            bannerContainer.startAnimation(animation)
        }

        fun addLayoutMargin() {
            // The cast requires the row's layout params to be MarginLayoutParams; with a value of
            // 16, the margins become 16, 16, 16 and 0 at the bottom.
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(layoutMargin, layoutMargin, layoutMargin, 0)
            itemView.layoutParams = layoutParams
        }

        fun clear() {
            (itemView as FrameLayout).removeAllViews()
            campaignInteractor = null
            // The tracker is destroyed before the reference is dropped.
            impressionTracker?.destroy()
            impressionTracker = null
            bannerView = null
        }

        fun removeLayoutMargin() {
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            itemView.layoutParams = layoutParams
        }

        fun requestBannerView(nativeAd: NativeAd): Completable {
            // A creative that is not a banner type throws here, before any Completable is built.
            val sdkCreative = nativeAd.ad.creative as CreativeBannerSdk
            val sdkBannerProvider: SdkBannerProvider? = this.createBannerProvider(sdkCreative)
            return sdkBannerProvider?.let { provider ->
                initCampaignInteractor(nativeAd.unitId)
                Completable.create(object : CompletableOnSubscribe {
                    override fun subscribe(emitter: CompletableEmitter) {
                        // getBannerView runs only on subscribe, so the load starts on the io
                        // thread; the view it returns is stored at once for the callbacks below to
                        // use.
                        bannerView = provider.getBannerView(itemView.context, object : SdkBannerProvider.BannerAdEventListener {
                            override fun onAdLoaded() {
                                // The emitter may be disposed by the timeout or by detach; a load
                                // that arrives after that is ignored.
                                if (emitter.isDisposed) return

                                bannerView?.also {
                                    impressionTracker = ImpressionTracker(it, 0.5f, object : ImpressionTracker.OnImpressListener {
                                        override fun onImpress(view: View?) {
                                            // Impressions go to the ad's impressionUrls through
                                            // the interactor; after clear the interactor is null,
                                            // so nothing is sent.
                                            campaignInteractor?.impress(nativeAd.ad.impressionUrls)
                                        }
                                    })
                                    // Completion is signalled only after the tracker is attached
                                    // to the banner.
                                    emitter.onComplete()
                                } ?: emitter.onError(Exception("Banner ad is loaded, but bannerView is null."))
                            }

                            override fun onAdClicked() {
                                // Clicks send the ad's click beacons through the interactor; after
                                // clear this does nothing.
                                campaignInteractor?.callClickBeacons(nativeAd.ad.clickBeacons)
                            }

                            override fun onAdFailed(e: Throwable) {
                                // A failure that arrives after disposal is dropped and not sent to
                                // the emitter.
                                if (emitter.isDisposed) return
                                emitter.onError(e)
                            }
                        })
                    }
                }).timeout(SDK_LOAD_TIME_OUT_MS, TimeUnit.MILLISECONDS)
            } ?: Completable.error(Exception("Could not create ${SdkBannerProvider::class.java.simpleName} " +
                                                   "for ${sdkCreative.adnNetwork}."))
        }

        companion object {
            fun from(parent: ViewGroup) : ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // The view is inflated without being attached to the parent; RecyclerView attaches
                // it later.
                val view = layoutInflater.inflate(R.layout.bz_view_feed_banner, parent, false)
                return ViewHolder(view)
            }
        }
    }

    companion object {
        private const val TAG = "SdkBannerAdsAdapter"
        /**
         * A load slower than this fails with a timeout, and the bind error branch then clears the
         * row.
         */
        private const val SDK_LOAD_TIME_OUT_MS = 5000L
    }
}
