// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) holder of the loaded feed per unit,
// so a feed opened again shows what was loaded before.
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class FeedObjectsHolder {
    class FeedObjects(
        val feedObjectsLoader: FeedObjectsLoader,
        val ads: Collection<NativeAd>?,
        val articles: Collection<NativeArticle>?
    )

    private val feedObjects = mutableMapOf<String, FeedObjects>()

    fun get(unitId: String): FeedObjects? = feedObjects[unitId]

    fun update(unitId: String, feedObjectsLoader: FeedObjectsLoader, ads: List<NativeAd>, articles: List<NativeArticle>?) {
        feedObjects[unitId] = FeedObjects(feedObjectsLoader, ads, articles)
    }

    fun remove(unitId: String) {
        feedObjects.remove(unitId)
    }

    companion object {
        val feed = FeedObjectsHolder()
        val cps = FeedObjectsHolder()
    }
}
