/*
 * Holds the state of a feed screen as LiveData and loads ads and articles through a
 * FeedObjectsLoader, appending each loaded page to the existing lists. Each successful load also
 * stores the loader and the lists in a FeedObjectsHolder keyed by unit id. A later view model for
 * the same unit can then restore that feed instead of fetching again. Construction starts the
 * first load at once. totalReward is recomputed after every load, restore or participation as the
 * sum of rewards of ads not yet participated.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.lib.BuzzLog;

import java.util.ArrayList;
import java.util.List;

public class FeedViewModel extends ViewModel {
    private static final String TAG = "FeedViewModel";

    private final MutableLiveData<List<NativeAd>> nativeAds = new MutableLiveData<>();
    private final MutableLiveData<List<NativeArticle>> articles = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<AdError> error = new MutableLiveData<>();
    private final MutableLiveData<Integer> totalReward = new MutableLiveData<>();
    private final MutableLiveData<Integer> lastLoadedCount = new MutableLiveData<>();
    @NonNull
    private final FeedConfig config;
    private final FeedObjectsHolder holder;
    private FeedObjectsLoader feedLoader;

    public FeedViewModel(@NonNull FeedConfig config) {
        this(config, Injection.provideFeedObjectsHolder());
    }

    public FeedViewModel(@NonNull FeedConfig config, FeedObjectsHolder holder) {
        this.config = config;
        this.holder = holder;
        load(config.getUnitId());
    }

    /**
     * Dropping the loader makes the next fetchFeed create a fresh one, so paging restarts from the
     * beginning rather than continuing.
     */
    private void clearFeed(String unitId) {
        holder.remove(unitId);
        nativeAds.setValue(null);
        articles.setValue(null);
        feedLoader = null;
    }

    /**
     * The loader is reused between calls so later loads continue where earlier ones stopped. The
     * listener is replaced on every call, so only the latest one receives results.
     */
    private void fetchFeed(final String unitId, boolean forceLoad) {
        loading.setValue(true);
        if (feedLoader == null) {
            feedLoader = new FeedObjectsLoader(config);
        }
        feedLoader.setOnFeedObjectsLoadedListener(new FeedObjectsLoader.OnFeedObjectsLoadedListener() {
            @Override
            public void onError(@NonNull AdError error) {
                BuzzLog.e(TAG, "Failed to load ads.", error);
                loading.setValue(false);
                FeedViewModel.this.error.setValue(error);
            }

            @Override
            public void onFeedObjectsLoaded(@NonNull List<NativeAd> newNativeAds, @NonNull List<NativeArticle> newArticles) {
                loading.setValue(false);
                error.setValue(null);

                // Appends to the list already held, creating it on the first page. Calling
                // setValue again with the updated list notifies observers. lastLoadedCount records
                // only this page's size.
                List<NativeAd> updatedNativeAdList = nativeAds.getValue();
                if (updatedNativeAdList == null) {
                    updatedNativeAdList = new ArrayList<>();
                }
                updatedNativeAdList.addAll(newNativeAds);

                List<NativeArticle> updatedArticleList = articles.getValue();
                if (updatedArticleList == null) {
                    updatedArticleList = new ArrayList<>();
                }
                updatedArticleList.addAll(newArticles);
                nativeAds.setValue(updatedNativeAdList);
                articles.setValue(updatedArticleList);
                lastLoadedCount.setValue(newNativeAds.size() + newArticles.size());
                updateTotalReward();

                // Stores the same list instances that the LiveData holds, so later appends are
                // visible in the holder as well.
                holder.set(unitId, feedLoader, updatedNativeAdList, updatedArticleList);
            }
        });
        feedLoader.load(5, forceLoad);
    }

    /**
     * Restores only when the cache holds more ads than are currently shown. For example, 10 cached
     * ads against none shown restores, while equal counts fall through to a fetch. The lists are
     * copied, and lastLoadedCount becomes the whole cached total.
     */
    private boolean restoreFeed(String unitId) {
        FeedObjectsHolder.FeedObjects feedObjects = holder.get(unitId);
        if (feedObjects != null && feedObjects.getAds().size() > (nativeAds.getValue() == null ? 0 : nativeAds.getValue().size())) {
            feedLoader = feedObjects.getFeedObjectsLoader();
            nativeAds.setValue(new ArrayList<NativeAd>(feedObjects.getAds()));
            articles.setValue(new ArrayList<NativeArticle>(feedObjects.getArticles()));
            lastLoadedCount.setValue(feedObjects.getAds().size() + feedObjects.getArticles().size());
            updateTotalReward();
            return true;
        }
        return false;
    }

    private void updateTotalReward() {
        List<NativeAd> nativeAdList = nativeAds.getValue();
        if (nativeAdList == null) {
            totalReward.setValue(0);
        } else {
            int reward = 0;
            for (NativeAd nativeAd: nativeAdList) {
                // Ads already participated are skipped, so the total counts only rewards still
                // available.
                if (!nativeAd.isParticipated()) {
                    reward += nativeAd.getAd().getReward();
                }
            }
            totalReward.setValue(reward);
        }
    }

    public LiveData<List<NativeArticle>> getArticles() {
        return articles;
    }

    public LiveData<AdError> getError() {
        return error;
    }

    public LiveData<Integer> getLastLoadedCount() {
        return lastLoadedCount;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<List<NativeAd>> getNativeAds() {
        return nativeAds;
    }

    public LiveData<Integer> getTotalReward() {
        return totalReward;
    }

    /**
     * Returns zero until both lists exist. Otherwise it subtracts a third of the last page,
     * truncated, from the total row count. For example, 20 rows with a last page of 9 give a
     * margin of 2 (9 * 0.33 = 2.97), so the result is 18.
     */
    int computeVisibleCount() {
        if (nativeAds.getValue() == null || articles.getValue() == null) {
            return 0;
        }
        int lastLoaded = lastLoadedCount.getValue() == null ? 0 : lastLoadedCount.getValue();
        int scrollFetchMargin = (int) (lastLoaded * 0.33f);
        return nativeAds.getValue().size() + articles.getValue().size() - scrollFetchMargin;
    }

    public void load(String unitId) {
        load(unitId, false);
    }

    /**
     * A forced load discards the cached feed and refetches. Otherwise it returns early when
     * restoreFeed succeeds, and fetches otherwise.
     */
    public void load(String unitId, boolean forceLoad) {
        if (forceLoad) {
            clearFeed(unitId);
        } else if (restoreFeed(unitId)) {
            return;
        }
        fetchFeed(unitId, forceLoad);
    }

    /**
     * The argument is not read: the sum is recomputed over the whole ad list, so the ad's
     * participated flag must already be set.
     */
    public void onParticipated(NativeAd nativeAd) {
        updateTotalReward();
    }
}
