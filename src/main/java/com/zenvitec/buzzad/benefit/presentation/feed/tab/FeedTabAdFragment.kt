/*
 * Shows an ad feed tab as one RecyclerView whose rows come from the FeedAdViewModel's
 * feedListItems LiveData. A single ListAdapter picks a delegate adapter for each row view type
 * (articles, SDK native ads, SDK banners, category filter, privacy banner or plain ads) and
 * forwards create, bind and recycle calls to it. init stores the config and builds the view model
 * factory. initViewModel then does its work once both that factory and the view exist, whichever
 * comes second, registering the LiveData observers and then the adapters and list view. Loading,
 * error and privacy views are toggled from several observers and SDK load callbacks, which read
 * the view model's current state rather than the event payload, and scrolling drives paging and
 * scroll-offset reporting.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedDividerItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLinearLayoutManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultSdkAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.ItemLoadingState
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkBannerAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryType
import com.zenvitec.buzzad.benefit.presentation.feed.category.FeedCategory
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * The delegate adapters, config and view model stay null until init and setupAdapters have run;
 * the list adapter throws NullPointerException if it must create a row whose delegate is still
 * null.
 */
class FeedTabAdFragment : FeedTabFragment() {

    /**
     * Obtained from an activity-scoped ViewModelProvider, so the instance outlives this fragment's
     * view and is shared with any other user of the same activity and class.
     */
    private var viewModel: FeedAdViewModel? = null
    private var layoutManager: FeedLinearLayoutManager? = null
    private var scrollListener: FeedFragment.FeedScrollListener? = null

    private var viewModelFactory: ViewModelProvider.Factory? = null
    private var adsAdapter: AdsAdapter<*>? = null
    private var articlesAdapter: ArticlesAdapter<*>? = null
    private var errorViewHolder: FeedErrorViewHolder? = null
    private var sdkAdsAdapter: SdkAdsAdapter<*>? = null
    private var sdkBannerAdsAdapter: SdkBannerAdsAdapter? = null
    private var feedConfig: FeedConfig? = null
    private var eventTracker: FeedEventTracker? = null
    private var categoryAdapter: CategoryAdapter? = null

    private val listAdapter = object : ListAdapter<FeedListItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<FeedListItem>() {
        // Content equality reuses the identity test, so a row whose ids and categories are
        // unchanged is never rebound by a diff; changes inside such an item need explicit
        // notifyItemChanged calls, as the SDK load callbacks make.
        override fun areContentsTheSame(oldItem: FeedListItem, newItem: FeedListItem): Boolean = areItemsTheSame(oldItem, newItem)

        // Null ids match each other, so two rows with no ad and no article count as the same item
        // whenever their categories are equal.
        override fun areItemsTheSame(oldItem: FeedListItem, newItem: FeedListItem): Boolean =
            oldItem.nativeAd?.ad?.id == newItem.nativeAd?.ad?.id &&
                    oldItem.nativeArticle?.article?.id == newItem.nativeArticle?.article?.id && oldItem.categories == newItem.categories
    }
    ){

        // The view type is taken straight from the item, so it must equal one of the
        // FeedListItem.Type ordinals that the create and bind branches test.
        override fun getItemViewType(position: Int): Int {
            val feedListItem = getItem(position)
            return feedListItem.viewType
        }

        // Each branch casts the delegate's holder; any view type that is not one of the four named
        // types falls through to adsAdapter.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                FeedListItem.Type.ARTICLE.ordinal -> {
                    articlesAdapter?.onCreateViewHolder(parent, viewType) as ArticlesAdapter.ArticleViewHolder? ?: throw NullPointerException()
                }
                FeedListItem.Type.SDK.ordinal -> {
                    sdkAdsAdapter?.onCreateViewHolder(parent, viewType) as SdkAdsAdapter.NativeAdViewHolder? ?: throw NullPointerException()
                }
                FeedListItem.Type.SDK_BANNER.ordinal -> {
                    sdkBannerAdsAdapter?.onCreateViewHolder(parent, viewType) ?: throw NullPointerException()
                }
                FeedListItem.Type.FILTER.ordinal -> {
                    categoryAdapter?.onCreateViewHolder(parent, viewType) ?: throw NullPointerException()
                }

                FeedListItem.Type.PRIVACY_POLICY.ordinal -> {
                    // The privacy banner has no delegate adapter; a bare holder wraps a new banner
                    // view.
                    object : RecyclerView.ViewHolder(FeedPrivacyPolicyBanner(parent.context)) {}
                }
                else -> {
                    (adsAdapter?.onCreateViewHolder(parent, viewType) as AdsAdapter.NativeAdViewHolder?) ?: throw NullPointerException()
                }
            }
        }

        // Binding dispatches on the same view type as creation, so each holder cast matches the
        // holder type made in onCreateViewHolder.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val currentItem = getItem(position)
            when (val viewType = getItemViewType(position)) {
                FeedListItem.Type.ARTICLE.ordinal -> {
                    articlesAdapter?.onBindViewHolder(holder as ArticlesAdapter.ArticleViewHolder, currentItem.nativeArticle)
                }

                FeedListItem.Type.SDK.ordinal -> {
                    // An SDK row with no nativeAd is left unbound.
                    val nativeAd = currentItem.nativeAd ?: return

                    // Once this ad has had a load attempt it is bound at once; otherwise one batch
                    // load starts for the whole current list.
                    if (FeedSdkAdsLoader.getInstance().hasAdLoadAttempted(currentItem.nativeAd)) {
                        sdkAdsAdapter?.onBindViewHolder(holder as `SdkAdsAdapter`.NativeAdViewHolder, nativeAd)
                    } else {
                        // SDK ads are loaded lazily the first time one of them is bound
                        viewModel?.sdkLoading?.value = true

                        // The loader gets the full feedListItems list, or an empty list when none
                        // is posted yet; sdkLoading stays true, keeping the progress bar shown,
                        // until a callback resets it.
                        FeedSdkAdsLoader.getInstance().loadAds(holder.itemView.context, viewModel?.feedListItems?.value ?: emptyList(), object : FeedSdkAdsLoader.SdkLoadEventListener {
                            override fun onSdkAdsNoFill() {
                                // The callbacks return early once the fragment is no longer added,
                                // so they never touch a detached fragment's views or adapter.
                                if (!isAdded) return

                                // On no fill the holder is still bound with its ad, and the error
                                // view is recomputed because the feed may now have no usable
                                // items.
                                sdkAdsAdapter?.onBindViewHolder(holder as `SdkAdsAdapter`.NativeAdViewHolder, nativeAd)
                                updateErrorVisibility()
                                viewModel?.sdkLoading?.value = false
                            }

                            override fun onComplete() {
                                if (!isAdded) return

                                // The holder may have been recycled for another row while loading.
                                // It is rebound only if its position is still valid and the item
                                // there is the very same NativeAd instance; if it now shows a
                                // different ad, binding is skipped.
                                val boundPosition = holder.adapterPosition
                                if (boundPosition != RecyclerView.NO_POSITION && getItem(boundPosition).nativeAd === nativeAd) {
                                    sdkAdsAdapter?.onBindViewHolder(holder as `SdkAdsAdapter`.NativeAdViewHolder, nativeAd)
                                }
                                // Hides the error, loading and privacy views and refreshes the
                                // last row after a successful load.
                                notifyLastItemChanged()
                                viewModel?.sdkLoading?.value = false
                            }

                            // The loader reports single item indexes, which go straight to the
                            // list adapter.
                            override fun onNotifyItemChanged(itemIndex: Int) {
                                if (!isAdded) return

                                notifyItemChanged(itemIndex)
                            }
                        })
                    }
                }

                FeedListItem.Type.SDK_BANNER.ordinal -> {
                    val nativeAd = currentItem.nativeAd ?: return

                    // The view model is told LOADING on every bind, including rebinds after
                    // recycling, and the listener then moves the ad to FAILED or LOADED.
                    viewModel?.setSdkBannerLoadingState(nativeAd, ItemLoadingState.LOADING)
                    sdkBannerAdsAdapter?.onBindViewHolder(holder as SdkBannerAdsAdapter.ViewHolder,
                        nativeAd,
                        object : SdkBannerAdsAdapter.SdkBannerRequestListener {
                            override fun onError() {
                                viewModel?.setSdkBannerLoadingState(nativeAd, ItemLoadingState.FAILED)
                            }

                            override fun onSuccess() {
                                viewModel?.setSdkBannerLoadingState(nativeAd, ItemLoadingState.LOADED)
                            }
                        })
                }
                FeedListItem.Type.FILTER.ordinal -> {
                    // The category adapter receives the raw list position, not a position within
                    // its own data.
                    categoryAdapter?.onBindViewHolder(holder, position)
                }
                FeedListItem.Type.PRIVACY_POLICY.ordinal -> {
                    // The privacy row is shown only while the view model reports usable items.
                    holder.itemView.visibility =
                        if (viewModel?.itemsAvailable() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                else -> {
                    // Plain ads are bound, and then the fragment is registered on the ad view so
                    // that onParticipated can update the reward.
                    adsAdapter?.onBindViewHolder(holder as `AdsAdapter`.NativeAdViewHolder, currentItem.nativeAd)
                    (holder.itemView as NativeAdView).addOnNativeAdEventListener(this@FeedTabAdFragment)
                }
            }
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            // The banner adapter is told about the detach before the base class handles it.
            sdkBannerAdsAdapter?.onDetachedFromRecyclerView(recyclerView)
            super.onDetachedFromRecyclerView(recyclerView)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            // Banner holders are recycled through the banner adapter instead of the base
            // implementation.
            if(holder is SdkBannerAdsAdapter.ViewHolder) {
                sdkBannerAdsAdapter?.onViewRecycled(holder)
            } else {
                super.onViewRecycled(holder)
            }
        }
    }

    /**
     * Does nothing when there is no activity or no config. initViewModel may also do nothing here
     * if the view is not created yet; onViewCreated calls it again.
     */
    override fun init(feedConfig: FeedConfig?, feedScrollListener: FeedFragment.FeedScrollListener?) {
        if (activity == null) {
            return
        }
        if (feedConfig != null) {
            this.feedConfig = feedConfig
            viewModelFactory = FeedViewModelFactory(activity ?: throw NullPointerException(), feedConfig)
            eventTracker = FeedEventTracker(feedConfig.unitId)
            this.scrollListener = feedScrollListener
            initViewModel()
        }
    }

    override fun refresh() {
        // Builds a new CategoryAdapter from the current view model categories before a forced
        // reload with load(true); rows created afterwards use the new instance.
        feedConfig?.let { setupCategoryAdapter(it) }
        viewModel?.load(true)
    }

    /**
     * Besides hiding the overlays, refreshes the last row. Example: with 10 items position 9 is
     * notified, and with no posted list position 0 is notified.
     */
    private fun notifyLastItemChanged() {
        view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<ProgressBar>(R.id.feedLoadingView)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<FeedPrivacyPolicyBanner>(R.id.privacyPolicyLayout)?.let {
            it.visibility = View.GONE
        }
        listAdapter.notifyItemChanged((viewModel?.feedListItems?.value?.size ?: 1) - 1)
    }

    private fun initViewModel() {
        // This guard makes the call run once per view. The view is required because the observers below use
        // viewLifecycleOwner.
        if (feedConfig != null && activity != null && view != null && viewModelFactory != null && view?.findViewById<RecyclerView>(R.id.feedListView)?.adapter == null) {
            // Scoped to the activity, so a recreated view gets the same view model and its current
            // LiveData values.
            viewModel = ViewModelProvider(activity ?: throw NullPointerException(),
                viewModelFactory ?: throw NullPointerException()
            ).get(FeedAdViewModel::class.java)
            // setupAdapters runs last; it assigns the RecyclerView adapter, and that is what makes
            // the guard above fail on later calls.
            observeFeedListItems()
            observeError()
            observeLoadingStates()
            observeTotalReward()
            setupAdapters()
        }
    }

    private fun setupAdapters() {
        // Skipped when the fragment is not attached, since setup reads views and resources.
        if (!isAdded) return

        feedConfig?.let {
            adsAdapter = it.buildAdsAdapter()
            articlesAdapter = it.buildArticlesAdapter()
            // The SDK native and banner adapters are fixed defaults, while the ads and articles
            // adapters come from the config.
            sdkAdsAdapter = DefaultSdkAdsAdapter()
            sdkBannerAdsAdapter = SdkBannerAdsAdapter()
            setupErrorView()
            setupCategoryAdapter(it)
            setupListView(it)
        }
    }

    private fun setupCategoryAdapter(feedConfig: FeedConfig) {
        val filterTextSelectedColor = feedConfig.filterTextSelectedColor
        val filterTextDefaultColor = feedConfig.filterTextDefaultColor
        val filterBackgroundSelectedColor = feedConfig.filterBackgroundSelectedColor
        val filterBackgroundDefaultColor = feedConfig.filterBackgroundDefaultColor
        categoryAdapter =
            CategoryAdapter(filterTextSelectedColor, filterTextDefaultColor, filterBackgroundSelectedColor, filterBackgroundDefaultColor)
        // Category labels come from string resources; the list is empty when there is no view
        // model yet.
        categoryAdapter?.setCategories(viewModel?.categoryList?.map { FeedCategory(it.name, getString(it.resourceId)) } ?: listOf())
        categoryAdapter?.setOnCategoryChangedListener(object : CategoryAdapter.OnCategoryChangedListener {
            override fun onCategoryChanged(category: FeedCategory) {
                // A tag that maps to no CategoryType throws. A click is tracked only when the
                // category differs from the current one, but the view model is notified in every
                // case.
                val currentCategoryType =
                    CategoryType.getCategoryTypeFromName(category.tag) ?: throw NullPointerException()
                if (currentCategoryType != viewModel?.currentCategory) {
                    trackCategoryClick(category)
                }
                viewModel?.onCategoryChanged(currentCategoryType)
            }
        })
    }

    private fun trackCategoryClick(category: FeedCategory) {
        val params = mutableMapOf<String, String>()
        // The option attribute is the category tag in lower case.
        params[FeedEventTracker.EventAttributeKey.OPTION.toString()] = category.tag.lowercase()
        eventTracker?.trackEvent(
            FeedEventTracker.EventType.FEED_CLICK,
            FeedEventTracker.EventName.ACTION_FILTER,
            params
        )
    }

    private fun setupErrorView() {
        // Returns when there is no activity or the layout has no error frame.
        if (activity == null || view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame) == null) {
            return
        }
        // Uses the config's error view holder, or the default one if the config gives none;
        // removeAllViews keeps repeated setup from stacking error views.
        errorViewHolder = feedConfig?.buildFeedErrorViewHolder() ?: DefaultFeedErrorViewHolder()
        requireView().findViewById<FrameLayout>(R.id.feedErrorViewFrame).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.feedErrorViewFrame).addView(errorViewHolder?.getErrorView(activity ?: throw NullPointerException()))
    }

    private fun setupListView(feedConfig: FeedConfig) {
        requireView().findViewById<RecyclerView>(R.id.feedListView).adapter = listAdapter
        layoutManager = FeedLinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.feedListView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.feedListView).addItemDecoration(FeedDividerItemDecoration(feedConfig))
        requireView().findViewById<RecyclerView>(R.id.feedListView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each scroll event first checks for paging, then reports the computed offset (0
                // with no layout manager) and the total scroll range.
                loadMoreIfNeeded()
                scrollListener?.onScroll(
                    layoutManager?.calculatedVerticalScrollOffset ?: 0,
                    requireView().findViewById<RecyclerView>(R.id.feedListView).computeVerticalScrollRange()
                )
            }
        })
    }

    private fun observeError() {
        viewModel?.error?.observe(viewLifecycleOwner, object : Observer<AdError?> {
            override fun onChanged(adError: AdError?) {
                // Null errors are ignored; a non-null error makes the error frame's visibility be
                // recomputed from item availability.
                if (adError != null) {
                    updateErrorVisibility()
                }
            }
        })
    }

    private fun observeFeedListItems() {
        viewModel?.feedListItems?.observe(viewLifecycleOwner, object : Observer<List<FeedListItem>?> {
            override fun onChanged(feedListItems: List<FeedListItem>?) {
                // toList passes a new list instance, because ListAdapter ignores a submission that
                // is the same instance it already holds, even after that list was changed.
                listAdapter.submitList(feedListItems?.toList())
                // With usable items the overlays are hidden and the last row refreshed; without
                // them the error view is shown.
                if (viewModel?.itemsAvailable() == true) {
                    notifyLastItemChanged()
                } else {
                    updateErrorVisibility()
                }
            }
        })
    }

    private fun observeLoadingStates() {
        viewModel?.loading?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(loading: Boolean?) {
                // All three loading observers ignore their payload and recompute one combined
                // visibility from the current values.
                updateLoadingVisibility()
            }
        })

        viewModel?.sdkLoading?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(loading: Boolean?) {
                updateLoadingVisibility()
            }
        })

        viewModel?.sdkBannerLoading?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(loading: Boolean?) {
                updateLoadingVisibility()
            }
        })

        viewModel?.sdkBannerLoadingComplete?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(isComplete: Boolean?) {
                // Only a true completion value makes the error view be recomputed.
                if (isComplete == true) {
                    updateErrorVisibility()
                }
            }
        })
    }

    private fun observeTotalReward() {
        viewModel?.totalReward?.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(totalReward: Int?) {
                // A null reward is emitted as 0.
                totalRewardSubject.onNext(totalReward ?: 0)
            }
        })
    }

    private fun scrollListToTop() {
        // Besides scrolling to the first row, this disables overscroll and lets content draw into
        // the padding.
        requireView().findViewById<RecyclerView>(R.id.feedListView).overScrollMode = View.OVER_SCROLL_NEVER
        requireView().findViewById<RecyclerView>(R.id.feedListView).clipToPadding = false
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.feedListView).layoutManager
        layoutManager?.scrollToPosition(0)
    }

    private fun updateLoadingVisibility() {
        // The progress bar shows if any of the three flags is true. Example: loading false and
        // sdkLoading true gives VISIBLE, which also hides the error frame; when GONE the error
        // frame is left to updateErrorVisibility.
        val visibility = if (viewModel?.loading?.value == true || viewModel?.sdkLoading?.value == true || viewModel?.sdkBannerLoading?.value == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view?.findViewById<ProgressBar>(R.id.feedLoadingView)?.let { it.visibility = visibility }
        if (visibility == View.VISIBLE) {
            view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.let { it.visibility = View.GONE }
        }
    }

    private fun updateErrorVisibility() {
        // The error frame and privacy layout share one visibility: both show only when there are
        // no usable items.
        val visibility = if (viewModel?.itemsAvailable() == true) {
            View.GONE
        } else {
            View.VISIBLE
        }
        view?.findViewById<FrameLayout>(R.id.feedErrorViewFrame)?.let { it.visibility = visibility }
        view?.findViewById<FeedPrivacyPolicyBanner>(R.id.privacyPolicyLayout)?.let { it.visibility = visibility }
    }

    private fun trackAutoLoading() {
        eventTracker?.trackEvent(FeedEventTracker.EventType.FEED_SCROLL_DOWN, FeedEventTracker.EventName.TRIGGER_AUTO_LOADING)
    }

    private fun loadMoreIfNeeded() {
        // With no layout manager the last visible position is taken as 0.
        val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: 0
        // The view model decides from the last visible position whether to page; a page load uses
        // load(false), unlike refresh's load(true).
        if (viewModel != null && (viewModel ?: return).shouldAutoLoad(lastVisibleItem)) {
            viewModel?.load(false)
            trackAutoLoading()
        }
    }

    override fun getTotalReward(): Int {
        // Returns 0 when there is no view model or no reward value.
        return viewModel?.totalReward?.value ?: 0
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        scrollListener = feedScrollListener
        // Uses requireView, so this throws if called before the view exists.
        scrollListToTop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bz_fragment_feed_ad_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers the order where init ran before the view existed; when init comes later it makes
        // this call itself.
        initViewModel()
        if (this.scrollListener != null) {
            // A listener stored by init is applied now that the list view exists.
            setFeedScrollListener(this.scrollListener ?: return)
        }
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        super.onParticipated(view, nativeAd)
        // The view model recomputes the reward, which reaches totalRewardSubject through the
        // totalReward observer.
        viewModel?.updateTotalReward()
    }
}
