// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed screen toolbar.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import androidx.appcompat.widget.Toolbar

class FeedActivityToolbar(activity: Activity, title: String?) : Toolbar(activity) {
    init {
        setTitle(title)
    }
}

class DefaultFeedToolbarHolder : FeedToolbarHolder {
    override fun getView(activity: Activity, activityTitle: String) = FeedActivityToolbar(activity, activityTitle).apply {
        setNavigationOnClickListener { activity.finish() }
    }

    override fun onTotalRewardUpdated(totalReward: Int) {}
}
