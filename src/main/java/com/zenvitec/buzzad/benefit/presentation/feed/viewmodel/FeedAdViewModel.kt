/*
 * Loads feed ads and articles per category, blends them into list items and publishes the
 * displayed category's list, loading flags, errors and a reward total through LiveData. Each
 * category has its own FeedObjectsLoader whose callback writes into a per-category item list,
 * which becomes the displayed list only when that category is current. The default category's
 * loader and objects are saved to and restored from an optional holder keyed by unit id, so a new
 * instance can show them without loading again. SDK banner ads found in the displayed list are
 * tracked per ad to derive the banner loading flags.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsHolder
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.ItemLoadingState
import com.zenvitec.buzzad.benefit.presentation.feed.blender.Blender
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryType
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog

class FeedAdViewModel(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val objectsHolder: FeedObjectsHolder?,
    private val blender: Blender,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
) : ViewModel() {
    /**
     * Refilled by every initCategories call; load listeners compare identity against these entries
     * to ignore results from replaced loaders.
     */
    private val feedObjectsLoaders: MutableMap<CategoryType, FeedObjectsLoader> = mutableMapOf()
    /**
     * The current category's list is the same object published in feedListItems, so appending to
     * it changes the shown data before it is republished.
     */
    private val feedListItemsByCategory: MutableMap<CategoryType, MutableList<FeedListItem>> = mutableMapOf()
    /**
     * Categories with a load in flight; loading stays true while this set is non-empty, and
     * loadCategory skips a category already in it.
     */
    private val loadingCategories = mutableSetOf<CategoryType>()
    val categoryList = CategoryType.values().asList()
    private val defaultCategory = CategoryType.ALL
    var currentCategory: CategoryType = defaultCategory

    val feedListItems = MutableLiveData<List<FeedListItem>>()
    val loading = MutableLiveData(false)
    val sdkLoading = MutableLiveData(false)
    val sdkBannerLoading = MutableLiveData(false)
    val sdkBannerLoadingComplete = MutableLiveData(false)

    /**
     * Keyed by NativeAd: updateSdkBannerLoading adds entries as IDLE and setSdkBannerLoadingState
     * overwrites them.
     */
    private val sdkBannerLoadingStates = mutableMapOf<NativeAd, ItemLoadingState>()
    val error = MutableLiveData<AdError>()
    val lastLoadedItemCount = MutableLiveData<Int>()
    /**
     * Sum over the ALL category only, whatever category is displayed.
     */
    val totalReward = MutableLiveData<Int>()

    /**
     * The observer is registered first so the list published by initCategories already updates the
     * banner states, and loaders must exist before load uses them.
     */
    init {
        observeFeedListItems()
        initCategories()
        load(isManualRefresh = false)
    }

    private fun observeFeedListItems() {
        feedListItems.observeForever {
            updateSdkBannerLoading()
        }
    }

    /**
     * Adds newly seen banner ads as IDLE without overwriting existing states. If one ad is already
     * LOADING, sdkBannerLoading stays true. The flag is written only when it changes, so observers
     * are not notified again for the same value.
     */
    private fun updateSdkBannerLoading() {
        feedListItems.value?.let { items ->
            val ads = items.mapNotNull { it.nativeAd }
            val existingKeys =
                ads.filter { ad -> ad.ad.creative is CreativeBannerSdk }

            for (ad in existingKeys) {
                if (!sdkBannerLoadingStates.containsKey(ad)) {
                    sdkBannerLoadingStates[ad] = ItemLoadingState.IDLE
                }
            }
        }

        val isLoading = sdkBannerLoadingStates.values.any { it == ItemLoadingState.LOADING }
        if (sdkBannerLoading.value != isLoading) {
            sdkBannerLoading.value = isLoading
        }
    }

    /**
     * Captures the loader current at creation; after resetFeed replaces it, callbacks from the old
     * loader return early and leave the new state untouched.
     */
    private fun createFeedObjectsLoadedListener(type: CategoryType): FeedObjectsLoader.OnFeedObjectsLoadedListener {
        val loader = feedObjectsLoaders[type]
        return object : FeedObjectsLoader.OnFeedObjectsLoadedListener {
            override fun onError(error: AdError) {
                if (feedObjectsLoaders[type] !== loader) return
                BuzzLog.e(TAG, error.toString(), error)
                lastLoadedItemCount.value = 0
                this@FeedAdViewModel.error.value = error
                loadingCategories.remove(type)
                // Loading stays true if another category is still in flight.
                loading.value = loadingCategories.isNotEmpty()
            }

            override fun onFeedObjectsLoaded(
                ads: List<NativeAd>,
                articles: List<NativeArticle>,
            ) {
                if (feedObjectsLoaders[type] !== loader) return
                // Items must be stored before the reward total and holder save, since both read
                // feedListItemsByCategory.
                updateCategoryItems(type, ads, articles)
                updateTotalReward()
                saveToHolder()
                loadingCategories.remove(type)
                loading.value = loadingCategories.isNotEmpty()
            }
        }
    }

    /**
     * The holder entry is removed before initCategories so the default category gets a fresh
     * loader instead of the stored one.
     */
    private fun resetFeed() {
        objectsHolder?.remove(feedConfig.unitId)
        feedListItems.value = null
        initCategories()
        error.value = null
        loadingCategories.clear()
        loading.value = false
        lastLoadedItemCount.value = 0
        FeedSdkAdsLoader.getInstance().clear()
    }

    private fun updateCategoryItems(
        type: CategoryType,
        ads: List<NativeAd>,
        articles: List<NativeArticle>,
    ) {
        // New items are appended to what the category already holds, so each load adds a page.
        val items = feedListItemsByCategory[type] ?: ArrayList()

        blendItemsInto(items, type, ads, articles)

        // itemsAvailable reads feedListItems.value, not items. When a privacy item already exists,
        // the stable sort by false-before-true moves it behind the new items: [A, B, P] plus C
        // gives [A, B, P, C] and then [A, B, C, P].
        if (!allShowPrivacyPolicy(items) && itemsAvailable()) {
            items.add(FeedListItem(showPrivacyPolicy = true))
        } else if (items.size > 1) {
            items.sortBy { it.showPrivacyPolicy }
        }

        feedListItemsByCategory[type] = items

        // Only the displayed category is published; lastLoadedItemCount is this batch's size,
        // which feeds calculateThreshold.
        if (type == currentCategory) {
            feedListItems.value = items
            lastLoadedItemCount.value = ads.size + articles.size
        }
    }

    private fun blendItemsInto(
        list: MutableList<FeedListItem>,
        type: CategoryType,
        ads: List<NativeAd>,
        articles: List<NativeArticle>,
    ) {
        // Only the ALL category gets articles; every other category is blended from ads alone.
        list.addAll(
            blender.blend(
                ads,
                if (type == CategoryType.ALL) articles else emptyList(),
            ),
        )
    }

    private fun loadCategory(isManualRefresh: Boolean) {
        if (loadingCategories.contains(currentCategory)) return

        loadingCategories.add(currentCategory)
        loading.value = true
        // The listener is rebuilt each time so it captures the loader currently in the map.
        feedObjectsLoaders[currentCategory]?.setOnFeedObjectsLoadedListener(createFeedObjectsLoadedListener(currentCategory))
        feedObjectsLoaders[currentCategory]?.load(isManualRefresh, buildRevenueTypeFilter(currentCategory), null)
    }

    // True when the list already contains a privacy policy item.
    private fun allShowPrivacyPolicy(list: List<FeedListItem>): Boolean = list.any { it.showPrivacyPolicy }

    /**
     * Counts items holding an ad or article in the displayed list, so header and privacy items are
     * left out.
     */
    private fun countNativeItems(): Int =
        feedListItems.value.orEmpty().count { it.nativeAd != null || it.nativeArticle != null }

    private fun buildRevenueTypeFilter(type: CategoryType): String? {
        if (!feedConfig.isTabUiEnabled) {
            return null
        }
        // With tab UI, ALL takes every revenue type except CPS and other categories take only
        // their own types; without it no filter is passed.
        return if (type == defaultCategory) {
            AdRevenueType.buildArrayStringExcludingType(AdRevenueType.CPS)
        } else {
            AdRevenueType.buildArrayString(type.revenueTypes.toTypedArray())
        }
    }

    private fun buildCategoryTitles(): List<String> = categoryList.map { context.getString(it.resourceId) }

    private fun isSdkAdsFilled(): Boolean = FeedSdkAdsLoader.getInstance().isAdnFilled()

    // True when every tracked SDK banner has failed (or none is tracked).
    private fun noSdkBannerFailed(): Boolean =
        sdkBannerLoadingStates.values.all { it == ItemLoadingState.FAILED }

    /**
     * Restores only for the default category, and only when the displayed list has no ad or
     * article items while the holder has at least one. With 3 ads and 2 articles stored and an
     * empty list, it restores and returns true, so load skips the network.
     */
    private fun restoreFromHolder(): Boolean {
        if (currentCategory != defaultCategory) return false
        objectsHolder?.let { objectsHolder ->
            objectsHolder.get(feedConfig.unitId)?.let { feedObjects ->
                val ads = mutableListOf<NativeAd>()
                feedObjects.ads?.let { ads.addAll(it) }
                val newItemsCount = ads.size + (feedObjects.articles?.size ?: 0)

                if (countNativeItems() < 1 && newItemsCount > 0) {
                    updateCategoryItems(
                        currentCategory,
                        ads,
                        feedObjects.articles?.toList() ?: emptyList(),
                    )
                    updateTotalReward()
                    return true
                }
            }

            // A missing holder entry also counts as empty here, so the shared SDK ad loader is
            // cleared.
            if (objectsHolder.get(feedConfig.unitId)?.ads.isNullOrEmpty()) {
                FeedSdkAdsLoader.getInstance().clear()
            }
        }
        return false
    }

    /**
     * With filter UI, each category list starts with a header item carrying all category titles.
     */
    private fun initCategories() {
        categoryList.forEach { type ->
            feedObjectsLoaders[type] = FeedObjectsLoader(feedConfig)
            feedListItemsByCategory[type] =
                if (feedConfig.isFilterUiEnabled) {
                    mutableListOf(FeedListItem(null, null, buildCategoryTitles()))
                } else {
                    ArrayList()
                }
        }
        currentCategory = defaultCategory
        // The default category reuses the loader stored in the holder when there is one.
        feedObjectsLoaders[defaultCategory] =
            objectsHolder?.get(feedConfig.unitId)?.feedObjectsLoader
                ?: FeedObjectsLoader(feedConfig)
        // Publishing this value runs the observer set up in observeFeedListItems.
        feedListItems.value = feedListItemsByCategory[currentCategory]
    }

    private fun saveToHolder() {
        // Saves only while the default category is displayed; the !! relies on initCategories
        // having set a loader for it.
        if (currentCategory != defaultCategory) return
        objectsHolder?.update(
            feedConfig.unitId,
            feedObjectsLoaders[defaultCategory]!!,
            feedListItemsByCategory[defaultCategory]?.mapNotNull { it.nativeAd } ?: emptyList(),
            feedListItemsByCategory[defaultCategory]?.mapNotNull { it.nativeArticle } ?: emptyList(),
        )
    }

    /**
     * Counts over the displayed list. Example: 5 ad or article items, 2 SDK and 1 banner gives 3 <
     * 5, so non-SDK content remains. SDK items count only while the shared loader reports fill,
     * and banners count while any tracked banner state is not FAILED.
     */
    fun itemsAvailable(): Boolean {
        val availableVideoAdsCount = countNativeItems()
        val sdkAdsCount =
            feedListItems.value.orEmpty().count {
                it.nativeAd?.ad?.creative is CreativeSdk
            }
        val sdkBannerAdsCount =
            feedListItems.value.orEmpty().count {
                it.nativeAd?.ad?.creative is CreativeBannerSdk
            }

        val videoAdsRemains = availableVideoAdsCount > 0 && sdkAdsCount + sdkBannerAdsCount < availableVideoAdsCount
        val sdkRemains = sdkAdsCount > 0 && isSdkAdsFilled()
        val sdkBannerRemains = sdkBannerAdsCount > 0 && !noSdkBannerFailed()
        return videoAdsRemains || sdkRemains || sdkBannerRemains
    }

    /**
     * Without privacy acceptance only the error is set and nothing is reset or loaded.
     */
    fun load(isManualRefresh: Boolean) {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }
        if (isManualRefresh) resetFeed()
        if (!restoreFromHolder()) {
            loadCategory(isManualRefresh)
        }
    }

    fun onCategoryChanged(categoryType: CategoryType) {
        currentCategory = categoryType
        feedListItems.value = feedListItemsByCategory[categoryType]
        // Here the value is the count of items already in the list, not a batch size.
        lastLoadedItemCount.value = countNativeItems()

        // For non-default categories load falls through to loadCategory, which returns early if
        // that category is already loading.
        if (!itemsAvailable()) {
            load(isManualRefresh = false)
        }
    }

    fun setSdkBannerLoadingState(
        nativeAd: NativeAd,
        itemLoadingState: ItemLoadingState,
    ) {
        sdkBannerLoadingStates[nativeAd] = itemLoadingState

        val isLoading = sdkBannerLoadingStates.values.any { it == ItemLoadingState.LOADING }
        if (sdkBannerLoading.value != isLoading) {
            sdkBannerLoading.value = isLoading
        }

        // Includes the state just set, so the map is never empty at this point.
        val isComplete = sdkBannerLoadingStates.values.all { it == ItemLoadingState.LOADED || it == ItemLoadingState.FAILED }
        if (sdkBannerLoadingComplete.value != isComplete) {
            sdkBannerLoadingComplete.value = isComplete
        }
    }

    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        // 중복 호출 방지를 위해 로딩 중엔 체크하지 않음.
        val isLoading = loading.value ?: false

        val nativeItems = countNativeItems()

        // Non-native items (header, privacy item) are subtracted so the position is measured among
        // ad and article items.
        val privacyPolicySize = (feedListItems.value?.size ?: 0) - nativeItems

        val lastLoadedCount = lastLoadedItemCount.value ?: 0
        val threshold = calculateThreshold(nativeItems, lastLoadedCount)
        val isItemIndexLargerThanThreshold =
            if (threshold < 0 || (lastVisiblePosition - privacyPolicySize) <= threshold) {
                false
            } else {
                true
            }

        // An empty native list always asks for a load, even while loading or with auto loading
        // off.
        return (feedConfig.isAutoLoadingEnabled && !isLoading && isItemIndexLargerThanThreshold) || nativeItems == 0
    }

    /**
     * Articles add nothing; only ads with availableReward are summed.
     */
    fun updateTotalReward() {
        var reward = 0
        feedListItemsByCategory[CategoryType.ALL]?.let { list ->
            for (item in list) {
                item.nativeAd?.let {
                    reward += it.availableReward
                }
            }
        }
        totalReward.value = reward
    }

    /**
     * Example: 10 native items after a batch of 10 gives (10 × 0.33).toInt() + 1 = 4, so threshold
     * 6 and a visible native index of 7 triggers loading. With 2 items it is 2 − 4 = −2, and
     * shouldAutoLoad treats negatives as not reached.
     */
    private fun calculateThreshold(
        adListSize: Int,
        lastLoadedItemCount: Int,
    ): Int {
        val itemsBeforeCalling =
            (lastLoadedItemCount * LOAD_THRESHOLD_RATIO).toInt() + LOAD_THRESHOLD_HEADROOM
        return adListSize - itemsBeforeCalling
    }

    companion object {
        private const val LOAD_THRESHOLD_RATIO = 0.33f
        private const val LOAD_THRESHOLD_HEADROOM = 1
        private const val TAG = "FeedAdViewModel"
    }
}
