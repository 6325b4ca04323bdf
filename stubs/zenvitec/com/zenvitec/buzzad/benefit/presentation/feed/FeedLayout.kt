// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed list helpers: a layout manager
// that tracks how far the list has scrolled, and the gap between feed items.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FeedLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    var calculatedVerticalScrollOffset = 0
        private set

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        calculatedVerticalScrollOffset += scrolled
        return scrolled
    }
}

class FeedDividerItemDecoration(private val feedConfig: FeedConfig) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.bz_feed_item_gap)
    }
}
