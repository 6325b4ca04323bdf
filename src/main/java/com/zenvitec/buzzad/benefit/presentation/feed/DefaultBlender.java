/*
 * Merges the ad adapter's and the article adapter's rows into one flat list of (view type, source
 * position) pairs that FeedObjectsAdapter reads by feed position. Header rows come first. Then
 * runs of adRatio ads and articleRatio articles alternate while both sources have unused rows.
 * Whatever remains of either source is appended at the end. The two cursors persist across calls,
 * so each later buildItems appends only rows added to the sources since the last call and never
 * reorders earlier ones.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings;

import java.util.ArrayList;
import java.util.List;

public class DefaultBlender implements FeedObjectsAdapter.FeedObjectProvider {
    private final RecyclerView.Adapter adAdapter;
    private final RecyclerView.Adapter articleAdapter;
    private final List<Pair<FeedObjectsAdapter.ViewType, Integer>> items;
    private final boolean hasFirstHeader;
    private final boolean hasSecondHeader;
    private int adCursor = 0;
    private int articleCursor = 0;

    private int adRatio;
    private int articleRatio;

    DefaultBlender(RecyclerView.Adapter adAdapter, RecyclerView.Adapter articleAdapter, boolean hasFirstHeader, boolean hasSecondHeader, BenefitSettings benefitSettings) {
        this.adAdapter = adAdapter;
        this.articleAdapter = articleAdapter;
        items = new ArrayList<>();
        this.hasFirstHeader = hasFirstHeader;
        this.hasSecondHeader = hasSecondHeader;
        loadRatios(benefitSettings);
        buildItems();
    }

    /**
     * Returns how many rows to take next: the rows left (never below zero), capped at ratio. With
     * ratio 3, cursor 3 and target 5 it returns min(3, 2) = 2.
     */
    private int limitCount(int ratio, int cursor, int target) {
        return Math.min(ratio, Math.max(target - cursor, 0));
    }

    /**
     * Appends count consecutive source positions and returns the position after the last one,
     * which callers store as the new cursor.
     */
    private int addItems(int startPosition, int count, FeedObjectsAdapter.ViewType viewType) {
        for (int i = 0; i < count; i++) {
            items.add(new Pair<>(viewType, startPosition + i));
        }
        return startPosition + count;
    }

    private void loadRatios(BenefitSettings benefitSettings) {
        adRatio = benefitSettings.getFeedAdRatio();
        articleRatio = benefitSettings.getFeedArticleRatio();
    }

    /**
     * Example with adRatio 1, articleRatio 3, 3 ads, 5 articles and no headers. The loop yields
     * A0, R0-R2, A1, R3-R4, then stops because articles are used up. The tail adds A2. Headers are
     * added only while the list is still empty, each with source position 0, so they stay at the
     * top on later rebuilds.
     */
    void buildItems() {
        int adCount = adAdapter.getItemCount();
        int articleCount = articleAdapter.getItemCount();

        if (items.isEmpty()) {
            if (hasFirstHeader) {
                addItems(0, 1, FeedObjectsAdapter.ViewType.TYPE_FIRST_HEADER);
            }
            if (hasSecondHeader) {
                addItems(0, 1, FeedObjectsAdapter.ViewType.TYPE_SECOND_HEADER);
            }
        }
        while (adCursor < adCount && articleCursor < articleCount) {
            adCursor = addItems(adCursor, limitCount(adRatio, adCursor, adCount), FeedObjectsAdapter.ViewType.TYPE_AD);
            articleCursor = addItems(articleCursor, limitCount(articleRatio, articleCursor, articleCount), FeedObjectsAdapter.ViewType.TYPE_ARTICLE);
        }
        adCursor = addItems(adCursor, limitCount(adCount, adCursor, adCount), FeedObjectsAdapter.ViewType.TYPE_AD);
        articleCursor = addItems(articleCursor, limitCount(articleCount, articleCursor, articleCount), FeedObjectsAdapter.ViewType.TYPE_ARTICLE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getPosition(int position) {
        return items.get(position).second;
    }

    @Override
    public FeedObjectsAdapter.ViewType getType(int position) {
        return items.get(position).first;
    }
}
