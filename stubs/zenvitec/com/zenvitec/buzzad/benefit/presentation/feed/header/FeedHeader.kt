// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed headers: the reward header and
// the banner that asks the user to complete the profile.
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager

interface FeedHeaderViewAdapter {
    fun onCreateView(context: Context, parent: ViewGroup): View
    fun onBindView(view: View, reward: Int)
    fun onDestroyView()
}

class DefaultFeedHeaderViewAdapter : FeedHeaderViewAdapter {
    override fun onCreateView(context: Context, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.bz_view_feed_header, parent, false)

    override fun onBindView(view: View, reward: Int) {
        view.findViewById<TextView>(R.id.headerRewardText).text =
            view.context.getString(R.string.bz_feed_header_reward, reward)
    }

    override fun onDestroyView() {}
}

class ProfileFeedHeaderViewAdapter(private val unitId: String, private val onClose: Runnable) : FeedHeaderViewAdapter {
    override fun onCreateView(context: Context, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.bz_view_feed_profile_header, parent, false)

    override fun onBindView(view: View, reward: Int) {
        view.setOnClickListener { ProfileFormViewManager(view.context, unitId).launchProfileForm() }
        view.findViewById<View>(R.id.profileHeaderClose).setOnClickListener { onClose.run() }
    }

    override fun onDestroyView() {}
}
