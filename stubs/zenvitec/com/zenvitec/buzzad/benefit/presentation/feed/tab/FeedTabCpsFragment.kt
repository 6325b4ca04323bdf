// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) shopping tab of the feed: the unit's
// shopping (CPS) ads from FeedCpsViewModel, drawn by DefaultCpsAdsAdapter.
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel

class FeedTabCpsFragment : FeedTabFragment() {
    private var viewModel: FeedCpsViewModel? = null
    private var feedConfig: FeedConfig? = null
    private var scrollListener: FeedFragment.FeedScrollListener? = null
    private val cpsAdsAdapter = DefaultCpsAdsAdapter()
    private val listAdapter = object : RecyclerView.Adapter<AdsAdapter.NativeAdViewHolder>() {
        private fun ads() = viewModel?.feedListItems?.value.orEmpty().mapNotNull { it.nativeAd }

        override fun getItemCount() = ads().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = cpsAdsAdapter.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: AdsAdapter.NativeAdViewHolder, position: Int) {
            cpsAdsAdapter.onBindViewHolder(holder, ads()[position])
        }
    }

    override fun getTotalReward(): Int = viewModel?.totalReward?.value ?: 0

    override fun init(feedConfig: FeedConfig?, feedScrollListener: FeedFragment.FeedScrollListener?) {
        this.feedConfig = feedConfig
        this.scrollListener = feedScrollListener
        initViewModel()
    }

    override fun refresh() {
        viewModel?.load(true)
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        scrollListener = feedScrollListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bz_fragment_feed_ad_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.feedListView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        initViewModel()
    }

    private fun initViewModel() {
        val activity = activity ?: return
        val config = feedConfig ?: return
        if (view == null || viewModel != null) return
        val model = ViewModelProvider(activity, FeedViewModelFactory(activity, config)).get(FeedCpsViewModel::class.java)
        viewModel = model
        model.feedListItems.observe(viewLifecycleOwner) {
            listAdapter.notifyDataSetChanged()
            requireView().findViewById<FrameLayout>(R.id.feedErrorViewFrame).visibility =
                if (model.itemsAvailable()) View.GONE else View.VISIBLE
        }
        model.totalReward.observe(viewLifecycleOwner) { totalRewardSubject.onNext(it) }
    }
}
