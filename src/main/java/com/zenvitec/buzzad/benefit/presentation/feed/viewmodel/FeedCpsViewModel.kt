/*
 * Shows CPS ads grouped by product category, fetching the category names first and then giving
 * each category its own FeedObjectsLoader and item list, with results published to the UI through
 * LiveData. Construction fetches categories and then calls load(false). load checks the privacy
 * policy, then either rebuilds everything on refresh, reuses recycled ads from the shared holder
 * for the all category, or starts the current category's loader. Loader callbacks append wrapped
 * ads plus sort, spotlight and privacy items to that category's list, and push it to feedListItems
 * only when that category is selected. loadingCategories allows one request per category and
 * drives the loading flag.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsHolder
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedCpsListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ViewModel for the CPS feed tab.
 *
 * Manages CPS ad items per product category, spotlighted ads, and sorting.
 * Uses one [FeedObjectsLoader] per category, filtered to the CPS revenue type.
 */
@SuppressLint("CheckResult")
class FeedCpsViewModel(
    context: Context,
    private val feedConfig: FeedConfig,
    private val feedObjectsHolder: FeedObjectsHolder?,
    private val fetchCpsCategoryUseCase: FetchCpsCategoryUseCase,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
) : ViewModel() {
    companion object {
        private const val TAG = "FeedAdViewModel"
        private const val MIN_SPOTLIGHTED_AD_COUNT_FOR_DISPLAY = 2
        private const val AUTO_LOAD_STANDARD_ITEM_COUNT = 1
        /**
         * Share of the last batch size that calculateLoadThreshold subtracts; with 0.33f a batch
         * of 3 gives 0 and a batch of 10 gives 3.
         */
        private const val INITIAL_LOAD_THRESHOLD_RATIO = 0.33f
        private const val PRIVACY_POLICY_NOT_ACCEPTED = "Privacy Policy is not accepted"
        private const val MIN_AD_COUNT_FOR_FEED_API = 1
    }

    /**
     * Keyed by category name, with allCategoryName as the key for the unfiltered category; entries
     * are replaced whenever categories are reloaded, which makes listeners bound to older loaders
     * stale.
     */
    private val feedObjectsLoaders = LinkedHashMap<String, FeedObjectsLoader>()
    /**
     * feedListItems is set to these list instances rather than copies, so appending to the
     * selected category's list also changes what feedListItems holds.
     */
    private val categoryItems = LinkedHashMap<String, MutableList<FeedCpsListItem>>()
    /**
     * Categories with a request in flight; loading is true while this set is non-empty.
     */
    private val loadingCategories = LinkedHashSet<String>()
    /**
     * Name of the unfiltered category, used as a map key and sent to the loader as a null
     * category.
     */
    private val allCategoryName = context.getString(R.string.bz_feed_category_all)
    var currentCategory: String = allCategoryName
    private val categoryList = ArrayList<String>()

    val categoryData = MutableLiveData<List<String>>()
    val feedListItems = MutableLiveData<List<FeedCpsListItem>>()
    val spotlightedAds = MutableLiveData<List<NativeAd>>()
    val loading = MutableLiveData(false)
    val error = MutableLiveData<AdError>()
    /**
     * Size of the latest batch for the selected category, or its ad count after a category switch;
     * 0 after an error or reset, and used for the auto-load threshold.
     */
    val lastLoadedItemCount = MutableLiveData<Int>()
    val totalReward = MutableLiveData<Int>()

    init {
        // load runs whether the category fetch succeeds or fails, since both branches leave at
        // least the all category with a loader.
        loadCategories().subscribe({
            load(false)
        }, {
            load(false)
        })
    }

    private fun createOnLoadedListener(category: String): FeedObjectsLoader.OnFeedObjectsLoadedListener {
        // Captured once, so callbacks from a loader that loadCategories has since replaced return
        // early and change nothing.
        val loader = feedObjectsLoaders[category]
        return object : FeedObjectsLoader.OnFeedObjectsLoadedListener {
            override fun onFeedObjectsLoaded(ads: List<NativeAd>, articles: List<NativeArticle>) {
                if (feedObjectsLoaders[category] !== loader) return
                appendNativeAds(category, ads)
                updateTotalReward()
                updateFeedObjectsHolder()
                loadingCategories.remove(category)
                loading.value = loadingCategories.isNotEmpty()
            }

            override fun onError(displayedError: AdError) {
                if (feedObjectsLoaders[category] !== loader) return
                BuzzLog.e(TAG, displayedError.toString())
                loadingCategories.remove(category)
                loading.value = loadingCategories.isNotEmpty()
                // Zeroing this makes shouldAutoLoad's threshold equal to the ad count minus one.
                lastLoadedItemCount.value = 0
                error.value = displayedError
            }
        }
    }

    private fun buildRevenueTypeString(): String {
        return AdRevenueType.buildArrayString(arrayOf(AdRevenueType.CPS))
    }

    // region Spotlighted & Category Management

    private fun updateSpotlightedItems(category: String, items: MutableList<FeedCpsListItem>) {
        val spotlightedAds = ArrayList<NativeAd>()
        // Set when a spotlight marker item is already in the list, so at most one marker is added.
        var hasSpotlightedItem = false
        items.forEach {
            val nativeAd = it.nativeAd
            if (nativeAd?.ad?.product?.isSpotlighted == true) {
                spotlightedAds.add(nativeAd)
            } else {
                hasSpotlightedItem = hasSpotlightedItem || it.showSpotlighted == true
            }
        }

        if (category == currentCategory) {
            this.spotlightedAds.value = spotlightedAds
        }

        // Example: three spotlighted ads and no marker append one marker at the end; a single
        // spotlighted ad appends none. Spotlighted ads also stay in the list as regular items.
        if (!hasSpotlightedItem && spotlightedAds.size >= MIN_SPOTLIGHTED_AD_COUNT_FOR_DISPLAY) {
            items.add(FeedCpsListItem.Builder().showSpotlighted().build())
        }
    }

    private fun addSortItemIfMissing(items: MutableList<FeedCpsListItem>) {
        val hasSortItem = items.any { it.sort == true }
        if (!hasSortItem) {
            items.add(FeedCpsListItem.Builder().sort().build())
        }
    }

    // endregion

    // region Loading

    private fun loadCurrentCategory(refresh: Boolean) {
        // Repeated calls while this category's request is in flight do nothing.
        if (loadingCategories.contains(currentCategory)) {
            return
        }

        loadingCategories.add(currentCategory)
        loading.value = true
        // A new listener on each call binds it to the loader currently in the map.
        feedObjectsLoaders[currentCategory]?.setOnFeedObjectsLoadedListener(createOnLoadedListener(currentCategory))
        // The all category is requested with a null category argument; every other category passes
        // its own name.
        feedObjectsLoaders[currentCategory]?.load(
            refresh,
            buildRevenueTypeString(),
            if (currentCategory == allCategoryName) null else currentCategory,
        )
    }

    private fun resetFeed() {
        // Dropping the cached objects keeps loadFromHolder from reusing them after the refresh.
        feedObjectsHolder?.remove(feedConfig.unitId)
        feedListItems.value = null
        error.value = null
        loading.value = false
        lastLoadedItemCount.value = 0
        loadCategories().subscribe({
            // In-flight loads from the replaced loaders never report back, since their callbacks
            // return early, so their categories would stay marked and block the new load without
            // this clear.
            loadingCategories.clear()
            loadCurrentCategory(true)
        }, {
            loadingCategories.clear()
            loadCurrentCategory(true)
        })
    }

    // endregion

    // region Feed Items

    private fun appendNativeAds(category: String, ads: List<NativeAd>) {
        // A category without a list starts with an empty one, which is stored below.
        val list = categoryItems[category] ?: mutableListOf()
        list.addAll(ads.map { FeedCpsListItem.Builder().nativeAd(it).build() })

        // itemsAvailable reads feedListItems, so this depends on the displayed list; for the
        // selected category that is this same list, which already holds the new ads.
        if (itemsAvailable()) {
            addSortItemIfMissing(list)
        }
        updateSpotlightedItems(category, list)

        // The privacy item is appended once per list, and only when ads are shown.
        if (!hasPrivacyPolicyItem(list) && itemsAvailable()) {
            list.add(FeedCpsListItem(showPrivacyPolicy = true))
        }

        categoryItems[category] = list

        if (category == currentCategory) {
            feedListItems.value = list
            // Counts only this batch, not the whole list.
            lastLoadedItemCount.value = ads.size
        }
    }

    private fun hasPrivacyPolicyItem(items: List<FeedCpsListItem>): Boolean {
        return items.any { it.showPrivacyPolicy }
    }

    private fun countNativeAdItems(): Int {
        // Counts only items carrying an ad, skipping header, sort, spotlight and privacy items.
        return feedListItems.value?.filter { it.nativeAd != null }?.size ?: 0
    }

    fun itemsAvailable(): Boolean {
        return countNativeAdItems() > 0
    }

    // endregion

    // region Categories

    private fun getCategoryList(): List<String> {
        return categoryList
    }

    @SuppressLint("CheckResult")
    private fun loadCategories(): Completable {
        // Work starts on subscription and ends in onComplete on both fetch success and failure, so
        // subscribers never receive an error from the fetch.
        return Completable.create { emitter ->
            loading.value = true
            fetchCpsCategoryUseCase.invoke()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categories ->
                    categoryList.clear()
                    // The all category is always first, followed by the fetched names in their
                    // given order.
                    categoryList.add(allCategoryName)
                    categoryList.addAll(categories)

                    categoryList.forEach { categoryName ->
                        feedObjectsLoaders[categoryName] = FeedObjectsLoader(feedConfig)
                        // With the filter UI enabled, each list starts with a header item carrying
                        // the category list.
                        categoryItems[categoryName] = if (feedConfig.isFilterUiEnabled) {
                            mutableListOf(FeedCpsListItem.Builder().categories(getCategoryList()).build())
                        } else {
                            mutableListOf()
                        }
                    }

                    // After every category fetch the selection returns to the all category.
                    currentCategory = allCategoryName
                    categoryData.value = categoryList
                    feedListItems.value = categoryItems[currentCategory]
                    loading.value = false

                    if (!emitter.isDisposed) emitter.onComplete()
                }, {
                    categoryList.clear()
                    categoryList.add(allCategoryName)
                    currentCategory = allCategoryName
                    // On failure only the all category gets a fresh loader and list; the other
                    // loaders and lists are left as they were.
                    feedObjectsLoaders[currentCategory] = FeedObjectsLoader(feedConfig)
                    categoryItems[currentCategory] = if (feedConfig.isFilterUiEnabled) {
                        mutableListOf(FeedCpsListItem.Builder().categories(getCategoryList()).build())
                    } else {
                        mutableListOf()
                    }
                    feedListItems.value = categoryItems[currentCategory]
                    loading.value = false

                    if (!emitter.isDisposed) emitter.onComplete()
                })
        }
    }

    fun onCategoryChanged(category: String) {
        if (category == currentCategory) {
            return
        }

        currentCategory = category

        // A category without a stored list is shown as empty.
        val items = categoryItems[category] ?: emptyList()
        feedListItems.value = items
        spotlightedAds.value = emptyList()

        addSortItemIfMissing(items.toMutableList())
        // The new category is already current here, so this publishes that category's spotlighted
        // ads.
        updateSpotlightedItems(category, items.toMutableList())

        lastLoadedItemCount.value = countNativeAdItems()
        val feedItemSize = feedListItems.value?.size ?: 0
        // Example: 3 ads in a list of 5 items gives threshold 5 - 0 - 1 = 4, and 5 - 4 = 1
        // triggers auto-loading; with 4 ads the difference is 2, so no load. Any category with 3
        // or fewer ads therefore loads when auto-loading is on.
        val lastLoadedItemCount = calculateLoadThreshold(feedItemSize, this.lastLoadedItemCount.value ?: 0)

        // A category with no ads loads whether or not auto-loading is enabled.
        if (!itemsAvailable() ||
            feedConfig.isAutoLoadingEnabled && feedItemSize - lastLoadedItemCount <= AUTO_LOAD_STANDARD_ITEM_COUNT
        ) {
            load(false)
        }
    }

    // endregion

    // region Auto-load

    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        val loading = this.loading.value ?: false
        val loadedItemCount = countNativeAdItems()
        val feedItemSize = feedListItems.value?.size ?: 0
        // Turns the visible position into an index among ads by subtracting the number of non-ad
        // items.
        val itemCountOnLastVisibleItem = lastVisiblePosition - (feedItemSize - loadedItemCount)
        // Example: 10 ads, last batch 10 and 3 other items give threshold 6 and ad index position
        // - 3, so loading starts once position reaches 10.
        val lastLoadedItemCount = calculateLoadThreshold(loadedItemCount, this.lastLoadedItemCount.value ?: 0)
        val shouldLoadForAutoLoading = lastLoadedItemCount in 0 until itemCountOnLastVisibleItem
        // && binds tighter than ||, so an empty ad list returns true even while loading or with
        // auto-loading off.
        return feedConfig.isAutoLoadingEnabled && !loading && shouldLoadForAutoLoading || loadedItemCount == 0
    }

    private fun calculateLoadThreshold(itemCount: Int, lastItemCount: Int): Int {
        // Example: itemCount 10 and lastItemCount 10 give 10 - 3 - 1 = 6; lastItemCount 0 gives 9.
        return itemCount - (lastItemCount * INITIAL_LOAD_THRESHOLD_RATIO).toInt() - 1
    }

    // endregion

    // region Privacy & Reward

    fun load(refresh: Boolean) {
        // Checked before any other step, so without acceptance neither a refresh nor holder reuse
        // happens and only the error is posted.
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException(PRIVACY_POLICY_NOT_ACCEPTED))
            return
        }

        if (refresh) {
            resetFeed()
            return
        }

        // The holder is tried only for non-refresh loads, before falling back to the loader.
        if (!loadFromHolder()) {
            loadCurrentCategory(refresh)
        }
    }

    fun updateTotalReward() {
        // Sums only the all category's items; non-ad items and null rewards add 0.
        totalReward.value = categoryItems[allCategoryName]?.sumOf { it.nativeAd?.availableReward ?: 0 } ?: 0
    }

    private fun loadFromHolder(): Boolean {
        // Only the all category's unfiltered list can be rebuilt from the holder.
        if (currentCategory != allCategoryName) {
            return false
        }

        // Without a holder there is nothing to recycle.
        val recycledFeedObjects = feedObjectsHolder?.get(feedConfig.unitId)
        if (recycledFeedObjects != null) {
            val cpsAds = mutableListOf<NativeAd>()
            recycledFeedObjects.ads?.filter {
                // Keeps only ads whose revenueType name maps to CPS.
                AdRevenueType.CPS == AdRevenueType.getAdRevenueTypeFromName(it.ad.revenueType)
            }?.let { filtered -> cpsAds.addAll(filtered) }
            val adItems = cpsAds.size
            // Recycled ads are used only while no ads are shown. adItems counts only the CPS
            // ads.
            if (countNativeAdItems() < MIN_AD_COUNT_FOR_FEED_API &&
                adItems > 0
            ) {
                // Skips loadingCategories, so no request is marked in flight for this reuse.
                appendNativeAds(currentCategory, cpsAds)
                updateTotalReward()
                return true
            }
        }

        return false
    }

    private fun updateFeedObjectsHolder() {
        // Checks the selected category, not the category whose load just finished.
        if (currentCategory != allCategoryName) {
            return
        }

        // Stores the all category's loader and ads; the non-null assertion holds once
        // loadCategories has finished, since both of its branches create that loader.
        feedObjectsHolder?.update(
            feedConfig.unitId,
            feedObjectsLoaders[allCategoryName]!!,
            categoryItems[allCategoryName]?.mapNotNull { it.nativeAd } ?: emptyList(),
            null,
        )
    }

    // endregion
}
