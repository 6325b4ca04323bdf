// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed handler: preloads a unit's feed
// and starts the feed screen.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class FeedHandler(private val config: FeedConfig) {
    interface FeedPreloadListener {
        fun onPreloaded()
        fun onError(error: AdError)
    }

    fun getSize(): Int {
        val feedObjects = FeedObjectsHolder.feed.get(config.unitId) ?: return 0
        return (feedObjects.ads?.size ?: 0) + (feedObjects.articles?.size ?: 0)
    }

    fun preload(listener: FeedPreloadListener) {
        val loader = FeedObjectsLoader(config)
        loader.setOnFeedObjectsLoadedListener(object : FeedObjectsLoader.OnFeedObjectsLoadedListener {
            override fun onFeedObjectsLoaded(ads: List<NativeAd>, articles: List<NativeArticle>) {
                FeedObjectsHolder.feed.update(config.unitId, loader, ads, articles)
                listener.onPreloaded()
            }

            override fun onError(error: AdError) {
                listener.onError(error)
            }
        })
        loader.load(false, null, null)
    }

    fun startFeedActivity(context: Context) {
        val intent = Intent(context, FeedActivity::class.java).putExtra(FeedActivity.EXTRA_FEED_CONFIG, config)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
