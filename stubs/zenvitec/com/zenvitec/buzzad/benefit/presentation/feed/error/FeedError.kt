// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed error view: shown when the feed
// has nothing to show.
package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R

interface FeedErrorViewHolder {
    fun getErrorView(context: Context): View
}

class DefaultFeedErrorViewHolder : FeedErrorViewHolder {
    override fun getErrorView(context: Context): View = TextView(context).apply {
        id = R.id.feedErrorText
        gravity = Gravity.CENTER
        setText(R.string.bz_feed_no_ads)
    }
}
