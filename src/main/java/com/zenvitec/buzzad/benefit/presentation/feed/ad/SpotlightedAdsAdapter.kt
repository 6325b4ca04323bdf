/*
 * Shows a list of native ads as one feed row that holds a horizontally scrolling RecyclerView. The
 * outer adapter reports a single row only when the inner list has at least two ads. Binding that
 * row gives the inner list a horizontal LinearLayoutManager and the inner ListAdapter, which hands
 * view creation and binding to the given AdsAdapter and sizes each item to 90% of the list width.
 * After the inner list's first layout change, the refresher gets the row position so the host can
 * redraw it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

internal class SpotlightedAdsAdapter(
    private val adsAdapter: AdsAdapter<*>,
    private val refresher: UiRefresher
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row position saved at bind time; the layout listener sends it to the refresher and then
     * clears it, so it is sent once.
     */
    private var pendingPosition: Int? = null

    /**
     * Created in onCreateViewHolder, attached at the next bind, and cleared once it fires, so a
     * later bind attaches nothing.
     */
    private var layoutChangedListener: View.OnLayoutChangeListener? = null

    private val wrapperListAdapter = object : ListAdapter<NativeAd, AdsAdapter.NativeAdViewHolder>(
        object : DiffUtil.ItemCallback<NativeAd>() {
            override fun areItemsTheSame(
                oldItem: NativeAd,
                newItem: NativeAd
            ): Boolean =
                oldItem.ad.id == newItem.ad.id

            // Contents compare by id alone, so an ad whose other fields change under the same id
            // counts as unchanged and is not rebound.
            override fun areContentsTheSame(
                oldItem: NativeAd,
                newItem: NativeAd
            ): Boolean = areItemsTheSame(oldItem, newItem)
        }
    ) {

        fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
            adsAdapter.setOnNativeAdEventListener(listener)
        }

        override fun onBindViewHolder(
            holder: AdsAdapter.NativeAdViewHolder,
            position: Int
        ) {
            // The AdsAdapter is given the ad itself rather than the position, because the
            // positions belong to this inner list.
            adsAdapter.onBindViewHolder(holder, getItem(position))
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AdsAdapter.NativeAdViewHolder {
            return adsAdapter.onCreateViewHolder(parent, viewType).also {
                // Each new item is 90% as wide as the list, e.g. a 1000 px list gives 900 px
                // items, so part of the next item shows.
                it.itemView.adjustItemWidth(parent)
            }
        }
    }

    private fun View.adjustItemWidth(viewGroup: ViewGroup) {
        // The existing params get the new width and are assigned back to the view so it uses them.
        layoutParams = layoutParams.also {
            it.width = (viewGroup.width * 0.9).toInt()
        }
        requestLayout()
    }

    private fun createLayoutChangeListener() =
        object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removes itself so it runs once; clearing the field keeps setupRecyclerView from
                // attaching it again.
                v?.removeOnLayoutChangeListener(this)
                layoutChangedListener = null
                // With no pending position, nothing is refreshed.
                pendingPosition?.let {
                    refresher.onUiRefreshNeeded(it)
                    pendingPosition = null
                }
            }
        }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        ).also {
            it.initialPrefetchItemCount = 2
        }
        recyclerView.adapter = wrapperListAdapter
        // Attached only while a listener from onCreateViewHolder is still waiting to fire.
        layoutChangedListener?.let {
            recyclerView.addOnLayoutChangeListener(it)
        }
    }

    /**
     * Zero or one ad hides the row, e.g. 1 ad gives 0 rows and 3 ads give 1 row.
     */
    override fun getItemCount(): Int = if (wrapperListAdapter.itemCount <= 1) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Saved before the list is set up so the layout listener can report this position.
        pendingPosition = position
        setupRecyclerView(holder.itemView.findViewById(R.id.spotlightedItemsList))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.bz_view_feed_spotlighted_list,
                parent,
                false
            )
        layoutChangedListener = createLayoutChangeListener()
        return object : RecyclerView.ViewHolder(view) {}
    }

    fun setAds(nativeAds: List<NativeAd>) {
        // The inner adapter diffs the new list against the old one by ad id.
        wrapperListAdapter.submitList(nativeAds)
    }

    fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
        wrapperListAdapter.setOnNativeAdEventListener(listener)
    }

    /**
     * Called by the host to redraw the row at the given position.
     */
    fun interface UiRefresher {
        fun onUiRefreshNeeded(position: Int)
    }
}
