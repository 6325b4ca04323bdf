// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed configuration: the unit, the
// classes that draw the feed (toolbar, header, ad and article adapters, error view) and the feed's options.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import java.io.Serializable

class FeedConfig private constructor(builder: Builder) : Serializable {
    val unitId: String = builder.unitId
    val bannerUnitId: String? = null
    val isTabUiEnabled: Boolean = false
    val isFilterUiEnabled: Boolean = false
    val isAutoLoadingEnabled: Boolean = true
    val isProfileBannerEnabled: Boolean = true
    val tabSelectedColor: Int = R.color.bz_feed_tab_selected_color
    val tabDefaultColor: Int = R.color.bz_feed_tab_default_color
    val tabBackgroundResId: Int = R.color.bz_feed_tab_background
    val tabTextArray: Array<String>? = null
    val filterTextSelectedColor: Int = R.color.bz_feed_tab_selected_color
    val filterTextDefaultColor: Int = R.color.bz_feed_tab_default_color
    val filterBackgroundSelectedColor: Int = R.color.bz_feed_filter_background_selected
    val filterBackgroundDefaultColor: Int = R.color.bz_feed_tab_background
    val feedToolbarHolderClass: Class<out FeedToolbarHolder> = builder.feedToolbarHolderClass
    private val feedHeaderViewAdapterClass: Class<out FeedHeaderViewAdapter>? = builder.feedHeaderViewAdapterClass
    private val adsAdapterClass: Class<out AdsAdapter<*>> = builder.adsAdapterClass
    private val articlesAdapterClass: Class<out ArticlesAdapter<*>> = builder.articlesAdapterClass

    fun buildHeaderViewAdapter(): FeedHeaderViewAdapter? = feedHeaderViewAdapterClass?.newInstance()

    fun buildAdsAdapter(): AdsAdapter<*> = adsAdapterClass.newInstance()

    fun buildArticlesAdapter(): ArticlesAdapter<*> = articlesAdapterClass.newInstance()

    fun buildFeedErrorViewHolder(): FeedErrorViewHolder? = null

    class Builder(context: Context, internal val unitId: String) {
        internal var feedToolbarHolderClass: Class<out FeedToolbarHolder> = DefaultFeedToolbarHolder::class.java
        internal var feedHeaderViewAdapterClass: Class<out FeedHeaderViewAdapter>? = null
        internal var adsAdapterClass: Class<out AdsAdapter<*>> = DefaultAdsAdapter::class.java
        internal var articlesAdapterClass: Class<out ArticlesAdapter<*>> = DefaultArticlesAdapter::class.java

        fun feedToolbarHolderClass(feedToolbarHolderClass: Class<out FeedToolbarHolder>) = apply { this.feedToolbarHolderClass = feedToolbarHolderClass }
        fun feedHeaderViewAdapterClass(feedHeaderViewAdapterClass: Class<out FeedHeaderViewAdapter>) = apply { this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass }
        fun adsAdapterClass(adsAdapterClass: Class<out AdsAdapter<*>>) = apply { this.adsAdapterClass = adsAdapterClass }
        fun articlesAdapterClass(articlesAdapterClass: Class<out ArticlesAdapter<*>>) = apply { this.articlesAdapterClass = articlesAdapterClass }
        fun build() = FeedConfig(this)
    }
}
