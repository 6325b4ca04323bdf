// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) blender of the feed list: ads and
// articles in turn, three ads to one article.
package com.zenvitec.buzzad.benefit.presentation.feed.blender

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class Blender(private val adRatio: Int = 3, private val articleRatio: Int = 1) {
    fun blend(ads: List<NativeAd>, articles: List<NativeArticle>): List<FeedListItem> {
        val items = mutableListOf<FeedListItem>()
        val adIterator = ads.iterator()
        val articleIterator = articles.iterator()
        while (adIterator.hasNext() || articleIterator.hasNext()) {
            repeat(adRatio) { if (adIterator.hasNext()) items.add(FeedListItem(nativeAd = adIterator.next())) }
            repeat(articleRatio) { if (articleIterator.hasNext()) items.add(FeedListItem(nativeArticle = articleIterator.next())) }
        }
        return items
    }
}
